/*
 * Writes debug-level log lines, under the tag "midero" unless another tag is given.
 */
package com.zennoria.midero.util

import android.util.Log

object LogUtil {

    fun log(msg: String) = log("midero", msg)

    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
