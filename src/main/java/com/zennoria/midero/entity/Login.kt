/*
 * Plain holder for phone, password and status of a login form.
 */
package com.zennoria.midero.entity

/** 手机号登录的表单 */
class Login {
    var phone: String? = null
    var password: String? = null
    var status: String? = null
}
