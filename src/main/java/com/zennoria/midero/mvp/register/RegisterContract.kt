/*
 * Contract for register and reset: the presenter requests codes and submits forms from raw text,
 * and the View shows messages and loading, runs or resets the code countdown and closes the page.
 */
package com.zennoria.midero.mvp.register

import com.zennoria.midero.mvp.base.BasePresenter
import com.zennoria.midero.mvp.base.BaseView

class RegisterContract {

    interface View : BaseView<Presenter> {

        fun showMessage(msg: String)

        fun showLoading(show: Boolean)

        /** 获取验证码按钮倒计时 seconds 秒 */
        fun startCountDown(seconds: Int)

        fun resetCodeTimer()

        fun finishPage()
    }

    interface Presenter : BasePresenter {

        fun verificationCode(phone: String)

        fun forgetCode(phone: String)

        fun register(phone: String, name: String, psw: String, repsw: String, code: String)

        fun forgetPSW(phone: String, psw: String, repsw: String, code: String)
    }
}
