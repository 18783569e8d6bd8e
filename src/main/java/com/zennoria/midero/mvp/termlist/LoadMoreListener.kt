package com.zennoria.midero.mvp.termlist

import android.support.v7.widget.RecyclerView

/** 列表滑到底部时把下一页地址（nextPage）交给 load；每个地址只加载一次 */
class LoadMoreListener(private val nextPage: () -> String?, private val load: (String) -> Unit) :
    RecyclerView.OnScrollListener() {

    private var requested: String? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val url = nextPage()
        if (url != null && url != requested && !recyclerView.canScrollVertically(1)) {
            requested = url
            load(url)
        }
    }
}
