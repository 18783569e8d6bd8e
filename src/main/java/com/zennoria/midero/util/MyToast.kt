/*
 * Shows a short toast through the application context held in TLApplication.mApp.
 */
package com.zennoria.midero.util

import android.widget.Toast
import com.zennoria.midero.TLApplication

object MyToast {

    /** 短时提示 */
    fun show(msg: String) {
        Toast.makeText(TLApplication.mApp, msg, Toast.LENGTH_SHORT).show()
    }
}
