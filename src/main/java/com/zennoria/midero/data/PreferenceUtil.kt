/*
 * Reopens the private "midero" preferences through TLApplication.mApp on every access, so calls
 * need Application.onCreate to have run first. Missing keys read as null or 0. apply returns
 * before the disk write ends. remove drops all given keys in one edit.
 */
package com.zennoria.midero.data

import android.content.Context
import android.content.SharedPreferences
import com.zennoria.midero.TLApplication

/** 应用的键值存储 */
object PreferenceUtil {

    private val prefs: SharedPreferences
        get() = TLApplication.mApp.getSharedPreferences("midero", Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun remove(vararg keys: String) = prefs.edit().apply { keys.forEach { remove(it) } }.apply()
}
