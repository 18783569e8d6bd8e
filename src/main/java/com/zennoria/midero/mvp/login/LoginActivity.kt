/*
 * Runs the login screen by turning taps into calls on a LoginContract.Presenter and taking results
 * back through the View methods. init creates the presenter, prefills the account field from
 * UserStore and wires the password, qqLogin, wxLogin, register and forgot-password handlers. The
 * qqLogin path may first request READ_PHONE_STATE and then resume in onRequestPermissionsResult.
 * When a login finishes, the screen stores the login type, sets a result and closes.
 */
package com.zennoria.midero.mvp.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zennoria.midero.R
import com.zennoria.midero.mvp.base.BaseActivity
import com.zennoria.midero.mvp.register.CONTEXT_TAG
import com.zennoria.midero.mvp.register.FORGET_PSW_TAG
import com.zennoria.midero.mvp.register.REGISTER_TAG
import com.zennoria.midero.mvp.register.RegisterActivity
import com.zennoria.midero.util.AppStateUtil
import com.zennoria.midero.util.UserStore
import com.zennoria.midero.util.PermissionUtil
import com.umeng.socialize.UMShareAPI
import kotlinx.android.synthetic.main.a3.*

class LoginActivity : BaseActivity(), LoginContract.View{

    override lateinit var presenter: LoginContract.Presenter

    override fun init(savedInstanceState: Bundle?) {
        // This must run before any click handler reads presenter, which is lateinit and throws if
        // it is read while still unset.
        LoginPresenter(this)//关联presenter到view
        iv_close.setOnClickListener { finish() }
        //顶部logo
        Glide.with(this).load(R.drawable.ed)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(16)))
                .into(iv_logo)
        et_account.setText(UserStore.getAccount())
        btn_login.setOnClickListener {
            // Every handler starts with the same guard, so a quick second tap does not start a
            // second login or open a second screen.
            if (isFastDoubleClick(1000)) return@setOnClickListener
            val account = et_account.text
            val password = et_password.text
            presenter.pwLogin(account.toString(), password.toString())
        }
        tv_register.setOnClickListener {
            if (isFastDoubleClick(1000)) return@setOnClickListener
            val bundle=Bundle()
            bundle.putInt(CONTEXT_TAG, REGISTER_TAG)//此ID用以标示为注册功能
            // Register and forgot-password both open RegisterActivity, and only the CONTEXT_TAG
            // value tells it which flow to show.
            openActivity(bundle,RegisterActivity::class.java)
        }
        tv_forget_psw.setOnClickListener {
            if (isFastDoubleClick(1000)) return@setOnClickListener
            val bundle=Bundle()
            bundle.putInt(CONTEXT_TAG, FORGET_PSW_TAG)//此ID用以标示为忘记密码功能
            openActivity(bundle,RegisterActivity::class.java)
        }
        Glide.with(this).load(R.drawable.er)
                .into(qq_login)
        qq_login.setOnClickListener {
            if (isFastDoubleClick(1000)) return@setOnClickListener
            qqLogin()
        }
        Glide.with(this).load(R.drawable.f4)
                .into(wx_login)
        wx_login.setOnClickListener {
            if (isFastDoubleClick(1000)) return@setOnClickListener
            presenter.wxLogin()
        }
        AppStateUtil.notifyRefresh()
    }

    override fun initLayout(): Int {
        return R.layout.a3
    }

    override val activity: Activity
        get() = this

    override fun startLogin() {

    }

    // Hides the loading indicator, returns result code 300 to the caller, saves the login type and
    // closes the screen.
    override fun login(type: Int) {
        showProcess(false)
        setResult(300)
        UserStore.saveLoginType(type)
        finish()
    }

    override fun showProcess(show: Boolean) {
        showLoading(show)
    }

    override fun showToast(msg: String) {
        showShortToast(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to UMShareAPI, whose third-party authorization comes back through
        // this activity's results, so that login cannot finish without this call.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 10086 must match the request code that qqLogin passes. A grant retries qqLogin, while a
        // denial or an empty grantResults, as from a cancelled request, does nothing.
        if (requestCode == 10086) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                qqLogin()
            }
        }
    }

    // Calls presenter.qqLogin only once READ_PHONE_STATE is held. Otherwise it requests the
    // permission and relies on onRequestPermissionsResult to call this method again.
    private fun qqLogin() {
        if (PermissionUtil.isNeedRequestPermission()) {
            if (!PermissionUtil.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                PermissionUtil.requestPermission(this, arrayOf<String>(Manifest.permission.READ_PHONE_STATE), 10086)
            } else {
                presenter.qqLogin()
            }
        } else {
            //6.0以下默认拥有权限
            presenter.qqLogin()
        }
    }
}
