/*
 * Binds each Term to a row showing its English name and definitions, plus a checkable view. That
 * view is always shown checked and reports taps through the adapter's child-click listener.
 */
package com.zennoria.midero.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoria.midero.R
import com.zennoria.midero.entity.Term

class TermBookAdapter(layoutId: Int) : BaseQuickAdapter<Term, BaseViewHolder>(layoutId) {

    override fun convert(helper: BaseViewHolder?, item: Term?) {
        bindTerm(helper, item)
    }

    protected fun bindTerm(helper: BaseViewHolder?, term: Term?) {

        helper?.setText(R.id.hw, term?.english)//英文name
        helper?.setText(R.id.hy, term?.english_defines)//释义
        helper?.setVisible(R.id.an, true)
        // The checked state is forced on every bind, so a toggle is not kept once the row is
        // rebound.
        helper?.setChecked(R.id.an, true)
        helper?.addOnClickListener(R.id.an)
    }
}
