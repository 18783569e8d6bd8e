/*
 * Login reply: token, name, logo, vip level and vip expiry.
 */
package com.zennoria.midero.request.result

class LoginResult : BaseResult() {
    var token: String? = null
    var name: String? = null
    var logo: String? = null
    var vip: Int = 0
    var vip_expire: String? = null
}
