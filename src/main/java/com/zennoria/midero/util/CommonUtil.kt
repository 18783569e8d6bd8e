/*
 * Stateless helpers for random hex IDs, the clock, byte-to-hex text, dp scaling, screen width and
 * hiding the soft keyboard; the scaling and width helpers read resources and services through
 * TLApplication.mApp.
 */
package com.zennoria.midero.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.zennoria.midero.TLApplication
import java.util.UUID

/**
 * 通用工具类
 */
object CommonUtil {

    /**
     * 获取UUID
     */
    fun getUUID(): String {
        // A random UUID with its four hyphens removed leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "")
    }

    fun getCurrentTimeMillis(): Long{
        return System.currentTimeMillis()
    }

    /**
     * 字节数组转十六进制字符串
     * @param array byte[]
     * @return String
     */
    fun toHexString(array: ByteArray): String{
        val stringBuffer = StringBuffer()
        val len = array.size
        for (i in 0 until array.size) {
            // Masking with 0xFF maps a signed byte to 0..255, so -1 gives "ff"; 10 gives "a",
            // which is padded to "0a", so each byte yields two characters.
            var str = Integer.toString(array[i].toInt() and 0xFF, 16)
            if (str.length == 1) {
                str = "0$str"
            }
            stringBuffer.append(str)
            if (i == len){
                break
            }
        }
        return stringBuffer.toString()
    }

    fun dp2px(dp: Int): Float{
        val res: Resources = TLApplication.mApp.resources
        // At density 2.0, 10 dp gives 20.5.
        return res.displayMetrics.density * dp + 0.5f
    }

    fun hintKeyBoard(act: Activity) {
        val manager = act.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // The keyboard is hidden only when some view has focus, because the window token comes
        // from that view.
        if (manager.isActive && act.currentFocus != null) {
            if (act.currentFocus!!.windowToken != null) {
                manager.hideSoftInputFromWindow(
                    act.currentFocus!!.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    // 获取屏幕宽度
    fun getScreenWidth(): Int{
        val wm = TLApplication.mApp.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        // Fills dm from the default display, so the result is in pixels.
        wm.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }
}
