/*
 * Pay reply carrying order_str, the order text for ali_pay.
 */
package com.zennoria.midero.request.result

class ZhiFuBaoPayResult : BaseResult() {
    var order_str: String? = null
}
