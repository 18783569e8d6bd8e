/*
 * Search screen contract: the presenter searches by keyword and loads pages by full address, and
 * the View shows, appends and pages results.
 */
package com.zennoria.midero.mvp.search

import com.zennoria.midero.entity.Term
import com.zennoria.midero.mvp.base.BasePresenter
import com.zennoria.midero.mvp.base.BaseView

class SearchContract {

    interface View : BaseView<Presenter> {

        fun showLoading(show: Boolean)

        fun showMessage(msg: String)

        fun setNextPageUrl(url: String?)

        fun showTerms(terms: ArrayList<Term>)

        fun appendTerms(terms: ArrayList<Term>)
    }

    interface Presenter : BasePresenter {

        fun searchByKeyword(word: String)

        fun loadMore(path: String)
    }
}
