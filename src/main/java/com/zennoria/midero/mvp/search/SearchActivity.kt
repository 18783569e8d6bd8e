/*
 * Keyword search screen: each search replaces the list, and reaching the bottom appends the next
 * page. The presenter stores the next address through setNextPageUrl. LoadMoreListener reads that
 * address on each scroll and hands it to presenter.loadMore.
 */
package com.zennoria.midero.mvp.search

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.zennoria.midero.R
import com.zennoria.midero.adapter.TermBookAdapter
import com.zennoria.midero.entity.Term
import com.zennoria.midero.mvp.base.BaseActivity
import com.zennoria.midero.mvp.termlist.LoadMoreListener
import com.zennoria.midero.util.CommonUtil

/** 关键字搜索术语，滑到底部时加载下一页 */
class SearchActivity : BaseActivity(), SearchContract.View {

    override lateinit var presenter: SearchContract.Presenter
    private val adapter = TermBookAdapter(R.layout.item_term)
    private var nextPageUrl: String? = null
    /**
     * Both lambdas read nextPageUrl and presenter only when invoked, so presenter need not be set
     * while the activity is constructed.
     */
    private val loadMore = LoadMoreListener({ nextPageUrl }) { presenter.loadMore(it) }

    override fun initLayout(): Int = R.layout.activity_search

    override fun init(savedInstanceState: Bundle?) {
        SearchPresenter(this)
        initTitleBar("搜索")
        val keyword = findViewById<EditText>(R.id.et_keyword)
        val rv = findViewById<RecyclerView>(R.id.rv_terms)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        rv.addOnScrollListener(loadMore)
        // Input that is empty after trimming sends nothing; otherwise CommonUtil.hintKeyBoard is
        // called before searching.
        val search = {
            val word = keyword.text.toString().trim()
            if (word.isNotEmpty()) {
                CommonUtil.hintKeyBoard(this)
                presenter.searchByKeyword(word)
            }
        }
        findViewById<View>(R.id.btn_search).setOnClickListener { search() }
        keyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            // Returns true only for the search action, which consumes it; other editor actions
            // keep their default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    override fun showMessage(msg: String) = showShortToast(msg)

    override fun setNextPageUrl(url: String?) {
        nextPageUrl = url
    }

    override fun showTerms(terms: ArrayList<Term>) {
        // A new search's first page may carry the same next address as an earlier one, so the
        // listener's remembered address is cleared first.
        loadMore.reset()
        adapter.setNewData(terms)
    }

    override fun appendTerms(terms: ArrayList<Term>) = adapter.addData(terms)
}
