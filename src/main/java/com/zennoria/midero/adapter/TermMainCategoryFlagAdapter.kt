/*
 * Binds CategoryFlag items as selectable tags showing the category text. isCheck picks one
 * background and text color pair for the selected look and another for the unselected look. Colors
 * are resolved through the adapter's mContext.
 */
package com.zennoria.midero.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoria.midero.R
import com.zennoria.midero.entity.CategoryFlag

class TermMainCategoryFlagAdapter(layoutId: Int) : BaseQuickAdapter<CategoryFlag, BaseViewHolder>(layoutId) {

    override fun convert(helper: BaseViewHolder?, item: CategoryFlag?) {
        bindFlag(helper, item)
    }


    protected fun bindFlag(helper: BaseViewHolder?, flag: CategoryFlag?) {

        if (helper != null && flag != null) {
            helper.setText(R.id.i6, flag.category)
            // Both branches set both background and color, so a recycled row never keeps the other
            // state's styling.
            if (flag.isCheck) {
                helper.setBackgroundRes(R.id.i6, R.drawable.ac)
                helper.setTextColor(R.id.i6, ContextCompat.getColor(mContext, R.color.d9))
            } else {
                helper.setBackgroundRes(R.id.i6, R.drawable.ah)
                helper.setTextColor(R.id.i6, ContextCompat.getColor(mContext, R.color.al))
            }
        }
    }

}
