/*
 * Drives the membership screen: it refreshes the stored account state, fetches the VIP price and
 * starts a payment order through either WeChat Pay or Alipay. Each method shows the progress
 * indicator, sends one request with an anonymous ResponseListener, and hides the indicator again
 * in both complete and error. Failures mostly follow one pattern: an invalid token, or code 205 in
 * the price call, leads to showKickedOut, code 401 shows a re-login toast, and anything else shows
 * a network toast. The payment callbacks treat a present order_str as success whatever the
 * response code is.
 */
package com.zennoria.midero.mvp.member

import com.zennoria.midero.util.AppStateUtil
import com.zennoria.midero.util.UserStore
import com.zennoria.midero.util.LogUtil
import com.midero.request.AccountApi
import com.midero.request.PayRequestManager
import com.midero.request.ResponseListener
import com.zennoria.midero.request.result.LoginResult
import com.zennoria.midero.request.result.VipPriceResult
import com.zennoria.midero.request.result.WXPayResult
import com.zennoria.midero.request.result.ZhiFuBaoPayResult

class MemberPresenter(val view: MemberContract.View) : MemberContract.Presenter {

    /**
     * Registers itself on the view during construction, so the view holds this presenter.
     */
    init {
        view.presenter = this
    }

    override fun getMemberInfo() {
        view.showProcess(true)

        AccountApi().getUserInfo(object  : ResponseListener<LoginResult>{
            override fun complete(status: Int, result: LoginResult?) {
                // Success needs both a non-null result and a code accepted by
                // AppStateUtil.reqSuccess; the token, VIP flag and expiry are then stored through
                // UserStore before view.gotoLogin runs.
                if (result != null && AppStateUtil.reqSuccess(result.code)){
                    val token = result.token as String
                    UserStore.saveToken(token)
                    UserStore.saveVip(result.vip)
                    // A null expiry is stored as an empty string.
                    UserStore.saveVipExpire(result.vip_expire ?: "")
                    view.gotoLogin()
                }else{
                    when {
                        AppStateUtil.isTokenInvalid(result?.code) -> showKickedOut()
                        "401" == result?.code -> {
                            view.showToast("登录信息失效，请重新登录")
                            view.gotoLogin()
                        }
                        else -> view.showToast("网络错误，请稍后重试")
                    }
                }
                // Runs after every completed response, success or not, but not on a transport
                // error.
                AppStateUtil.notifyRefresh()
                view.showProcess(false)
            }

            override fun error(info: String?) {
                view.showToast("网络错误，请稍后重试")
                view.showProcess(false)
            }

        })

    }

    override fun obtainVipPrice() {
        view.showProcess(true)

        val viewListener = object : ResponseListener<VipPriceResult> {
            override fun complete(status: Int, result: VipPriceResult?) {
                // The spinner is hidden first here, before the response code is examined.
                view.showProcess(false)
                val responseCode = result?.code
                val responseData = result?.data
                // Raw codes are compared here instead of the AppStateUtil helpers; a 200 with null
                // data updates nothing and shows no toast.
                if (responseCode == "401") {
                    view.showToast("登录信息失效，请重新登录")
                }else if (responseCode == "205"){
                    showKickedOut()
                } else if (responseCode == "200"){
                    if (responseData != null) {
                        var priceStr = "0.0"
                        // Each index is logged, but only index 0 sets the price, so the view gets
                        // the first entry's price; an empty list leaves "0.0".
                        responseData.forEachIndexed { index, vipPrice ->
                            LogUtil.log("$index")
                            when(index){
                                0 -> priceStr = "${vipPrice.price}"
                            }
                        }
                        view.setVipPrice(priceStr)
                    }
                } else {
                    view.showToast("网络错误，请稍后重试")
                }
            }

            override fun error(info: String?) {
                view.showProcess(false)
                view.showToast("网络错误，请稍后重试")
            }
        }

        AccountApi().getVipPrice(viewListener)
    }

    override fun pay(type: String, payType: String) {
        view.showProcess(true)

        // every pay type other than Alipay goes through WeChat Pay
        when {
            payType != "ali_pay" -> {
                val viewListener = object : ResponseListener<WXPayResult> {
                    override fun complete(status: Int, result: WXPayResult?) {
                        val responseData = result?.order_str
                        // Success is decided by order_str alone; the view is prepared with
                        // prepareWxPay before startWxPay receives the order string.
                        if (responseData != null){
                            LogUtil.log("微信支付")
                            view.prepareWxPay()
                            view.startWxPay(responseData)
                        }else{
                            when {
                                AppStateUtil.isTokenInvalid(result?.code) -> showKickedOut()
                                "401" == result?.code -> view.showToast("登录信息失效，请重新登录")
                                else -> view.showToast("网络错误，请稍后重试")
                            }
                        }
                        view.showProcess(false)
                    }

                    override fun error(info: String?) {
                        view.showProcess(false)
                        LogUtil.log(info ?: "未知错误!")
                        view.showToast("网络错误，请稍后重试")
                    }
                }
                // type and payType are passed to the request unchanged.
                PayRequestManager().wxPay(type, payType, viewListener)
            }
            else -> {
                val viewListener = object : ResponseListener<ZhiFuBaoPayResult> {
                    override fun complete(status: Int, result: ZhiFuBaoPayResult?) {
                        val responseData = result?.order_str
                        if (responseData != null){
                            LogUtil.log("支付宝支付")
                            // The Alipay order is passed to the view in its toString form.
                            view.startZfbPay(responseData.toString())
                        }else{
                            when {
                                AppStateUtil.isTokenInvalid(result?.code) -> showKickedOut()
                                "401" == result?.code -> view.showToast("登录信息失效，请重新登录")
                                else -> view.showToast("网络错误，请稍后重试")
                            }
                        }
                        view.showProcess(false)
                    }

                    override fun error(info: String?) {
                        view.showProcess(false)
                        LogUtil.log(info ?: "未知错误!")
                        view.showToast("网络错误，请稍后重试")
                    }
                }
                // type and payType are passed to the request unchanged, as in the WeChat branch.
                PayRequestManager().zfbPay(type, payType, viewListener)
            }
        }

    }

    /**
     * Shows the toast before opening login, the same order as the handler in MainPresenter.
     */
    private fun showKickedOut() {
        view.showToast("检测到账号在其它位置登录")
        view.startLogin()
    }
}
