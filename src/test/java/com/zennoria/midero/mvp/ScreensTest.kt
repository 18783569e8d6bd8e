/*
 * Opens three simple screens with Robolectric and checks what they show. For FindActivity it
 * checks the store list and the browser intent a row tap sends. For AboutActivity it checks the
 * fixed texts and the back control. For ProtocolActivity it checks that the URL from the intent
 * loads with either the given title or a default.
 */
package com.zennoria.midero.mvp

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.zennoria.midero.R
import com.zennoria.midero.mvp.about.AboutActivity
import com.zennoria.midero.mvp.find.FindActivity
import com.zennoria.midero.mvp.login.tap
import com.zennoria.midero.mvp.protocol.ProtocolActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun findListsStoresAndOpensTappedAddress() {
        val a = Robolectric.buildActivity(FindActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_stores)
        // measure(0, 0) passes unspecified specs, and the layout then gives the list room, so its
        // rows exist before they are read.
        rv.measure(0, 0); rv.layout(0, 0, 480, 800)
        // Idles the main looper so anything the list posted finishes before the rows are read.
        shadowOf(Looper.getMainLooper()).idle()
        val names = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
        assertEquals(listOf("各国组织机构简介", "纸质中英法规推荐"), names)
        val icon = rv.getChildAt(1).findViewById<ImageView>(R.id.iv_icon).drawable
        // createdFromResId shows which drawable resource the second row's icon was loaded from,
        // here R.drawable.ew.
        assertEquals(R.drawable.ew, shadowOf(icon).createdFromResId)
        rv.getChildAt(1).performClick()
        val i = shadowOf(a).nextStartedActivity
        // The tap sends an ACTION_VIEW intent that carries the row's address as its data.
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("https://shop.example", i.dataString)
    }

    @Test
    fun aboutShowsTextsAndBackCloses() {
        val a = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("关于我们", a.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("For Android Ver 1.0.1 Build190125", a.findViewById<TextView>(R.id.tv_build_des).text)
        // The right-hand title button is hidden on this screen.
        assertEquals(View.GONE, a.findViewById<View>(R.id.btn_right).visibility)
        // Touches the word on screen rather than clicking an id, so the activity finishing shows
        // that the back control takes that touch.
        a.tap("返回")
        assertTrue(a.isFinishing)
    }

    @Test
    fun protocolLoadsPageWithTitleOrDefault() {
        fun open(vararg extras: Pair<String, String>): ProtocolActivity {
            // Only the extras given are added, so calling open without a title checks the default.
            val i = Intent().apply { extras.forEach { putExtra(it.first, it.second) } }
            return Robolectric.buildActivity(ProtocolActivity::class.java, i).setup().get()
        }
        val url = "http://www.portal.example/p.html"
        var a = open("protocol" to url, "activityTitle" to "隐私政策")
        assertEquals(url, shadowOf(a.findViewById<WebView>(R.id.wv_protocol)).lastLoadedUrl)
        assertEquals("隐私政策", a.findViewById<TextView>(R.id.tv_title).text)
        a = open("protocol" to url)
        // Without the activityTitle extra, the title falls back to "用户协议".
        assertEquals("用户协议", a.findViewById<TextView>(R.id.tv_title).text)
    }
}
