/*
 * Base for fragments: onCreateView inflates initLayout without attaching it, leaving that to the
 * fragment manager. onViewCreated then calls init, so init runs once the view exists and may use
 * requireView. Helpers start activities by class, guard fast clicks, open login and show toasts.
 * Loading is shown through the host activity.
 */
package com.zennoria.midero.mvp.base

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.zennoria.midero.mvp.login.LoginActivity

abstract class BaseFragment : Fragment() {

    private val clickGuard = ClickGuard()

    abstract fun initLayout(): Int

    abstract fun init(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(initLayout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(savedInstanceState)
    }

    /** The support library of this app has no Fragment.requireView */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    fun openActivity(clz: Class<*>) {
        startActivity(Intent(context, clz))
    }

    fun openActivityWithBundle(bundle: Bundle, clz: Class<*>) {
        startActivity(Intent(context, clz).putExtras(bundle))
    }

    /** 距上次点击不足 ms 毫秒时返回 true */
    fun isFastClick(ms: Long): Boolean = clickGuard.isFast(ms)

    /**
     * Only opens LoginActivity; unlike BaseActivity.startLogin, it leaves stored login info in
     * place.
     */
    fun jumpToLogin() {
        openActivity(LoginActivity::class.java)
    }

    fun toast(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Does nothing when the host activity is not a BaseActivity.
     */
    fun showLoading(show: Boolean) {
        (activity as? BaseActivity)?.showLoading(show)
    }
}
