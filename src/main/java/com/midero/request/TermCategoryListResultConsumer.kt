/*
 * Delivers a TermCategoryListResult Result to the listener as HTTP status code and body; a Result
 * without a response produces code -1 and a null body.
 */
package com.midero.request

import com.zennoria.midero.request.result.TermCategoryListResult
import io.reactivex.functions.Consumer
import retrofit2.adapter.rxjava2.Result

class TermCategoryListResultConsumer<T> internal constructor(private val listener: ResponseListener<TermCategoryListResult>) :
    Consumer<Result<TermCategoryListResult>> {
    override fun accept(tResponse: Result<TermCategoryListResult>) {
        listener.complete(tResponse.response()?.code() ?: -1, tResponse.response()?.body())
    }
}
