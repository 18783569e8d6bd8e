/*
 * Handles the login screen's logic. It checks phone-and-password input, or fetches a QQ or WeChat
 * profile through the Umeng share SDK. It then sends the credentials to AccountApi. When a
 * response passes reqSuccess, it writes the token, profile and VIP data into UserStore and calls
 * the view's login with a type code. The presenter registers itself on the view when it is
 * constructed, and each SDK or network call starts with the progress indicator shown. Social
 * logins first store the platform profile in UserStore, then pass its identifiers to the private
 * thirdLogin, which handles the server response the same way pwLogin does.
 */
package com.zennoria.midero.mvp.login

import com.zennoria.midero.entity.Login
import com.zennoria.midero.request.result.LoginResult
import com.midero.request.AccountApi
import com.midero.request.ResponseListener
import com.zennoria.midero.util.LogUtil
import com.zennoria.midero.util.MyToast
import com.zennoria.midero.util.AppStateUtil
import com.zennoria.midero.util.UserStore
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginPresenter(val v: LoginContract.View) : LoginContract.Presenter {

    /**
     * Because the presenter sets itself on the view here, the view can call back into it as soon
     * as it is constructed, with no separate setter call.
     */
    init {
        v.presenter = this
    }

    /**
     * Validation checks only length and emptiness. An 11-character account passes, but a
     * 10-character one such as 1380013800 is rejected with a toast before the spinner is shown or
     * any request is sent.
     */
    override fun pwLogin(account: String, password: String) {
        if (account.length < 11) {
            MyToast.show("请输入正确的手机号!")
            return
        }
        if (password.isEmpty()) {
            MyToast.show("请输入正确的密码!")
            return
        }
        v.showProcess(true)
        val login = Login()
        LogUtil.log("account: $account")
        login.phone = account
        login.password = password
        // The fixed status SHIP is sent with every password login.
        login.status = "SHIP"

        // A new AccountApi is created for each call, and the listener below receives the
        // asynchronous outcome.
        AccountApi().let {
            it.login(login, object : ResponseListener<LoginResult> {
                override fun complete(code: Int, result: LoginResult?) {
                    // A call counts as successful only when a result arrives and its code passes
                    // AppStateUtil.reqSuccess.
                    if (result != null && AppStateUtil.reqSuccess(result.code)) {
                        UserStore.token = result.token!!
                        // 0 = password login
                        UserStore.status = 0
                        // A null name or expiry is stored as an empty string. The logo is
                        // overwritten only when the server sends one, so any earlier value stays.
                        UserStore.name = result.name ?: ""
                        result.logo?.let { logo ->
                            UserStore.logo = logo
                        }
                        UserStore.vip = result.vip
                        UserStore.vipExpire = result.vip_expire ?: ""
                        UserStore.phone = account
                        v.login(0)
                    } else {
                        LogUtil.log("响应结果为null")
                        v.showToast(result?.msg ?: "网络错误，请稍后重试")
                    }
                    // Hiding progress after the branch covers both a successful and a rejected
                    // response in one place.
                    v.showProcess(false)
                }

                // A transport failure ignores msg and always shows the same fixed network-error
                // toast.
                override fun error(msg: String?) {
                    v.showProcess(false)
                    v.showToast("网络错误，请稍后重试")
                }

            })
        }
    }

    override fun qqLogin() {
        v.showProcess(true)
        UMShareAPI.get(v.activity).getPlatformInfo(v.activity, SHARE_MEDIA.QQ, object : UMAuthListener {
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                // If data is null or a key is absent, the matching value is null.
                val name = data?.get("name")
                val iconUrl = data?.get("iconurl")
                val unionId = data?.get("unionid")
                val openId = data?.get("openid")

                LogUtil.log(data.toString())
                // Profile fields are saved before the server login, so they stay in UserStore even
                // if thirdLogin is rejected.
                UserStore.logo = iconUrl ?: ""
                UserStore.name = name ?: ""
                UserStore.unionId = unionId ?: ""
                UserStore.openId = openId?: ""

                // For a missing key, toString on the null value passes the literal text null to
                // thirdLogin rather than an empty string.
                this@LoginPresenter.thirdLogin("QQ", unionId.toString(), name.toString(), openId.toString())
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                v.showProcess(false)
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                v.showProcess(false)
            }

            override fun onStart(platform: SHARE_MEDIA?) {

            }

        })

    }

    override fun wxLogin() {
        v.showProcess(true)
        UMShareAPI.get(v.activity).getPlatformInfo(v.activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                // WeChat uses the uid key as the union id sent to the server, while the QQ path
                // reads unionid.
                val uid = data?.get("uid")
                val name = data?.get("name")
                val iconUrl = data?.get("iconurl")
                val openId = data?.get("openid")

                UserStore.logo = iconUrl ?: ""
                UserStore.name = name ?: ""
                UserStore.unionId = uid ?: ""
                UserStore.openId = openId?: ""

                LogUtil.log("uid $uid, name $name, iconUrl $iconUrl, openId $openId")
                this@LoginPresenter.thirdLogin("wechat", uid.toString(), name.toString(), openId.toString())
            }

            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                LogUtil.log("onCancel")
                v.showProcess(false)
                // Unlike the QQ path, a cancelled WeChat login also shows a toast.
                v.showToast("取消微信登录!")
            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?) {
                LogUtil.log("onError")
                v.showProcess(false)
            }

            override fun onStart(platform: SHARE_MEDIA?) {
                LogUtil.log("onStart")
            }

        })

    }

    /**
     * The type string goes to the server unchanged and is also mapped to a local login type below.
     */
    private fun thirdLogin(type: String, unionId: String, name: String, openId: String) {
        AccountApi().let {
            it.thirdLogin(type, unionId, name, openId, object : ResponseListener<LoginResult> {
                override fun complete(code: Int, result: LoginResult?) {
                    // A login needs a result whose code passes reqSuccess; a refusal goes to else.
                    if (result != null && AppStateUtil.reqSuccess(result.code)) {
                        LogUtil.log(result.token!!)
                        // 1 = QQ, 2 = WeChat, 0 = other
                        val stType = when(type) {
                            "wechat" -> {
                                2
                            }
                            "QQ" -> {
                                1
                            }
                            else -> 0
                        }
                        v.login(stType)
                        // Name and logo were already stored by the platform callback, so only the
                        // token and VIP fields come from this response.
                        UserStore.token = result.token!!
                        UserStore.vip = result.vip
                        UserStore.vipExpire = result.vip_expire ?: ""
                    } else {
                        // Unlike pwLogin, a rejected third-party response shows the fixed
                        // network-error toast instead of result.msg.
                        LogUtil.log("响应结果为null")
                        v.showProcess(false)
                        v.showToast("网络错误，请稍后重试")
                    }
                }

                override fun error(msg: String?) {
                    LogUtil.log(msg.toString())
                    v.showProcess(false)
                    v.showToast("网络错误，请稍后重试")
                }

            })
        }
    }

}
