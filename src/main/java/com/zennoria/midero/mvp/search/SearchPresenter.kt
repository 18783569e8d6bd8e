/*
 * Runs keyword searches for terms and turns each response into view calls for the terms, the
 * next-page URL, messages and the loading indicator. A first search replaces the shown list
 * through showTerms, while loadMore adds to it through appendTerms.
 */
package com.zennoria.midero.mvp.search

import com.zennoria.midero.entity.Term
import com.zennoria.midero.util.AppStateUtil
import com.zennoria.midero.util.LogUtil
import com.midero.request.ResponseListener
import com.midero.request.TermRequest
import com.zennoria.midero.request.result.TermListResult

class SearchPresenter(val view: SearchContract.View) : SearchContract.Presenter {
    /**
     * Registers itself with the view as soon as it is constructed, so the view can call back into
     * it.
     */
    init {
        view.presenter = this
    }

    override fun searchByKeyword(word: String) {
        // This search always passes 0 as the second argument.
        TermRequest().searchByKeyword(word, 0, object : ResponseListener<TermListResult?> {
            override fun error(msg: String?) {
                LogUtil.log(msg ?: "未知错误!")
                view.showLoading(false)
                view.showMessage("网络错误，请稍后重试")
            }

            override fun complete(code: Int, result: TermListResult?) {
                val resultCode = result?.code
                val resultData = result?.data
                if (AppStateUtil.reqSuccess(resultCode) && resultData != null) {
                    val data: ArrayList<Term>? = resultData.data
                    // The next-page URL is handed over before the terms are shown, so the view
                    // already has it when it later asks for more.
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
            // This error path shows a message but leaves the loading indicator untouched.
            override fun error(msg: String?) {
                LogUtil.log(msg ?: "未知错误!")
                view.showMessage("网络错误，请稍后重试")
            }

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
            }
        })
    }
}
