/*
 * Drives RegisterActivity in both of its modes, each opened from a link on the login screen. It
 * registers with the SMS code the StubServer records, and it resets a forgotten password and then
 * signs in with the new one. It also checks refused forms and refused codes. After a code request
 * the code button counts down from 60s while disabled.
 */
package com.zennoria.midero.mvp.register

import android.view.View
import android.widget.TextView
import com.zennoria.midero.R
import com.zennoria.midero.ServerTest
import com.zennoria.midero.mvp.login.LoginActivity
import com.zennoria.midero.mvp.login.click
import com.zennoria.midero.mvp.login.toast
import com.zennoria.midero.mvp.login.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest : ServerTest() {
    private val phone = "13900000002"

    /** 点登录页的 link，按它发出的 intent 打开 RegisterActivity，请求并填入验证码和新密码 */
    private fun openFrom(link: Int, psw: String) = Robolectric.buildActivity(LoginActivity::class.java).setup().get().let { login ->
        login.click(link)
        // Uses the intent LoginActivity started, so the mode comes from whatever that intent
        // really carries.
        Robolectric.buildActivity(RegisterActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }.apply {
        type(R.id.et_phone, phone); click(R.id.btn_code)
        // Waits until the server has recorded a code for the number, then types that code in.
        waitFor { server.lastCode(phone) != null }
        type(R.id.et_code, server.lastCode(phone)!!); type(R.id.et_psw, psw); type(R.id.et_repsw, psw)
    }

    private fun RegisterActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun registerWithTheSmsCode() {
        val a = openFrom(R.id.tv_register, "pw1234")
        // Right after the request the button shows 60s and is disabled.
        assertEquals(listOf("注册", "60s", false), listOf(a.text(R.id.tv_title), a.text(R.id.btn_code), a.findViewById<View>(R.id.btn_code).isEnabled))
        // 61 seconds of looper time runs the whole countdown, after which the button text comes
        // back.
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(61))
        assertEquals("获取验证码", a.text(R.id.btn_code))
        a.type(R.id.et_name, "小红"); a.click(R.id.btn_submit)
        waitFor { a.isFinishing }
        assertEquals("注册成功!", toast())
    }

    @Test
    fun forgottenPasswordThenLoginWithTheNewOne() {
        server.addAccount(phone, "小红", "old123")
        val a = openFrom(R.id.tv_forget_psw, "new123")
        // In forgotten-password mode the title changes and the name field is hidden.
        assertEquals(listOf("忘记密码", View.GONE), listOf(a.text(R.id.tv_title), a.findViewById<View>(R.id.et_name).visibility))
        a.click(R.id.btn_submit)
        waitFor { a.isFinishing }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.et_account, phone); login.type(R.id.et_password, "new123"); login.click(R.id.btn_login)
        waitFor { login.isFinishing }
        // Signing in with the new password finishes with 300, which shows the reset took effect.
        assertEquals(300, shadowOf(login).resultCode)
    }

    @Test
    fun refusedFormsAndCodes() {
        val a = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val p = a.presenter
        val ok = "pw1234"
        // Each form is refused before any request, with the message listed. The cases are a
        // 10-digit and a 12-digit phone, an empty and a 16-character name, 5-character and
        // 16-character passwords, mismatched passwords, and 5-digit and 7-digit codes, while 6
        // characters pass.
        mapOf<() -> Unit, String>(
            { p.verificationCode("1390000000") } to "请输入正确的手机号!",
            { p.register("1390000000", "n", ok, ok, "123456") } to "请输入正确的手机号!",
            { p.register(phone, "", ok, ok, "123456") } to "请输入正确的用户名!",
            { p.register(phone, "n".repeat(16), ok, ok, "123456") } to "请输入正确的用户名!",
            { p.register(phone, "n", "pw123", "pw123", "123456") } to "请输入正确的密码!",
            { p.register(phone, "n", ok, "pw1235", "123456") } to "两次输入密码不一致!",
            { p.register(phone, "n", ok, ok, "12345") } to "请输入正确的验证码!",
            { p.forgetPSW("139000000021", ok, ok, "123456") } to "请输入正确的手机号!",
            { p.forgetPSW(phone, "p".repeat(16), "p".repeat(16), "123456") } to "请输入正确的密码!",
            { p.forgetPSW(phone, ok, "pw1235", "123456") } to "两次输入密码不一致!",
            { p.forgetPSW(phone, ok, ok, "1234567") } to "请输入正确的验证码!",
        ).forEach { (call, msg) -> call(); assertEquals(msg, toast()) }
        // None of the refused forms opened a dialog.
        assertNull(ShadowDialog.getLatestDialog())
        p.forgetCode(phone)
        // A valid number that is not registered reaches the server, which refuses the code
        // request.
        waitFor { toast() == "该手机号未注册" }
        p.register(phone, "n", ok, ok, "123456")
        // A well-formed code that the server never sent is refused by the server.
        waitFor { toast() == "验证码错误" }
        // After the refusals the screen stays open and no dialog is left showing.
        assertFalse(a.isFinishing || ShadowDialog.getLatestDialog().isShowing)
    }
}
