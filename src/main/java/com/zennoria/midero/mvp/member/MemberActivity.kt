/*
 * init builds MemberPresenter, wires both pay buttons to presenter.pay with the same first
 * argument and their own pay type, then requests member info and VIP price. The presenter answers
 * through gotoLogin, setVipPrice and the pay methods. PaySdk reports each payment's outcome to
 * onPayResult.
 */
package com.zennoria.midero.mvp.member

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.midero.pay.PaySdk
import com.zennoria.midero.R
import com.zennoria.midero.mvp.base.BaseActivity
import com.zennoria.midero.mvp.login.LoginActivity
import com.zennoria.midero.util.AppStateUtil
import com.zennoria.midero.util.UserStore

/** 会员：会员信息、VIP 价格与购买 VIP（支付宝或微信支付） */
class MemberActivity : BaseActivity(), MemberContract.View {

    override lateinit var presenter: MemberContract.Presenter

    override fun initLayout(): Int = R.layout.activity_member

    override fun init(savedInstanceState: Bundle?) {
        MemberPresenter(this)
        initTitleBar("会员")
        findViewById<View>(R.id.btn_ali_pay).setOnClickListener { presenter.pay("0", "ali_pay") }
        findViewById<View>(R.id.btn_wx_pay).setOnClickListener { presenter.pay("0", "wx_pay") }
        presenter.getMemberInfo()
        presenter.obtainVipPrice()
    }

    override fun gotoLogin() {
        if (AppStateUtil.isLogined()) {
            // The text is the user name on one line, then either the VIP line with
            // UserStore.vipExpire or the ordinary-user line.
            val vip = if (AppStateUtil.isVip()) "VIP 会员，有效期至 ${UserStore.vipExpire}" else "普通用户"
            findViewById<TextView>(R.id.tv_member).text = "${UserStore.name}\n$vip"
        } else {
            startActivity(LoginActivity::class.java)
        }
    }

    override fun setVipPrice(price: String) {
        findViewById<TextView>(R.id.tv_price).text = "VIP ¥$price"
    }

    override fun prepareWxPay() = PaySdk.prepareWx()

    override fun startWxPay(order: String) = PaySdk.pay("wx_pay", order, ::onPayResult)

    override fun startZfbPay(order: String) = PaySdk.pay("ali_pay", order, ::onPayResult)

    private fun onPayResult(paid: Boolean) {
        if (paid) {
            showShortToast("支付成功")
            // Refetches member info so the shown VIP status reflects the payment.
            presenter.getMemberInfo()
        } else {
            showShortToast("支付未完成")
        }
    }

    override fun showToast(msg: String) = showShortToast(msg)

    /**
     * Relies on super.startLogin's UserStore.clearLoginInfo emptying the token, so isLogined is
     * already false when a second call arrives.
     */
    override fun startLogin() {
        // 会员信息与价格可能都答 205，登录页只打开一次
        if (AppStateUtil.isLogined()) super.startLogin()
    }
}
