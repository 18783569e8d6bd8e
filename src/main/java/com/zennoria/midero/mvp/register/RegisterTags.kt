/*
 * Holds the integer tags and string key shared by the register package's screens.
 */
package com.zennoria.midero.mvp.register

/** 忘记密码需返回的页面 */
const val FORGET_PSW_TAG = 10088
const val CONTEXT_TAG = "REGISTER_FORGET"
/** 获取验证码的倒计时 */
const val OBTAIN_CODE_TIMER = 10086
const val REGISTER_TAG = 10087
