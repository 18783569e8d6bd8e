/*
 * Shared singleton Action with no state; each run logs one fixed message.
 */
package com.midero.request

import com.zennoria.midero.util.LogUtil
import io.reactivex.functions.Action

object RequestEndActionB : Action {
    override fun run() {
        LogUtil.log("请求结束")
    }
}
