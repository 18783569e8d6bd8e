/*
 * Pairs the main screen's View and Presenter: obtainTermBookList fetches the term books, and the
 * View receives toasts, category labels, the label-to-row positions and the category list.
 */
package com.zennoria.midero.mvp.main

import com.zennoria.midero.entity.CategoryFlag
import com.zennoria.midero.entity.MainCategory
import com.zennoria.midero.mvp.base.BasePresenter
import com.zennoria.midero.mvp.base.BaseView

class MainContract {

    interface View : BaseView<Presenter> {

        fun showToast(msg: String)

        fun showCategoryFlag(books: List<CategoryFlag>)

        /** 分类名 -> 分类行在列表中的位置 */
        fun initItemPosition(map: HashMap<String, Int>)

        fun showTermBook(books: List<MainCategory>)
    }

    interface Presenter : BasePresenter {

        fun obtainTermBookList()
    }
}
