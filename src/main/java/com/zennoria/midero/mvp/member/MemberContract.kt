/*
 * Member screen contract: the presenter loads member info, the price and payment orders, and the
 * View shows them and starts wx_pay or ali_pay with an order string.
 */
package com.zennoria.midero.mvp.member

import com.zennoria.midero.mvp.base.BasePresenter
import com.zennoria.midero.mvp.base.BaseView

class MemberContract {

    interface View : BaseView<Presenter> {

        fun showToast(msg: String)

        /** 已登录时显示会员信息，未登录时打开登录页 */
        fun gotoLogin()

        fun setVipPrice(price: String)

        fun prepareWxPay()

        fun startWxPay(order: String)

        fun startZfbPay(order: String)
    }

    interface Presenter : BasePresenter {

        fun getMemberInfo()

        fun obtainVipPrice()

        fun pay(type: String, payType: String)
    }
}
