/*
 * init builds TermListPresenter, sets the title from the extras, attaches a LoadMoreListener and
 * makes exactly one first request. The presenter answers through showTerms for page one,
 * appendTerms for later pages and setNextPageUrl for the address that follows.
 */
package com.zennoria.midero.mvp.termlist

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.zennoria.midero.R
import com.zennoria.midero.adapter.TermBookAdapter
import com.zennoria.midero.entity.Term
import com.zennoria.midero.mvp.base.BaseActivity

/**
 * 术语列表：activityTitle 为 10086 时列出 keyWord 字母开头的术语，否则列出 subCategoryId 这本术语书的术语；
 * 滑到底部时加载下一页
 */
class TermListActivity : BaseActivity(), TermListContract.View {

    override lateinit var presenter: TermListContract.Presenter
    private val adapter = TermBookAdapter(R.layout.item_term)
    private var nextPageUrl: String? = null

    override fun initLayout(): Int = R.layout.activity_term_list

    override fun init(savedInstanceState: Bundle?) {
        TermListPresenter(this)
        val extras = intent.extras
        // A missing activityTitle reads as 0 and a null bundle compares as null, so both give book
        // mode.
        val letterMode = extras?.getInt("activityTitle") == 10086
        initTitleBar(extras?.getString(if (letterMode) "keyWord" else "subCategoryName"))
        val rv = findViewById<RecyclerView>(R.id.rv_terms)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        // The listener is not kept and so is never reset; this screen shows only one first page.
        rv.addOnScrollListener(LoadMoreListener({ nextPageUrl }) { presenter.loadMore(it) })
        // Without extras the list stays empty and nothing is requested.
        if (extras == null) return
        if (letterMode) {
            // letter 1 asks for terms whose English starts with keyWord; a missing keyWord is sent
            // as an empty string.
            presenter.searchByKeyword(extras.getString("keyWord", ""), 1)
        } else {
            presenter.getSubCategoryList(extras.getInt("subCategoryId"))
        }
    }

    override fun showMessage(msg: String) = showShortToast(msg)

    override fun setNextPageUrl(url: String?) {
        nextPageUrl = url
    }

    override fun showTerms(terms: ArrayList<Term>) = adapter.setNewData(terms)

    override fun appendTerms(terms: ArrayList<Term>) = adapter.addData(terms)
}
