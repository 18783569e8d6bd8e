/*
 * Account requests go to the server through NetManager.accountService, and each reply is passed to
 * a caller's ResponseListener. Each public method gets an observable from the service, applies
 * RequestUtil.applySchedulers(), and subscribes with a success handler and an error handler built
 * for that call's listener. The success handlers read the HTTP status and body out of a Retrofit
 * Result and call listener.complete. The error handlers call listener.error with the throwable's
 * message. The class keeps no state, and each call creates new handlers, so calls do not depend on
 * one another and can be made in any order.
 */
package com.midero.request

import android.annotation.SuppressLint
import com.zennoria.midero.request.result.BaseResult
import com.zennoria.midero.request.result.LoginResult
import com.zennoria.midero.request.result.VipPriceResult
import com.zennoria.midero.entity.Login

import io.reactivex.functions.Consumer
import retrofit2.adapter.rxjava2.Result

/**
 * The Disposable from each subscribe is thrown away, so lint's CheckResult warning is turned off
 * for the whole class; no method here can cancel a request once it starts.
 */
@SuppressLint("CheckResult")
class AccountApi {
    /**
     * Uses the LoginResultConsumer1/ErrorConsumer1 pair, which thirdLogin and getUserInfo also
     * use.
     */
    fun attemptLogin(account: String, password: String, listener: ResponseListener<LoginResult>) {
        NetManager.accountService.login(account, password)
                .compose(RequestUtil.applySchedulers())
                .subscribe(LoginResultConsumer1(listener), ErrorConsumer1(listener))
    }

    /**
     * This two-argument register is a different service call from the four-argument one used by
     * register below.
     */
    fun attemptRegister(account: String, password: String, listener: ResponseListener<LoginResult>) {
        NetManager.accountService.register(account, password)
                .compose(RequestUtil.applySchedulers())
                .subscribe(LoginResultConsumer2(listener), ErrorConsumer2(listener))
    }

    /**
     * Sends only the given user id and reports a LoginResult through the same path as login.
     */
    fun wxRequestCloudBind(wxUserId: String, listener: ResponseListener<LoginResult>) {
        NetManager.accountService.wxRequestCloudBind(wxUserId)
                .compose(RequestUtil.applySchedulers())
                .subscribe(LoginResultConsumer3(listener), ErrorConsumer3(listener))
    }

    /**************************************
     *1 2 3 函数绑定Consumer类
     **************************************/
    internal class LoginResultConsumer1 (private val listener: ResponseListener<LoginResult>) : Consumer<Result<LoginResult>> {

        /**
         * Runs after applySchedulers, so any thread switch it sets up has already happened.
         */
        @Throws(Exception::class)
        override fun accept(o: Result<LoginResult>) {
            // If the Result holds an error instead of a response, response() is null and the code
            // becomes -1. For a reply with status 200, the listener gets (200, parsed body). For a
            // status such as 404, Retrofit gives a null body, so the listener gets (404, null).
            val code = o.response()?.code() ?: -1
            listener.complete(code, o.response()?.body())
        }
    }

