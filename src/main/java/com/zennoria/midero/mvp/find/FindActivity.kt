/*
 * init builds FindPresenter, which must assign presenter, then sets up the title, list and click
 * handling before asking for stores. The presenter answers through showOnlineStoreList, which
 * replaces the whole adapter data.
 */
package com.zennoria.midero.mvp.find

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennoria.midero.R
import com.zennoria.midero.entity.OnlineStore
import com.zennoria.midero.mvp.base.BaseActivity

/** 发现：列出在线商店，点击打开其地址 */
class FindActivity : BaseActivity(), FindContract.View {

    override lateinit var presenter: FindContract.Presenter

    private val adapter = object : BaseQuickAdapter<OnlineStore, BaseViewHolder>(R.layout.item_store) {
        override fun convert(helper: BaseViewHolder?, item: OnlineStore?) {
            helper?.setText(R.id.tv_name, item?.name)
            helper?.getView<android.widget.ImageView>(R.id.iv_icon)?.setImageResource(item?.icon ?: 0)
        }
    }

    override fun initLayout(): Int = R.layout.activity_find

    override fun init(savedInstanceState: Bundle?) {
        // The constructor's result is not kept; presenter is lateinit and is read a few lines on,
        // which throws unless this constructor assigned it.
        FindPresenter(this)
        initTitleBar("发现")
        val rv = findViewById<RecyclerView>(R.id.rv_stores)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // position indexes the adapter's data; a store with a null address does nothing when
        // tapped.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItem(position)?.address?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
        }
        presenter.getOnlineStoreList()
    }

    override fun showOnlineStoreList(stores: List<OnlineStore>) = adapter.setNewData(stores)
}
