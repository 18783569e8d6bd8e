/*
 * Pay reply carrying order_str, the order text for wx_pay.
 */
package com.zennoria.midero.request.result

class WXPayResult : BaseResult() {
    var order_str: String? = null
}
