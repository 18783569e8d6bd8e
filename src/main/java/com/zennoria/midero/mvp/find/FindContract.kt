/*
 * Pairs the find screen's view, which displays a list of OnlineStore entries, with a presenter
 * asked to produce that list.
 */
package com.zennoria.midero.mvp.find

import com.zennoria.midero.entity.OnlineStore
import com.zennoria.midero.mvp.base.BasePresenter
import com.zennoria.midero.mvp.base.BaseView

class FindContract {

    interface View : BaseView<Presenter> {

        fun showOnlineStoreList(stores: List<OnlineStore>)

    }

    interface Presenter : BasePresenter {

        fun getOnlineStoreList()
    }
}
