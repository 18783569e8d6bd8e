/*
 * Validates account form input and drives the register screen through sending SMS codes,
 * registering and resetting a password. Each action checks its arguments locally, shows the first
 * failed rule and returns. Otherwise it calls AccountApi and maps the callback onto the view:
 * success per AppStateUtil.reqSuccess, the server msg or fallback text on a rejected response, and
 * a fixed message on transport errors.
 */
package com.zennoria.midero.mvp.register

import com.midero.request.AccountApi
import com.midero.request.ResponseListener
import com.zennoria.midero.request.result.BaseResult
import com.zennoria.midero.util.AppStateUtil
import com.zennoria.midero.util.LogUtil

class RegisterPresenter(val v: RegisterContract.View) : RegisterContract.Presenter {
    init {
        // Creating the presenter is what links it to the view, so the view must exist before
        // construction.
        v.presenter = this
    }

    /**
     * Accepts any phone of 11 or more characters, unlike register, which needs exactly 11; e.g.
     * "1380013800" (10 chars) is rejected and "138001380001" (12) passes.
     */
    override fun verificationCode(phone: String) {
        // 进行简单的检验
        if (phone.isEmpty()) {
            v.showMessage("请输入正确的手机号!")
            return
        } else if (phone.length < 11) {
            v.showMessage("请输入正确的手机号!")
            return
        }
        // 发送验证码
        v.startCountDown(60)
        AccountApi().sendRegisterCode(phone, object : ResponseListener<BaseResult> {
            override fun complete(status: Int, result: BaseResult?) {
                if (AppStateUtil.reqSuccess(result?.code)) {
                    v.startCountDown(60)
                } else {
                    v.showMessage(result?.msg ?: "短信验证码发送失败，请稍后重试!")
                    v.resetCodeTimer()
                }
            }

            override fun error(message: String?) {
                v.showMessage("短信验证码发送失败!")
                v.resetCodeTimer()
            }
        })
    }

    /**
     * Same checks and timer handling as verificationCode, but asks for a password-recovery code
     * through sendForgetCode.
     */
    override fun forgetCode(phone: String) {
        // 进行简单的检验
        if (phone.isEmpty()) {
            v.showMessage("请输入正确的手机号!")
            return
        } else if (phone.length < 11) {
            v.showMessage("请输入正确的手机号!")
            return
        }
        // 发送验证码
        v.startCountDown(60)
        AccountApi().sendForgetCode(phone, object : ResponseListener<BaseResult> {
            override fun complete(status: Int, result: BaseResult?) {
                if (AppStateUtil.reqSuccess(result?.code)) {
                    v.startCountDown(60)
                } else {
                    v.showMessage(result?.msg ?: "短信验证码发送失败，请稍后重试!")
                    v.resetCodeTimer()
                }
            }

            override fun error(message: String?) {
                v.showMessage("短信验证码发送失败!")
                v.resetCodeTimer()
            }
        })
    }

    /**
     * Rules are checked in order and only the first failure is shown: phone exactly 11 chars, name
     * 1–15, password 6–15, matching confirmation, code exactly 6; e.g. an empty name with password
     * "123" reports only the name.
     */
    override fun register(phone: String, name: String, psw: String, repsw: String, code: String) {
        // 进行简单的检验
        if (phone.length != 11) {
            v.showMessage("请输入正确的手机号!")
            return
        } else if (name.isEmpty() || name.length > 15) {
            v.showMessage("请输入正确的用户名!")
            return
        } else if (psw.length < 6 || psw.length > 15) {
            v.showMessage("请输入正确的密码!")
            return
        } else if (psw != repsw) {
            v.showMessage("两次输入密码不一致!")
            return
        } else if (code.length != 6) {
            v.showMessage("请输入正确的验证码!")
            return
        }
        // 开始注册
        v.showLoading(true)
        AccountApi().register(phone, name, psw, code, object : ResponseListener<BaseResult> {
            override fun complete(status: Int, result: BaseResult?) {
                if (AppStateUtil.reqSuccess(result?.code)) {
                    LogUtil.log("注册成功!")
                    v.showMessage("注册成功!")
                    v.finishPage()
                } else {
                    v.showMessage(result?.msg ?: "注册失败，请稍候再试!")
                }
                // Runs after both the success and rejected branches, so the spinner clears once
                // any response arrives.
                v.showLoading(false)
            }

            override fun error(message: String?) {
                LogUtil.log("注册失败: $message")
                v.showLoading(false)
                v.showMessage("网络错误，请稍后重试")
            }
        })

    }

    /**
     * Same rules and callback handling as register, without the name check.
     */
    override fun forgetPSW(phone: String, psw: String, repsw: String, code: String) {
        // 进行简单的检验
        if (phone.length != 11) {
            v.showMessage("请输入正确的手机号!")
            return
        } else if (psw.length < 6 || psw.length > 15) {
            v.showMessage("请输入正确的密码!")
            return
        } else if (psw != repsw) {
            v.showMessage("两次输入密码不一致!")
            return
        } else if (code.length != 6) {
            v.showMessage("请输入正确的验证码!")
            return
        }
        // 开始重置
        v.showLoading(true)
        AccountApi().resetPassword(phone, psw, code, object : ResponseListener<BaseResult> {
            override fun complete(status: Int, result: BaseResult?) {
                if (AppStateUtil.reqSuccess(result?.code)) {
                    LogUtil.log("重置成功!")
                    v.showMessage("重置成功!")
                    v.finishPage()
                } else {
                    v.showMessage(result?.msg ?: "重置失败，请稍候再试!")
                }
                v.showLoading(false)
            }

            override fun error(message: String?) {
                LogUtil.log("重置失败: $message")
                v.showMessage("网络错误，请稍后重试")
                v.showLoading(false)
            }
        })
    }
}
