/*
 * Delivers a TermDetailResult Result to the listener as status code and body; when the Result has
 * no response, the code is -1 and the body null.
 */
package com.midero.request

import com.zennoria.midero.request.result.TermDetailResult
import io.reactivex.functions.Consumer
import retrofit2.adapter.rxjava2.Result

class TermDetailResultConsumer<T> internal constructor(private val listener: ResponseListener<TermDetailResult>) :
    Consumer<Result<TermDetailResult>> {
    override fun accept(tResponse: Result<TermDetailResult>) {
        listener.complete(tResponse.response()?.code() ?: -1, tResponse.response()?.body())
    }
}
