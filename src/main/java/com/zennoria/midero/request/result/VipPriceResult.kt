/*
 * Reply listing VIP prices, each price held as a string.
 */
package com.zennoria.midero.request.result

class VipPriceResult : BaseResult() {
    var data: List<VipPrice>? = null

    class VipPrice {
        var price: String? = null
    }
}
