/*
 * Runs the launch screen. init applies a font from the app's assets to two text views and loads
 * the splash image with Glide. It then animates the two texts one after the other: the left one
 * slides right by half the screen width, then the right one slides left by the same amount. When
 * the second slide ends, the activity opens MainActivity and finishes itself.
 */
package com.zennoria.midero

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.view.animation.LinearInterpolator
import com.bumptech.glide.Glide
import com.zennoria.midero.mvp.base.BaseActivity
import com.zennoria.midero.mvp.base.MainActivity
import com.zennoria.midero.util.CommonUtil
import kotlinx.android.synthetic.main.a9.*

class SplashActivity : BaseActivity() {

    override fun initLayout(): Int {
        return R.layout.a9
    }

    override fun init(savedInstanceState: Bundle?) {

        val typeface = Typeface.createFromAsset(assets, "STXINGKA.TTF")
        tv_manifesto_l.typeface = typeface
        tv_manifesto_r.typeface = typeface

        Glide.with(this).load(R.drawable.b7).into(iv_splash)

        //使用ObjectAnimator
        startObjectAnimator()


    }

    private fun startObjectAnimator() {

        val animatorSet = AnimatorSet()
        // This is the slide distance for both texts. For example, a screen 1080 px wide gives a
        // shift of 540 px.
        val half = CommonUtil.getScreenWidth() / 2f

        val tl = ObjectAnimator.ofFloat(tv_manifesto_l, "translationX", 0f, half).setDuration(1000)
        val tr = ObjectAnimator.ofFloat(tv_manifesto_r, "translationX", 0f, -half).setDuration(1000)

        // The listener sits only on tr, which plays second, so the main screen opens only after
        // both slides have run.
        tr.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
            override fun onAnimationEnd(animation: Animator?) {
                // Left with back before the end: the main screen is not opened.
                if (isFinishing) return
                startActivity(MainActivity::class.java)
                finish()
            }
        })

        // The two slides play one after the other, about 2000 ms in total. The interpolator set on
        // the AnimatorSet applies to both, so each moves at constant speed.
        animatorSet.playSequentially(tl, tr)
        animatorSet.setInterpolator(LinearInterpolator())
        animatorSet.start()
    }

}
