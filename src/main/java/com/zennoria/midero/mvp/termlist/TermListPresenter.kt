/*
 * Fills a term list from either a subcategory or a keyword search, then pages through further
 * results. Both loaders turn the loading indicator on first, replace the list on success, and turn
 * the indicator off in both error and complete. loadMore appends to the list and also turns the
 * indicator off, though it never turns it on. Each successful response passes its next-page URL to
 * the view.
 */
package com.zennoria.midero.mvp.termlist

import com.zennoria.midero.entity.Term
import com.zennoria.midero.util.AppStateUtil
import com.zennoria.midero.util.LogUtil
import com.midero.request.ResponseListener
import com.midero.request.TermRequest
import com.zennoria.midero.request.result.TermListResult

class TermListPresenter(val view: TermListContract.View) : TermListContract.Presenter {
    override fun getSubCategoryList(id: Int) {
        // Turned on before the request, so the view signals progress until complete or error turns
        // it off.
        view.showLoading(true)
        TermRequest().getSubCategoryList(id, object : ResponseListener<TermListResult?> {
            // On error the indicator is hidden, but no message is shown, unlike a failing
            // complete.
            override fun error(msg: String?) {
                LogUtil.log(msg ?: "未知错误")
                view.showLoading(false)
            }

            override fun complete(code: Int, result: TermListResult?) {
                val resultCode = result?.code
                val resultData = result?.data
                // Success needs both a success code and a non-null data page. Anything else ends
                // in one of the two messages.
                if (AppStateUtil.reqSuccess(resultCode) && resultData != null) {
                    val data: ArrayList<Term>? = resultData.data
                    view.setNextPageUrl(resultData.next_page_url)
                    view.showTerms(data!!)
                } else if ("401" == result?.code) {
                    view.showMessage("登录信息失效，请重新登录")
                } else {
                    view.showMessage("网络错误，请稍后重试")
                }
                view.showLoading(false)
            }
        })
    }

    override fun searchByKeyword(word: String, letter: Int) {
        view.showLoading(true)
        // The letter argument is passed through to the request unchanged.
        TermRequest().searchByKeyword(word,letter, object : ResponseListener<TermListResult?> {
            override fun error(msg: String?) {
                LogUtil.log(msg ?: "未知错误!")
                view.showLoading(false)
            }

            override fun complete(code: Int, result: TermListResult?) {
                val resultCode = result?.code
                val resultData = result?.data
                if (AppStateUtil.reqSuccess(resultCode) && resultData != null) {
                    val data: ArrayList<Term>? = resultData.data
                    view.setNextPageUrl(resultData.next_page_url)
                    view.showTerms(data!!)
                } else if ("401" == result?.code) {
                    view.showMessage("登录信息失效，请重新登录")
                } else {
                    view.showMessage("网络错误，请稍后重试")
                }
                view.showLoading(false)
            }
        })
    }

    override fun loadMore(path: String) {
        LogUtil.log(path)
        TermRequest().loadMore(path, object : ResponseListener<TermListResult?> {
            override fun error(msg: String?) {
                LogUtil.log(msg ?: "未知错误!")
                view.showLoading(false)
            }

            // A successful page is appended instead of replacing the list, and its next-page URL
            // is handed to the view.
            override fun complete(code: Int, result: TermListResult?) {
                val resultCode = result?.code
                val resultData = result?.data
                if (AppStateUtil.reqSuccess(resultCode) && resultData != null) {
                    val data: ArrayList<Term>? = resultData.data
                    LogUtil.log("next", resultData.next_page_url.toString())
                    view.setNextPageUrl(resultData.next_page_url)
                    view.appendTerms(data!!)
                } else if ("401" == result?.code) {
                    view.showMessage("登录信息失效，请重新登录")
                } else {
                    view.showMessage("网络错误，请稍后重试")
                }
                view.showLoading(false)
            }
        })
    }

    /**
     * Registers itself with the view once construction reaches this block.
     */
    init {
        view.presenter = this
    }
}
