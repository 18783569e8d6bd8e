/*
 * One screen serves both registering and password reset: the CONTEXT_TAG extra picks the mode, and
 * reset hides the name field. The code button and submit pass raw field text to the presenter,
 * which does all checks. The presenter then drives the code button through startCountDown and
 * resetCodeTimer, and closes the page through finishPage.
 */
package com.zennoria.midero.mvp.register

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.zennoria.midero.R
import com.zennoria.midero.mvp.base.BaseActivity

/** 注册（REGISTER_FORGET 为 REGISTER_TAG）或找回密码（FORGET_PSW_TAG） */
class RegisterActivity : BaseActivity(), RegisterContract.View {

    override lateinit var presenter: RegisterContract.Presenter
    private var timer: CountDownTimer? = null
    /**
     * Lazy so findViewById runs on first use, after BaseActivity.onCreate has set the layout; a
     * plain initializer would run before the layout exists.
     */
    private val btnCode by lazy { findViewById<Button>(R.id.btn_code) }

    override fun initLayout(): Int = R.layout.activity_register

    override fun init(savedInstanceState: Bundle?) {
        RegisterPresenter(this)
        // A missing extra, or any value other than FORGET_PSW_TAG, means register.
        val register = intent.getIntExtra(CONTEXT_TAG, REGISTER_TAG) != FORGET_PSW_TAG
        initTitleBar(if (register) "注册" else "忘记密码")
        val phone = findViewById<EditText>(R.id.et_phone)
        val name = findViewById<EditText>(R.id.et_name)
        val code = findViewById<EditText>(R.id.et_code)
        val psw = findViewById<EditText>(R.id.et_psw)
        val repsw = findViewById<EditText>(R.id.et_repsw)
        if (!register) name.visibility = View.GONE
        btnCode.setOnClickListener {
            if (register) presenter.verificationCode(phone.text.toString())
            else presenter.forgetCode(phone.text.toString())
        }
        findViewById<View>(R.id.btn_submit).setOnClickListener {
            // A tap within 1000 ms of the previous one is dropped; the code button has no such
            // guard and is blocked only while a countdown runs.
            if (isFastDoubleClick(1000)) return@setOnClickListener
            if (register) {
                presenter.register(phone.text.toString(), name.text.toString(), psw.text.toString(),
                    repsw.text.toString(), code.text.toString())
            } else {
                presenter.forgetPSW(phone.text.toString(), psw.text.toString(), repsw.text.toString(), code.text.toString())
            }
        }
    }

    override fun showMessage(msg: String) = showShortToast(msg)

    override fun startCountDown(seconds: Int) {
        // Cancels any earlier countdown so two timers never write to the button.
        timer?.cancel()
        btnCode.isEnabled = false
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 59,400 ms left gives (59400 + 999) / 1000 = 60,
                // shown as 60s.
                btnCode.text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() = resetCodeTimer()
        }.start()
    }

    override fun resetCodeTimer() {
        timer?.cancel()
        btnCode.isEnabled = true
        btnCode.text = "获取验证码"
    }

    override fun finishPage() = finish()

    override fun onDestroy() {
        // Stops ticks that would otherwise touch the button after the activity is gone.
        timer?.cancel()
        super.onDestroy()
    }
}
