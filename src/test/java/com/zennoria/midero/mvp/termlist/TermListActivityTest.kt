/*
 * Checks the term-list screen under Robolectric, opened from a letter in the main screen's popup
 * or from a book row, and the toasts it shows when a load fails. terms and toast are shared with
 * the search tests. terms waits for the first page, then scrolls to the end once per further page,
 * each time until the row count grows, and finally scrolls to every row to read its text. toast
 * clears earlier toasts, runs an action and returns the newest toast's text. Each test reaches the
 * next screen through the intent that a click started.
 */
package com.zennoria.midero.mvp.termlist

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.zennoria.midero.R
import com.zennoria.midero.ServerTest
import com.zennoria.midero.data.PreferenceUtil
import com.zennoria.midero.mvp.base.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/** Lists the terms shown, scrolling to the end while a next page arrives. */
internal fun ServerTest.terms(rv: RecyclerView, pages: Int): List<String> {
    // The first page arrives asynchronously, so nothing is counted before a row exists.
    waitFor { rv.adapter!!.itemCount > 0 }
    // With pages 2 there is one scroll. Each 10 000-pixel scroll reaches the end of the list,
    // which asks for the next page. The count is taken first so that the wait ends only once that
    // page has been appended.
    repeat(pages - 1) {
        val n = rv.adapter!!.itemCount
        rv.scrollBy(0, 10_000)
        waitFor { rv.adapter!!.itemCount > n }
    }
    // Rows are bound only near the visible part of a 300dp list, so each position is scrolled to
    // and waited for before its hw text is read. The list is left scrolled to its last row.
    return (0 until rv.adapter!!.itemCount).map { i ->
        rv.scrollToPosition(i); waitFor { rv.findViewHolderForAdapterPosition(i) != null }
        rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.hw).text.toString()
    }
}

/** The latest toast after act(), once one shows. */
internal fun ServerTest.toast(act: () -> Unit): String {
    // Cleared first so that a toast from an earlier step cannot end the wait.
    ShadowToast.reset()
    act()
    waitFor { ShadowToast.shownToastCount() > 0 }
    // If act shows several toasts, only the newest is returned.
    return ShadowToast.getTextOfLatestToast()
}

/** Screen of 300dp height: a page of 5 terms is taller than the list, so only scrolling loads more. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h300dp")
class TermListActivityTest : ServerTest() {

    /**
     * setup() takes the activity through create, start and resume, so its first load is already
     * under way when this returns.
     */
    private fun open(intent: Intent?) = Robolectric.buildActivity(TermListActivity::class.java, intent).setup().get()

    @Test
    fun letterFromTheMainScreenPopupListsItsTermsPageByPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Clicking search_flag shows the letter popup as a window of its own, so it is found as
        // the newest view in the window manager, not in the activity.
        main.findViewById<View>(R.id.search_flag).performClick()
        val popup = Shadow.extract<ShadowWindowManagerImpl>(main.windowManager).views.last()
        val letters = ((popup as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as ListView
        // Waits until the list has drawn rows before clicking one; the count checked next is the
        // adapter's size, not the number of rows drawn.
        waitFor { letters.childCount > 1 }
        assertEquals(26, letters.count)
        // Position 2 is the third letter, so the screen it starts is titled C.
        letters.performItemClick(letters.getChildAt(2), 2, 2)
        val a = open(shadowOf(main).nextStartedActivity)
        assertEquals("C", a.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(listOf("Capital", "Cash flow", "Consideration", "Consignee", "Consumer", "Counteroffer",
            "Customs clearance"), terms(a.findViewById(R.id.rv_terms), 2))
    }

    @Test
    fun bookRowListsItsTermsPageByPage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val books = main.findViewById<RecyclerView>(R.id.rv_term_book_category)
        // Row 1 is the second book row, and it is bound only once the book list has loaded.
        waitFor { books.findViewHolderForAdapterPosition(1) != null }
        books.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val a = open(shadowOf(main).nextStartedActivity)
        assertEquals("Contract Law Terms", a.findViewById<TextView>(R.id.tv_title).text)
        val rv = a.findViewById<RecyclerView>(R.id.rv_terms)
        // Twelve terms arrive as 5, 5 and 2, which makes three pages; the short last page ends the
        // paging.
        assertEquals(listOf("Acceptance", "Arbitration", "Assignment", "Breach of contract", "Consideration",
            "Counteroffer", "Damages", "Force majeure", "Indemnity", "Offer", "Rescission", "Warranty"), terms(rv, 3))
        // terms scrolled to position 11 last, so that row is still bound.
        val row = rv.findViewHolderForAdapterPosition(11)!!.itemView
        assertEquals("A promise that a fact is true.", row.findViewById<TextView>(R.id.hy).text)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.an).visibility)
    }

    @Test
    fun failuresShowTheMessageOfTheirCode() {
        // Opening the screen with a subCategoryId starts its load, so the toast comes from that
        // load's failure.
        fun message(id: Int) = toast { open(Intent().putExtra("subCategoryId", id)) }
        PreferenceUtil.putString("token", "bogus")
        assertEquals("登录信息失效，请重新登录", message(1))
        PreferenceUtil.remove("token")
        // An id with no book gets the same network-error text as a stopped server.
        assertEquals("网络错误，请稍后重试", message(99))
        server.stop()
        assertEquals("网络错误，请稍后重试", message(1))
    }
}
