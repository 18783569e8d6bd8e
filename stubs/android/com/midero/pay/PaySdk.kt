// Stand-in for the payment SDKs (Alipay and WeChat Pay), a billing service that is not rebuilt
// here. It takes the order that the app hands it and answers unpaid; only a test's own call to
// answerPaid makes it answer paid.
package com.midero.pay

import android.os.Handler
import android.os.Looper

object PaySdk {

    /** The orders handed in, as "channel:order", newest last. */
    val orders = ArrayList<String>()
    var wxReady = false
        private set
    private var paid = false

    /** For tests only. */
    fun answerPaid(paid: Boolean) {
        this.paid = paid
    }

    /** Readies the WeChat side before a WeChat order. */
    fun prepareWx() {
        wxReady = true
    }

    /** Reports on the main thread whether the order was paid. */
    fun pay(channel: String, order: String, result: (Boolean) -> Unit) {
        orders.add("$channel:$order")
        val answer = paid && (channel != "wx_pay" || wxReady)
        Handler(Looper.getMainLooper()).post { result(answer) }
    }
}
