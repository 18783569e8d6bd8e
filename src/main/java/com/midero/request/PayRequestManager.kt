/*
 * Sends a VIP purchase request and reports the outcome to a ResponseListener, with callbacks
 * delivered on the main thread. Each method builds the Service through the inherited request call,
 * runs the call on the IO scheduler and observes it on the main thread. It then passes the status
 * code and body to complete, or the throwable's message to error. Both Service methods post the
 * same form fields to the same path and differ only in the result type the body is read as.
 */
package com.midero.request

import android.annotation.SuppressLint
import com.zennoria.midero.util.Constant
import com.zennoria.midero.util.LogUtil
import com.zennoria.midero.request.result.WXPayResult
import com.zennoria.midero.request.result.ZhiFuBaoPayResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

class PayRequestManager : BaseRequest() {

    @SuppressLint("CheckResult")
    fun zfbPay(type: String, payType: String, callback: ResponseListener<ZhiFuBaoPayResult>) {
        request(Constant.Url.PAY, Service::class.java).zfbPay(type, payType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A network failure arrives inside the Result rather than through onError, so
                    // response() can be null; then complete gets code -1 and a null result. A
                    // non-2xx reply still reaches complete with its real code and a null body.
                    callback.complete(it.response()?.code() ?: -1, it.response()?.body())
                }, {
                    // The throwable's message may be null and is passed on unchanged.
                    callback.error(it.message)
                }, {
                    LogUtil.log("请求结束")
                }
            )
    }

    @SuppressLint("CheckResult")
    fun wxPay(type: String, payType: String, callback: ResponseListener<WXPayResult>) {
        request(Constant.Url.PAY, Service::class.java).wxPay(type, payType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Uses the same -1 fallback as zfbPay when the Result holds no response.
                    callback.complete(it.response()?.code() ?: -1, it.response()?.body())
                }, {
                    callback.error(it.message)
                }, {
                    LogUtil.log("请求结束")
                }
            )
    }

    interface Service {

        @POST("api/member/buy/vip")
        @FormUrlEncoded
        fun zfbPay(
            @Field("type") type: String,
            @Field("pay_type") payType: String
        ): Observable<Result<ZhiFuBaoPayResult>>

        @POST("api/member/buy/vip")
        @FormUrlEncoded
        fun wxPay(
            @Field("type") type: String,
            @Field("pay_type") payType: String
        ): Observable<Result<WXPayResult>>
    }
}
