/*
 * Routes each completed response to exactly one of four hooks, chosen from the result's code. Each
 * hook does nothing unless a subclass overrides it.
 */
package com.midero.request

import com.zennoria.midero.util.AppStateUtil
import com.zennoria.midero.request.result.BaseResult

abstract class BaseListener<T : BaseResult> : ResponseListener<T> {

    /**
     * Checks run in order, so a code matching both isTokenInvalid and "401" goes to tokenInvalid,
     * never unLogin.
     */
    override fun complete(code: Int, result: T?) {
        // A null result never reaches success: it falls through the later checks and ends in
        // failure.
        if (AppStateUtil.reqSuccess(result?.code) && result != null) {
            success(result)
        } else if (AppStateUtil.isTokenInvalid(result?.code)) {
            tokenInvalid("登录信息失效，请重新登录")
        } else if ("401" == result?.code) {
            unLogin("登录信息失效，请重新登录")
        } else {
            failure("网络错误，请稍后重试")
        }
    }

    open fun success(result: T) {}
    open fun tokenInvalid(msg: String) {}
    open fun unLogin(msg: String) {}
    open fun failure(msg: String) {}
}
