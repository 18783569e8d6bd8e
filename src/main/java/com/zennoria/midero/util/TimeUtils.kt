/*
 * Formats times with SimpleDateFormat; currentTime gives a 17-digit yyyyMMddHHmmssSSS stamp, and
 * the formatTime overloads default to Locale.CHINESE.
 */
package com.zennoria.midero.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 时间工具类，用于处理时间
 */

object TimeUtils {

    /**
     * 获取指定格式的当前时间
     */
    fun currentTime(): String = formatTime(System.currentTimeMillis(), "yyyyMMddHHmmssSSS")

    /**
     * 格式化一个时间，在这个方法中输入时间的数据类型可以不止时间戳类型
     * Any 时间 -> String 格式 -> 中文方式显示
     */
    fun formatTime(time: Any, pattern: String) = formatTime(time, pattern, Locale.CHINESE)

    /**
     * 格式化一个时间，在这个方法中输入时间的数据类型可以不止时间戳类型
     * Any 时间 -> String 格式 -> 按 Locale 方式显示
     */
    fun formatTime(time: Any, pattern: String, locale: Locale): String{
        // A new formatter each call; format accepts a Date or Number, and other types throw
        // IllegalArgumentException.
        val simpleDateFormat = SimpleDateFormat(pattern, locale)
        return simpleDateFormat.format(time).apply {
            LogUtil.log("CurrentTime： $this")
        }
    }

}
