/*
 * Reports whether a string has any character inside one fixed Han character range.
 */
package com.zennoria.midero.util

object LanguageUtil {

    /** 是否含有汉字（CJK 统一表意文字） */
    fun isContainChinese(str: String): Boolean = str.any { it in '\u4e00'..'\u9fa5' }
}
