// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): own code, called members only.
package com.chad.library.adapter.base

import android.util.SparseIntArray
import com.chad.library.adapter.base.entity.MultiItemEntity

/** Picks each row's layout by the item's type, as added with addItemType. */
abstract class BaseMultiItemQuickAdapter<T : MultiItemEntity, K : BaseViewHolder>(data: MutableList<T>?) :
    BaseQuickAdapter<T, K>(0, data) {

    private val layouts = SparseIntArray()

    protected fun addItemType(type: Int, layoutResId: Int) {
        layouts.put(type, layoutResId)
    }

    override fun getItemViewType(position: Int): Int = data[position].getItemType()

    /**
     * A type that was never added gives layout 0 here, while the library returns its own not-found
     * constant.
     */
    override fun getLayoutId(viewType: Int): Int = layouts.get(viewType)
}
