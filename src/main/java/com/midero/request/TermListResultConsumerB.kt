/*
 * Delivers a TermListResult Result to the listener as status code and body; with no response the
 * listener receives -1 and a null body.
 */
package com.midero.request

import com.zennoria.midero.request.result.TermListResult
import io.reactivex.functions.Consumer
import retrofit2.adapter.rxjava2.Result

class TermListResultConsumerB<T> internal constructor(private val listener: ResponseListener<TermListResult?>) :
    Consumer<Result<TermListResult>> {
    override fun accept(tResponse: Result<TermListResult>) {
        listener.complete(tResponse.response()?.code() ?: -1, tResponse.response()?.body())
    }
}