    /**
     * Takes ResponseListener<*> because it only calls error, so it works for any listener type.
     */
    internal class ErrorConsumer1(private val listener: ResponseListener<*>) : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            // The message can be null, so listeners must accept a null error text.
            listener.error(throwable.message)
        }
    }

    /**
     * Does the same unwrapping as LoginResultConsumer1, but only attemptRegister uses it.
     */
    internal class LoginResultConsumer2(private val listener: ResponseListener<LoginResult>) : Consumer<Result<LoginResult>> {

        @Throws(Exception::class)
        override fun accept(o: Result<LoginResult>) {
            val code = o.response()?.code() ?: -1
            listener.complete(code, o.response()?.body())
        }
    }

    internal class ErrorConsumer2(private val listener: ResponseListener<*>) : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            listener.error(throwable.message)
        }
    }

    /**
     * Used only by wxRequestCloudBind, with the same status/body unwrapping.
     */
    internal class LoginResultConsumer3(private val listener: ResponseListener<LoginResult>) : Consumer<Result<LoginResult>> {

        @Throws(Exception::class)
        override fun accept(o: Result<LoginResult>) {
            val code = o.response()?.code() ?: -1
            listener.complete(code, o.response()?.body())
        }
    }

    internal class ErrorConsumer3(private val listener: ResponseListener<*>) : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            listener.error(throwable.message)
        }
    }

    /**
     * Sends the request object as given and reports a BaseResult with the same code/body rules as
     * the login handlers.
     */
    fun requestDirectLinkDownload(downloadUrlRequestParam: DownloadUrlRequestParam, listener: ResponseListener<BaseResult>) {
        NetManager.accountService.requestDirectLinkDownload(downloadUrlRequestParam)
                .compose(RequestUtil.applySchedulers())
                .subscribe(BaseResultConsumer1(listener), ErrorConsumer4(listener))
    }

    /**
     * Uses its own BaseResultConsumer2/ErrorConsumer5 pair, which behaves the same as the pair for
     * requestDirectLinkDownload.
     */
    fun requestInitImportData(executionInfoRequestParam: ExecutionInfoRequestParam, listener: ResponseListener<BaseResult>) {
        NetManager.accountService.requestInitImportData(executionInfoRequestParam)
                .compose(RequestUtil.applySchedulers())
                .subscribe(BaseResultConsumer2(listener), ErrorConsumer5(listener))
    }

    /**
     * Works like the two methods above, using BaseResultConsumer3/ErrorConsumer6.
     */
    fun requestUpdateTotalImportTime(syncRequestParam: SyncRequestParam, listener: ResponseListener<BaseResult>) {
        NetManager.accountService.requestUpdateTotalImportTime(syncRequestParam)
                .compose(RequestUtil.applySchedulers())
                .subscribe(BaseResultConsumer3(listener), ErrorConsumer6(listener))
    }

    /**************************************
     *4 5 6 函数绑定Consumer类
     **************************************/
    internal class BaseResultConsumer1(private val listener: ResponseListener<BaseResult>) : Consumer<Result<BaseResult>> {

        /**
         * A BaseResult listener gets -1 and null when no HTTP response exists, just as the
         * LoginResult handlers do.
         */
        @Throws(Exception::class)
        override fun accept(o: Result<BaseResult>) {
            val code = o.response()?.code() ?: -1
            listener.complete(code, o.response()?.body())
        }
    }

    internal class ErrorConsumer4(private val listener: ResponseListener<*>) : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            listener.error(throwable.message)
        }
    }

    internal class BaseResultConsumer2(private val listener: ResponseListener<BaseResult>) : Consumer<Result<BaseResult>> {

        @Throws(Exception::class)
        override fun accept(o: Result<BaseResult>) {
            val code = o.response()?.code() ?: -1
            listener.complete(code, o.response()?.body())
        }
    }

    internal class ErrorConsumer5(private val listener: ResponseListener<*>) : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            listener.error(throwable.message)
        }
    }

    internal class BaseResultConsumer3(private val listener: ResponseListener<BaseResult>) : Consumer<Result<BaseResult>> {

        @Throws(Exception::class)
        override fun accept(o: Result<BaseResult>) {
            val code = o.response()?.code() ?: -1
            listener.complete(code, o.response()?.body())
        }
    }

    internal class ErrorConsumer6(private val listener: ResponseListener<*>) : Consumer<Throwable> {

        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            listener.error(throwable.message)
        }
    }

    /**************************************
     * 登录页、注册页与会员页调用的函数
     **************************************/
    fun login(login: Login, listener: ResponseListener<LoginResult>) {
        // A null phone or password is sent as an empty string, so the server, not this method,
        // decides whether the login is rejected.
        attemptLogin(login.phone ?: "", login.password ?: "", listener)
    }

    /**
     * Third-party login uses the same handlers as attemptLogin, so listeners cannot tell from the
     * callback which path produced the LoginResult.
     */
    fun thirdLogin(type: String, unionId: String, name: String, openId: String, listener: ResponseListener<LoginResult>) {
        NetManager.accountService.thirdLogin(type, unionId, name, openId)
                .compose(RequestUtil.applySchedulers())
                .subscribe(LoginResultConsumer1(listener), ErrorConsumer1(listener))
    }

    /**
     * Takes no arguments here; the service call decides which user is fetched.
     */
    fun getUserInfo(listener: ResponseListener<LoginResult>) {
        NetManager.accountService.getUserInfo()
                .compose(RequestUtil.applySchedulers())
                .subscribe(LoginResultConsumer1(listener), ErrorConsumer1(listener))
    }

    fun sendRegisterCode(phone: String, listener: ResponseListener<BaseResult>) {
        // Uses the generic BaseResultConsumer and BaseResultErrorConsumer instead of the unwrap
        // handlers above. Its third subscribe argument, RequestEndActionE, is an RxJava completion
        // action and runs after the stream finishes normally.
        NetManager.accountService.sendRegisterCode(phone)
                .compose(RequestUtil.applySchedulers())
                .subscribe(BaseResultConsumer<Any>(listener), BaseResultErrorConsumer<Any>(listener), RequestEndActionE)
    }

    fun sendForgetCode(phone: String, listener: ResponseListener<BaseResult>) {
        // Uses the B variants of the handlers, with the same RequestEndActionE completion action
        // as sendRegisterCode.
        NetManager.accountService.sendForgetCode(phone)
                .compose(RequestUtil.applySchedulers())
                .subscribe(BaseResultConsumerB<Any>(listener), BaseResultErrorConsumerB<Any>(listener), RequestEndActionE)
    }

    fun register(phone: String, name: String, psw: String, code: String, listener: ResponseListener<BaseResult>) {
        // Sends the verification code along with the phone, name and password, and uses the same
        // handlers as sendRegisterCode but RequestEndActionF as the completion action.
        NetManager.accountService.register(phone, name, psw, code)
                .compose(RequestUtil.applySchedulers())
                .subscribe(BaseResultConsumer<Any>(listener), BaseResultErrorConsumer<Any>(listener), RequestEndActionF)
    }

    fun resetPassword(phone: String, psw: String, code: String, listener: ResponseListener<BaseResult>) {
        // Combines the B handlers used by sendForgetCode with the RequestEndActionF completion
        // action used by register.
        NetManager.accountService.resetPassword(phone, psw, code)
                .compose(RequestUtil.applySchedulers())
                .subscribe(BaseResultConsumerB<Any>(listener), BaseResultErrorConsumerB<Any>(listener), RequestEndActionF)
    }

    /**
     * Uses inline lambdas that unwrap the reply the same way as the named consumers (-1 when there
     * is no response). The completion action here is RequestEndAction.
     */
    fun getVipPrice(listener: ResponseListener<VipPriceResult>) {
        NetManager.accountService.getVipPrice()
                .compose(RequestUtil.applySchedulers())
                .subscribe({ listener.complete(it.response()?.code() ?: -1, it.response()?.body()) },
                        { listener.error(it.message) }, RequestEndAction)
    }
}
