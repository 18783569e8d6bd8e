/*
 * Pairs an empty View and Presenter interface for this screen's MVP contract, adding nothing to
 * the base types.
 */
package com.zennoria.midero.mvp.mine

import com.zennoria.midero.mvp.base.BasePresenter
import com.zennoria.midero.mvp.base.BaseView

class MineContract {
    interface View : BaseView<Presenter> {

    }

    interface Presenter : BasePresenter {

    }
}
