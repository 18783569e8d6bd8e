/*
 * Loads MainActivity against the StubServer's term data and checks that the book list and the flag
 * strip work together. The book list has a header row per category, each followed by its books,
 * and the flag list has one entry per category that has books. Scrolling checks the flag of the
 * category in view, and tapping a flag scrolls that category's header to the top. Pull to refresh,
 * and AppStateUtil.notifyRefresh followed by a resume, both reload the list and check the first
 * flag again.
 */
package com.zennoria.midero.mvp.main

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zennoria.midero.R
import com.zennoria.midero.ServerTest
import com.zennoria.midero.adapter.TermCategoryAdapter
import com.zennoria.midero.adapter.TermMainCategoryFlagAdapter
import com.zennoria.midero.entity.MainCategory
import com.zennoria.midero.mvp.base.MainActivity
import com.zennoria.midero.util.AppStateUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest : ServerTest() {

    @Test
    fun listsTheServersTermBooks() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val books = activity.findViewById<RecyclerView>(R.id.rv_term_book_category)
        val flagList = activity.findViewById<RecyclerView>(R.id.rv_main_category_flag)
        val flags = flagList.adapter as TermMainCategoryFlagAdapter
        // The rows fill in after the request answers on the main thread, so the test waits for any
        // row at all.
        waitFor { (books.adapter?.itemCount ?: 0) > 0 }

        // a header row per category with its book count, then a row per book
        val rows = (0 until books.adapter!!.itemCount).map { (books.adapter as TermCategoryAdapter).getItem(it) }
        val header = rows[0] as MainCategory
        assertEquals("法律" to 2, header.category to header.subCategory!!.size)
        val book = rows[1] as MainCategory.SubCategory
        // The book name keeps its line breaks, and bookPhotoType is 1 here but 2 for the book at
        // position 5.
        assertEquals("Contract\nLaw\nTerms" to 1, book.bookName to book.bookPhotoType)
        // a category without books has its header row but no flag
        assertEquals("医学", (rows[3] as MainCategory).category)
        // The two books of the first category sit at 1 and 2 and the empty category at 3, so the
        // next header is at 4 and its first book at 5.
        assertEquals(2, (rows[5] as MainCategory.SubCategory).bookPhotoType)
        // one flag per category that has books, the first checked
        assertEquals(listOf("法律" to true, "商务" to false), flags.data.map { it.category to it.isCheck })

        // scrolling checks the flag of the category in view
        val exactly = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        val manager = books.layoutManager as LinearLayoutManager
        // Puts position 5 at the top, and the exact 1000x150 layout keeps only a few rows in view
        // so that scrolling changes the visible category.
        manager.scrollToPositionWithOffset(5, 0)
        books.measure(exactly(1000), exactly(150)); books.layout(0, 0, 1000, 150)
        // Moving up 10 px brings the end of header row 4 into view, so the flag for that category,
        // the second one, is checked.
        books.scrollBy(0, -10)
        assertEquals(listOf(false, true), flags.data.map { it.isCheck })
        // A long scroll up reaches the top, where the first category's flag is checked again.
        books.scrollBy(0, -2000)
        assertEquals(listOf(true, false), flags.data.map { it.isCheck })

        // a flag tap brings its category's header to the top and checks only that flag
        flagList.measure(0, 0); flagList.layout(0, 0, 1000, 200)
        flagList.getChildAt(1).performClick()
        books.measure(exactly(1000), exactly(150)); books.layout(0, 0, 1000, 150)
        // Position 4 is the second category's header, now the first visible row.
        assertEquals(4, manager.findFirstVisibleItemPosition())
        assertEquals(listOf(false, true), flags.data.map { it.isCheck })

        // pull to refresh reloads: the new list checks the first flag again
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(activity.findViewById(R.id.srl_main), "mListener").onRefresh()
        waitFor { flags.data.first().isCheck }

        // returning after a login reloads
        flagList.getChildAt(1).performClick()
        controller.pause()
        // Flags a refresh while the screen is paused, and the reload follows the resume.
        AppStateUtil.notifyRefresh()
        controller.resume()
        waitFor { flags.data.first().isCheck }
        // After the reload the first flag still reads "法律", so the category order is unchanged.
        assertEquals("法律", flagList.getChildAt(0).findViewById<TextView>(R.id.i6).text)
    }
}
