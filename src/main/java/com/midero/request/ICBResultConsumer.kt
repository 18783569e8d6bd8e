/*
 * Hands an ICBResult Result to the listener as HTTP code and body; without a response the code is
 * -1 and the body null.
 */
package com.midero.request

import com.zennoria.midero.request.result.ICBResult
import io.reactivex.functions.Consumer
import retrofit2.adapter.rxjava2.Result

class ICBResultConsumer<T> internal constructor(private val listener: ResponseListener<ICBResult>) : Consumer<Result<ICBResult>> {
    override fun accept(tResponse: Result<ICBResult>) {
        listener.complete(tResponse.response()?.code() ?: -1, tResponse.response()?.body())
    }
}
