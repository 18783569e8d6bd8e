/*
 * Shows MainFragment in fl_main when first created.
 */
package com.zennoria.midero.mvp.base

import android.os.Bundle
import com.zennoria.midero.R
import com.zennoria.midero.mvp.main.MainFragment

class MainActivity : BaseActivity() {

    override fun initLayout(): Int = R.layout.activity_main

    override fun init(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second MainFragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fl_main, MainFragment.newInstance())
                .commit()
        }
    }
}
