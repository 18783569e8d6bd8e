/*
 * Drives MemberActivity against the StubServer and PaySdk. The screen shows the member line and
 * price, sends an order through either pay button, and after a paid answer fetches the member info
 * again. With no token, or with a superseded one, it opens the login screen. Tokens come from the
 * app's own AccountApi.login and are copied into UserStore, which the screen reads.
 */
package com.zennoria.midero.mvp.member

import android.widget.TextView
import com.midero.pay.PaySdk
import com.midero.request.AccountApi
import com.midero.request.ResponseListener
import com.zennoria.midero.R
import com.zennoria.midero.ServerTest
import com.zennoria.midero.entity.Login
import com.zennoria.midero.mvp.login.LoginActivity
import com.zennoria.midero.request.result.LoginResult
import com.zennoria.midero.util.UserStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MemberActivityTest : ServerTest() {

    /**
     * Sets PaySdk back to answering unpaid after each test, so a paid answer does not carry over.
     */
    @After
    fun unpaid() = PaySdk.answerPaid(false)

    /** 经应用自己的登录请求登录，返回服务器发的 token */
    private fun login(): String {
        var token = ""
        // Copies the token and name from the result into UserStore, and error does nothing.
        AccountApi().login(Login().apply { phone = "13800000000"; password = "pw" }, object : ResponseListener<LoginResult> {
            override fun complete(status: Int, result: LoginResult?) {
                token = result!!.token!!; UserStore.token = token; UserStore.name = result.name!!
            }
            override fun error(info: String?) {}
        })
        // On an error the token stays empty, so this wait ends in waitFor's timeout failure.
        waitFor { token.isNotEmpty() }
        return token
    }

    private fun open() = Robolectric.buildActivity(MemberActivity::class.java).setup().get()

    private fun MemberActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MemberActivity.toastAfter(id: Int): String {
        // Resets first, so the wait below sees only a toast raised by this click.
        ShadowToast.reset()
        findViewById<TextView>(id).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast().toString()
    }

    @Test
    fun showsMemberAndPriceAndBuysVip() {
        server.addAccount("13800000000", "小明", "pw")
        login()
        val a = open()
        // Waits until both the price text and the member text have been filled.
        waitFor { a.text(R.id.tv_price) == "VIP ¥30" && a.text(R.id.tv_member).isNotEmpty() }
        assertEquals("小明\n普通用户", a.text(R.id.tv_member))
        // With PaySdk answering unpaid, both buttons end in the same message.
        assertEquals("支付未完成", a.toastAfter(R.id.btn_ali_pay))
        assertEquals("支付未完成", a.toastAfter(R.id.btn_wx_pay))
        val (ali, wx) = PaySdk.orders.takeLast(2)
        // Each order string has its pay type prefix, a numeric order_id, type 0 and amount 30,
        // which matches the price shown.
        assertTrue(ali, ali.matches(Regex("ali_pay:order_id=\\d+&type=0&pay_type=ali_pay&amount=30")))
        assertTrue(wx, wx.matches(Regex("wx_pay:order_id=\\d+&type=0&pay_type=wx_pay&amount=30")))
        // 支付成功后重新取会员信息
        server.setVip("13800000000", 1, "2030-01-01")
        PaySdk.answerPaid(true)
        assertEquals("支付成功", a.toastAfter(R.id.btn_ali_pay))
        // The member text can change only through a new fetch, so this wait shows that the paid
        // answer triggers one.
        waitFor { a.text(R.id.tv_member) == "小明\nVIP 会员，有效期至 2030-01-01" }
    }

    @Test
    fun noTokenAndSupersededTokenOpenLogin() {
        val a = open()
        // With no stored token, the screen shows the invalid-login message and starts
        // LoginActivity.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("登录信息失效，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        server.addAccount("13800000000", "小明", "pw")
        // The second login supersedes the first token, and storing the old one back makes the
        // screen's requests use it.
        val old = login()
        login()
        UserStore.token = old
        ShadowToast.reset()
        val b = open()
        // 会员信息与价格都答 205：登录信息清除，登录页只打开一次
        waitFor { ShadowToast.shownToastCount() == 2 }
        assertEquals("检测到账号在其它位置登录", ShadowToast.getTextOfLatestToast())
        assertEquals("" to "", UserStore.token to UserStore.name)
        assertEquals(LoginActivity::class.java.name, shadowOf(b).nextStartedActivity.component!!.className)
        // A second nextStartedActivity returns null, so LoginActivity was started only once.
        assertNull(shadowOf(b).nextStartedActivity)
    }
}
