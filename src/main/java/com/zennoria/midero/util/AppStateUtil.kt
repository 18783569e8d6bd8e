/*
 * Reads app state from reply codes and UserStore: "200" means success, "205" an invalid token, a
 * non-empty token means logged in, and vip level 1 means VIP. It also keeps per-page refresh flags
 * under the object's lock. A page registers once, notifyRefresh flags every registered page, and
 * isNeedRefresh reports and clears that page's flag.
 */
package com.zennoria.midero.util

import java.util.HashMap

object AppStateUtil {
    // 页面名 -> 是否需要刷新
    val refreshFlags = HashMap<String, Boolean>()

    /**
     * Int codes compare through their string form, so 200 and "200" both succeed.
     */
    fun reqSuccess(code: Int): Boolean {
        return reqSuccess(code.toString())
    }

    fun reqSuccess(code: String?): Boolean {
        return "200" == code
    }

    fun isTokenInvalid(code: Int): Boolean {
        return isTokenInvalid(code.toString())
    }

    fun isTokenInvalid(code: String?): Boolean {
        return "205" == code
    }

    fun isLogined(): Boolean {
        return UserStore.token.isNotEmpty()
    }

    fun isVip(): Boolean {
        return UserStore.getVipLevel() == 1
    }

    // 标记所有已登记的页面需要刷新
    fun notifyRefresh() {
        // Uses the same lock as the @Synchronized methods. Only pages already registered by
        // addRefreshPage get flagged. Changing values while iterating keys leaves the map's
        // structure unchanged.
        synchronized(this) {
            for (key in refreshFlags.keys) {
                refreshFlags[key] = true
            }
        }
    }

    @Synchronized
    fun addRefreshPage(pageName: String) {
        // Registering an already known page clears any pending flag for it.
        refreshFlags[pageName] = false
    }

    @Synchronized
    fun isNeedRefresh(pageName: String): Boolean {
        // Reading consumes the flag, so a page sees true at most once per notifyRefresh. An
        // unregistered page always gets false.
        var needRefresh = false
        if(refreshFlags[pageName] != null) {
            needRefresh = refreshFlags[pageName]!!
            refreshFlags[pageName] = false
        }
        return needRefresh
    }
}
