/*
 * Runs the search screen under Robolectric against the test server. One test opens it from the
 * main screen and checks that a keyword lists matching terms two pages deep, and that searching
 * again starts over at page one. The other checks the toasts shown for a rejected token and for an
 * unreachable server. The 300dp height makes a five-term page taller than the list, so further
 * pages load only by scrolling to the end. Reading rows and catching toasts go through terms and
 * toast from the term-list tests.
 */
package com.zennoria.midero.mvp.search

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.zennoria.midero.R
import com.zennoria.midero.ServerTest
import com.zennoria.midero.data.PreferenceUtil
import com.zennoria.midero.mvp.base.MainActivity
import com.zennoria.midero.mvp.termlist.terms
import com.zennoria.midero.mvp.termlist.toast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h300dp")
class SearchActivityTest : ServerTest() {

    @Test
    fun keywordFromTheMainScreenListsMatchingTermsPageByPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.search_content).performClick()
        // Starts the search screen from the intent that the click on search_content started, so it
        // opens the way the main screen opens it.
        val a = Robolectric.buildActivity(SearchActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val keyword = a.findViewById<EditText>(R.id.et_keyword)
        keyword.setText("tion")
        a.findViewById<View>(R.id.btn_search).performClick()
        val rv = a.findViewById<RecyclerView>(R.id.rv_terms)
        // Two pages of five give ten matches. Audit, Liability and Market share have no "tion" in
        // their headword, so the search matches more than the English word.
        val all = terms(rv, 2)
        assertEquals(listOf("Acquisition", "Advertising", "Amortization", "Arbitration", "Articles of association",
            "Audit", "Consideration", "Liability", "Liquidation", "Market share"), all)
        // the same search again starts from its first page and still pages on
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // Exactly five shows that the ten rows were replaced by a fresh first page rather than
        // added to.
        waitFor { rv.adapter!!.itemCount == 5 }
        assertEquals(all, terms(rv, 2))
    }

    @Test
    fun failuresShowTheirMessage() {
        val a = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_terms)
        a.findViewById<EditText>(R.id.et_keyword).setText("tion")
        val search = { a.findViewById<View>(R.id.btn_search).performClick() }
        // The server does not know this token, and the screen reports it with the login-expired
        // text.
        PreferenceUtil.putString("token", "bogus")
        assertEquals("登录信息失效，请重新登录", toast { search() })
        PreferenceUtil.remove("token")
        search()
        // the first page only: reaching its end is what asks for the next one
        waitFor { rv.adapter!!.itemCount == 5 }
        // The server is stopped only once page one is shown, so the fetch of page two and the
        // repeated search are what fail.
        server.stop()
        assertEquals("网络错误，请稍后重试", toast { rv.scrollBy(0, 10_000) })
        assertEquals("网络错误，请稍后重试", toast { search() })
    }
}
