/*
 * Base for the app's activities: onCreate sets the layout from initLayout and then calls init, so
 * subclasses may look up views inside init. It also offers starting activities by class, a
 * per-activity click guard, a shared title bar, one reused loading dialog and toasts. Its
 * showProcess and startLogin defaults serve screens that implement BaseView.
 */
package com.zennoria.midero.mvp.base

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.zennoria.midero.R
import com.zennoria.midero.mvp.login.LoginActivity
import com.zennoria.midero.util.UserStore

abstract class BaseActivity : AppCompatActivity() {

    private val clickGuard = ClickGuard()
    private var loadingDialog: ProgressDialog? = null

    abstract fun initLayout(): Int

    abstract fun init(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initLayout())
        init(savedInstanceState)
    }

    fun startActivity(clz: Class<*>) {
        startActivity(Intent(this, clz))
    }

    fun openActivity(bundle: Bundle, clz: Class<*>) {
        startActivity(Intent(this, clz).putExtras(bundle))
    }

    /** 距上次点击不足 ms 毫秒时返回 true */
    fun isFastDoubleClick(ms: Long): Boolean = clickGuard.isFast(ms)

    /** 新页面共用的标题栏（layout title_bar）：返回键关闭页面，并显示标题 */
    fun initTitleBar(title: CharSequence?) {
        findViewById<View>(R.id.btn_left).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = title
    }

    fun showLoading(show: Boolean) {
        if (show) {
            // The dialog is built on the first show and reused afterwards; hiding only dismisses
            // it.
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog(this).apply { setMessage("加载中...") }
            }
            loadingDialog?.show()
        } else {
            loadingDialog?.dismiss()
        }
    }

    fun showShortToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /** 页面实现 BaseView 时的默认做法：显示加载框 */
    open fun showProcess(show: Boolean) = showLoading(show)

    /** 页面实现 BaseView 时的默认做法：登录信息失效，清除后打开登录页 */
    open fun startLogin() {
        // Login info is cleared before LoginActivity opens; this activity is not finished and
        // stays below it.
        UserStore.clearLoginInfo()
        startActivity(LoginActivity::class.java)
    }

    override fun onDestroy() {
        // Dismissed here so a dialog that is still showing does not outlive its activity.
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
