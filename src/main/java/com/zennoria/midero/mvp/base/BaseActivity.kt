package com.zennoria.midero.mvp.base

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v7.app.AppCompatActivity
import android.widget.Toast

abstract class BaseActivity : AppCompatActivity() {

    private var lastClickTime = 0L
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
    fun isFastDoubleClick(ms: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val fast = lastClickTime != 0L && now - lastClickTime < ms
        lastClickTime = now
        return fast
    }

    fun showLoading(show: Boolean) {
        if (show) {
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

    override fun onDestroy() {
        loadingDialog?.dismiss()
        super.onDestroy()
    }
}
