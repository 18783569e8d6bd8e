/*
 * Pairs the login view, which receives a login type and toast messages and exposes its Activity,
 * with a presenter offering qqLogin, pwLogin and wxLogin entry points.
 */
package com.zennoria.midero.mvp.login

import android.app.Activity
import com.zennoria.midero.mvp.base.BasePresenter
import com.zennoria.midero.mvp.base.BaseView

class LoginContract {

    interface View : BaseView<Presenter> {

        fun login(type: Int)

        fun showToast(msg: String)

        val activity: Activity
    }

    interface Presenter : BasePresenter {

        fun qqLogin()

        fun pwLogin(account: String, password: String)

        fun wxLogin()
    }
}
