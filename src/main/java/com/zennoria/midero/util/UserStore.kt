/*
 * Keeps the signed-in user's fields in PreferenceUtil. Each property is delegated to one key, so
 * every read and write goes straight to storage and nothing is cached in the object. Strings read
 * as empty when absent, and ints come back as PreferenceUtil.getInt returns them.
 */
package com.zennoria.midero.util

import com.zennoria.midero.data.PreferenceUtil
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** 登录用户的信息，存于 PreferenceUtil；token 即 BaseRequest 读取的 "token" */
object UserStore {

    var token by stringPref("token")
    /** 0 = 手机号登录 */
    var status by intPref("status")
    var name by stringPref("name")
    var logo by stringPref("logo")
    var vip by intPref("vip")
    var vipExpire by stringPref("vipExpire")
    /**
     * clearLoginInfo does not remove this key, so the number outlives sign-out and getAccount can
     * still return it.
     */
    var phone by stringPref("phone")
    var unionId by stringPref("unionId")
    var openId by stringPref("openId")

    fun saveToken(token: String) {
        this.token = token
    }

    fun saveVip(vip: Int) {
        this.vip = vip
    }

    fun saveVipExpire(expire: String) {
        vipExpire = expire
    }

    fun getVipLevel(): Int = vip

    /** 上次登录的手机号，登录页用它填写账号 */
    fun getAccount(): String = phone

    /** 1 = QQ, 2 = 微信, 0 = 其它 */
    fun saveLoginType(type: Int) = PreferenceUtil.putInt("loginType", type)

    /** 清除登录信息，保留手机号以便下次登录 */
    fun clearLoginInfo() = PreferenceUtil.remove("token", "status", "name", "logo", "vip", "vipExpire", "unionId", "openId", "loginType")

    /**
     * Builds a delegate bound to one key, and a missing string reads as "", so callers never get
     * null.
     */
    private fun stringPref(key: String) = object : ReadWriteProperty<Any, String> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = PreferenceUtil.getString(key) ?: ""
        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) = PreferenceUtil.putString(key, value)
    }

    /**
     * Passes getInt's result through unchanged, with whatever default PreferenceUtil applies when
     * the key is absent.
     */
    private fun intPref(key: String) = object : ReadWriteProperty<Any, Int> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = PreferenceUtil.getInt(key)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) = PreferenceUtil.putInt(key, value)
    }
}
