/*
 * Passes a stream error to the listener as its message, which can be null.
 */
package com.midero.request

import io.reactivex.functions.Consumer

class TermDetailErrorConsumer<T> internal constructor(private val listener: ResponseListener<*>) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        listener.error(throwable.message)
    }

}
