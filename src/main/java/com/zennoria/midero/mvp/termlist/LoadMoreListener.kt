/*
 * onScrolled also fires after layout changes, and canScrollVertically(1) returning false means the
 * bottom is showing. requested stops repeated bottom events from loading one address twice. A new
 * address from the next page passes the check, so paging continues until nextPage returns null.
 */
package com.zennoria.midero.mvp.termlist

import android.support.v7.widget.RecyclerView

/** 列表滑到底部时把下一页地址（nextPage）交给 load；每个地址只加载一次，直到 reset */
class LoadMoreListener(private val nextPage: () -> String?, private val load: (String) -> Unit) :
    RecyclerView.OnScrollListener() {

    private var requested: String? = null

    /** 列表换成新的第一页时调用，其下一页地址可与已加载过的相同 */
    fun reset() {
        requested = null
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val url = nextPage()
        if (url != null && url != requested && !recyclerView.canScrollVertically(1)) {
            requested = url
            load(url)
        }
    }
}
