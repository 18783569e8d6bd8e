/*
 * Binds DefineAndSentence items into list rows showing the title, the content, an optional
 * sub-content and the source. Only the row at layout position 0 can show the sound icon, and only
 * when its content has no Chinese according to LanguageUtil. Taps on that icon reach the adapter's
 * child-click listener.
 */
package com.zennoria.midero.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoria.midero.R
import com.zennoria.midero.entity.DefineAndSentence
import com.zennoria.midero.util.LanguageUtil

class SentenceAdapter(layoutId: Int) : BaseQuickAdapter<DefineAndSentence, BaseViewHolder>(layoutId) {

    override fun convert(helper: BaseViewHolder?, item: DefineAndSentence?) {
        bindSentence(helper, item)
    }

    protected fun bindSentence(helper: BaseViewHolder?, sentence: DefineAndSentence?) {

        if (helper != null && sentence != null) {

            helper.setText(R.id.j3, sentence.title)

            val sound = helper.getView<ImageView>(R.id.cx)
            // The icon check goes by layout position, not by item data, so only the first
            // displayed row is a candidate.
            val layoutPosition = helper.layoutPosition
            if (layoutPosition == 0) {
                val content = sentence.content
                // Null content is checked as an empty string, which counts as non-Chinese, so the
                // icon is shown.
                if (LanguageUtil.isContainChinese(content ?: "")) {
                    sound.visibility = View.GONE
                } else {
                    sound.visibility = View.VISIBLE
                    helper.addOnClickListener(R.id.cx)
                }
            } else {
                sound.visibility = View.GONE
            }

            helper.setText(R.id.i_, sentence.content)
            // Both the visibility and the text are guarded by the same emptiness test, so an empty
            // sub-content leaves any old text unchanged but hidden.
            helper.setVisible(R.id.j1, !sentence.subContent.isNullOrEmpty())
            if (!sentence.subContent.isNullOrEmpty()) {
                helper.setText(R.id.j1, sentence.subContent)
            }

            // Square brackets are removed, so "[a, b]" is shown as "a, b". A null source is shown
            // as an empty string.
            helper.setText(R.id.j0,"${sentence.source ?: ""}".replace("[","").replace("]",""))
        }

    }

}
