/*
 * Reports a TermListResult Result to a listener that accepts a nullable result, so a missing
 * response or a non-success response's absent body is passed as null.
 */
package com.midero.request

import com.zennoria.midero.request.result.TermListResult
import io.reactivex.functions.Consumer
import retrofit2.adapter.rxjava2.Result

class TermListResultConsumer<T> internal constructor(private val listener: ResponseListener<TermListResult?>) :
    Consumer<Result<TermListResult>> {
    override fun accept(tResponse: Result<TermListResult>) {
        // 无响应时状态码为 -1
        listener.complete(tResponse.response()?.code() ?: -1, tResponse.response()?.body())
    }
}
