/*
 * Supplies AccountService calls bound to Constant.Url.API through the request method it inherits
 * from BaseRequest.
 */
package com.midero.request

import com.zennoria.midero.util.Constant

object NetManager : BaseRequest() {

    /** Built on each use, so a changed server setting applies to the next call. */
    val accountService: AccountService
        get() = request(Constant.Url.API, AccountService::class.java)
}
