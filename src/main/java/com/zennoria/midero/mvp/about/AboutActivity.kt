/*
 * Shows the about screen: init fills the shared title bar from layout a2, with the left button
 * closing the screen, the right button hidden and a fixed build description.
 */
package com.zennoria.midero.mvp.about

import android.os.Bundle
import android.view.View
import com.zennoria.midero.R
import com.zennoria.midero.mvp.base.BaseActivity
import kotlinx.android.synthetic.main.a2.*

class AboutActivity : BaseActivity() {

    override fun init(savedInstanceState: Bundle?) {
        //设置返回按钮
        btn_left.setOnClickListener { finish() }
        //设置标题
        tv_title.text = "关于我们"
        //隐藏右侧按钮
        btn_right.visibility = View.GONE
        //设置构建描述
        tv_build_des.text = "For Android Ver 1.0.1 Build190125"
    }

    // Supplies layout a2, whose views the synthetic properties used in init refer to.
    override fun initLayout(): Int {
        return  R.layout.a2
    }
}
