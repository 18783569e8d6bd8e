/*
 * Reports a Retrofit Result to the listener as status code and body; a Result holding only an
 * error gives -1 and null.
 */
package com.midero.request

import com.zennoria.midero.request.result.BaseResult
import io.reactivex.functions.Consumer
import retrofit2.adapter.rxjava2.Result

class BaseResultConsumerB<T> internal constructor(private val listener: ResponseListener<BaseResult>) : Consumer<Result<BaseResult>> {
    override fun accept(tResponse: Result<BaseResult>) {
        listener.complete(tResponse.response()?.code() ?: -1, tResponse.response()?.body())
    }
}
