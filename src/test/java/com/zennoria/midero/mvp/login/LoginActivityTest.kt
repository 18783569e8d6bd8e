/*
 * Drives LoginActivity against the StubServer. It covers password sign-in storing the user in
 * UserStore and prefilling the account next time, refused input, a refused password and an
 * unreachable server. It also covers social sign-in through SHARE_MEDIA.QQ and SHARE_MEDIA.WEIXIN,
 * and being signed out when the same account signs in elsewhere. The small Activity extensions at
 * the top type text, click, read the latest toast and tap by visible text, and other test files
 * import them.
 */
package com.zennoria.midero.mvp.login

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zennoria.midero.R
import com.zennoria.midero.ServerTest
import com.zennoria.midero.mvp.base.MainActivity
import com.zennoria.midero.util.UserStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Sets the text directly, without key events.
 */
fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)
fun Activity.click(id: Int) = findViewById<View>(id).performClick()
/**
 * Returns the latest toast text, or null when none has been shown since the last reset.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** Touches the middle of the word on screen, so the tap goes to whatever takes touches there. */
fun Activity.tap(word: String) {
    shadowOf(Looper.getMainLooper()).idle()
    // single() fails the test when the word is found on no view or on more than one.
    val found = ArrayList<View>().apply { window.decorView.findViewsWithText(this, word, View.FIND_VIEWS_WITH_TEXT) }
    val at = IntArray(2).apply { found.single().getLocationInWindow(this) }
    // The point is in window coordinates, which is what the decor view's touch dispatch expects.
    val x = at[0] + found[0].width / 2f
    val y = at[1] + found[0].height / 2f
    // A down and an up at the same point make a tap, and the idles before and after run pending
    // layout and then the click handler.
    listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0)) }
    shadowOf(Looper.getMainLooper()).idle()
}

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : ServerTest() {
    private val phone = "13800000001"

    private fun open() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** 在登录页输入账号密码并点登录，等到页面关闭 */
    private fun login(psw: String) = open().apply {
        type(R.id.et_account, phone); type(R.id.et_password, psw); click(R.id.btn_login)
        // The screen finishes after a successful sign-in, so this wait ends only on success.
        waitFor { isFinishing }
    }

    @Test
    fun phoneLoginStoresTheAccountAndShowsItNextTime() {
        server.addAccount(phone, "小明", "pw1234")
        server.setVip(phone, 1, "2030-01-01")
        // 300 is the result code the screen sets before finishing after sign-in.
        assertEquals(300, shadowOf(login("pw1234")).resultCode)
        // The server issues a 32-character token. logo is empty because the account has none, and
        // vip and its expiry come from setVip.
        assertEquals(listOf(32, "小明", "", 1, "2030-01-01", phone), UserStore.run { listOf(token.length, name, logo, vip, vipExpire, phone) })
        // A new login screen fills the account field from the stored phone.
        assertEquals(phone, open().findViewById<TextView>(R.id.et_account).text.toString())
    }

    @Test
    fun refusedFormsServerRefusalAndNoServer() {
        server.addAccount(phone, "小明", "pw1234")
        val a = open()
        a.presenter.pwLogin("1380000000", "pw1234")
        assertEquals("请输入正确的手机号!", toast())
        a.presenter.pwLogin(phone, "")
        assertEquals("请输入正确的密码!", toast())
        // Neither refused form showed a dialog.
        assertNull(ShadowDialog.getLatestDialog())
        a.type(R.id.et_account, phone); a.type(R.id.et_password, "wrong"); a.click(R.id.btn_login)
        // The wrong password reaches the server, and its refusal shows as this toast.
        waitFor { toast() == "账号或密码错误" }
        server.stop()
        a.presenter.pwLogin(phone, "pw1234")
        waitFor { toast() == "网络错误，请稍后重试" }
        // After the network error the screen stays open and no dialog is left showing.
        assertFalse(a.isFinishing || ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    @Config(qualifiers = "h640dp") // a phone's height: the sign-in buttons lie below Robolectric's default 470dp
    fun qqAndWeChatSignInAndNoServer() {
        // Preloads the answer the social sign-in API gives for each platform. The QQ answer
        // carries unionid and the WEIXIN one uid, and both end up in UserStore.unionId.
        UMShareAPI.signIn(SHARE_MEDIA.QQ, mapOf("unionid" to "u-qq", "openid" to "o1", "name" to "QQ友", "iconurl" to "http://i/q.png"))
        UMShareAPI.signIn(SHARE_MEDIA.WEIXIN, mapOf("uid" to "u-wx", "openid" to "o2", "name" to "微信友"))
        try {
            // Grants READ_PHONE_STATE before any login screen opens.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
            val q = open().apply { tap("QQ"); waitFor { isFinishing } }
            assertEquals(300, shadowOf(q).resultCode)
            val qqToken = UserStore.token
            assertEquals(listOf(32, "QQ友", "u-qq"), UserStore.run { listOf(token.length, name, unionId) })
            open().apply { tap("微信"); waitFor { isFinishing } }
            // The second sign-in gets a new 32-character token that differs from the QQ one.
            assertEquals(listOf(true, "微信友", "u-wx"), UserStore.run { listOf(token.length == 32 && token != qqToken, name, unionId) })
            server.stop()
            // With the server down, clicking qq_login ends in the network error toast.
            val down = open().apply { click(R.id.qq_login); waitFor { toast() == "网络错误，请稍后重试" } }
            assertFalse(down.isFinishing || ShadowDialog.getLatestDialog().isShowing)
        } finally {
            // Clears both preloaded answers in finally, so later tests start without them, even
            // after a failure.
            UMShareAPI.signIn(SHARE_MEDIA.QQ, null); UMShareAPI.signIn(SHARE_MEDIA.WEIXIN, null)
        }
    }

    @Test
    fun signedInElsewhereOpensLogin() {
        server.addAccount(phone, "小明", "pw1234")
        login("pw1234")
        // Signs in again over plain HTTP outside the app, so the server no longer takes the token
        // the app holds.
        java.net.URL(server.baseUrl + "api/login").openConnection().apply { doOutput = true }
            .apply { getOutputStream().write("phone=$phone&password=pw1234".toByteArray()) }.getInputStream().close()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity's request with the old token gets the elsewhere-sign-in message and opens
        // LoginActivity.
        waitFor { toast() == "检测到账号在其它位置登录" }
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The token is emptied while the phone is kept for the next sign-in.
        assertEquals(listOf("", phone), listOf(UserStore.token, UserStore.phone))
    }
}
