/*
 * Every call stores its time, even a fast one, so steady taps faster than ms all count as fast
 * after the first; elapsedRealtime ignores wall-clock changes.
 */
package com.zennoria.midero.mvp.base

import android.os.SystemClock

/** 防止重复点击：距上次点击不足 ms 毫秒为快速点击，第一次点击不算 */
class ClickGuard {

    private var lastClickTime = 0L

    fun isFast(ms: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now - lastClickTime < ms
        lastClickTime = now
        return fast
    }
}
