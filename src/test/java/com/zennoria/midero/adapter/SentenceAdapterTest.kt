/*
 * Binds SentenceAdapter rows inside a measured RecyclerView and checks what each row shows. The
 * view cx appears only on the first row, and only when its content has no Chinese. j0 shows the
 * source list joined with ", ", and j1 shows sub-content only for a row that has it.
 */
package com.zennoria.midero.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import com.zennoria.midero.R
import com.zennoria.midero.entity.DefineAndSentence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SentenceAdapterTest {

    /**
     * Every row gets the same title and the same two sources, so only the content and sub-content
     * vary between cases.
     */
    private fun row(content: String) = DefineAndSentence().apply {
        title = "释义"; this.content = content; source = listOf("牛津", "柯林斯")
    }

    @Test
    fun soundIconOnlyOnAnEnglishFirstRowAndSubContentOnlyOnItsOwnRow() {
        val list = RecyclerView(RuntimeEnvironment.getApplication())
        val adapter = SentenceAdapter(R.layout.item_sentence)
        list.layoutManager = LinearLayoutManager(list.context)
        list.adapter = adapter
        // setNewData followed by an exact 480x800 measure and layout makes the list create and
        // bind its child views, which are returned in screen order.
        fun show(vararg rows: DefineAndSentence): List<View> {
            adapter.setNewData(rows.toList())
            list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        val rows = show(row("an English sentence"), row("another one"))
        // Both rows are English, yet only the first one shows cx.
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.cx).visibility })
        assertEquals("牛津, 柯林斯", rows[0].findViewById<TextView>(R.id.j0).text.toString())
        // With source set to null, j0 is left empty.
        val zh = show(row("一个中文句子").apply { source = null })[0]
        assertEquals(View.GONE to "", zh.findViewById<View>(R.id.cx).visibility to zh.findViewById<TextView>(R.id.j0).text.toString())

        // a reused row whose new item has no sub-content hides the last one's
        val j1 = show(row("pay").apply { subContent = "付款" })[0].findViewById<TextView>(R.id.j1)
        assertEquals(View.VISIBLE to "付款", j1.visibility to j1.text.toString())
        // Asserts only that j1 is not VISIBLE, so GONE and INVISIBLE both pass.
        assertNotEquals(View.VISIBLE, show(row("another"))[0].findViewById<View>(R.id.j1).visibility)
    }
}
