/*
 * Term list contract: the presenter loads a book's terms or a keyword or letter search, then later
 * pages by address. The View shows the first page, appends the later ones and keeps the next
 * address.
 */
package com.zennoria.midero.mvp.termlist

import com.zennoria.midero.entity.Term
import com.zennoria.midero.mvp.base.BasePresenter
import com.zennoria.midero.mvp.base.BaseView

class TermListContract {

    interface View : BaseView<Presenter> {

        fun showLoading(show: Boolean)

        fun showMessage(msg: String)

        /** null 表示已是最后一页 */
        fun setNextPageUrl(url: String?)

        fun showTerms(terms: ArrayList<Term>)

        fun appendTerms(terms: ArrayList<Term>)
    }

    interface Presenter : BasePresenter {

        fun getSubCategoryList(id: Int)

        /** letter 为 1 时按首字母查询，0 时按关键字查询 */
        fun searchByKeyword(word: String, letter: Int)

        fun loadMore(path: String)
    }
}
