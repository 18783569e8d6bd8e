/*
 * Plain holder of a row's title, content, sub-content and sources.
 */
package com.zennoria.midero.entity

/** 释义或例句的一行：source 是出处列表 */
class DefineAndSentence {
    var title: String? = null
    var content: String? = null
    var subContent: String? = null
    var source: List<String>? = null
}
