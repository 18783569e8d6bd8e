/*
 * Every request applies this through compose, so network work stays off the main thread and
 * listeners may touch views directly.
 */
package com.midero.request

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RequestUtil {

    /** Works on the io scheduler and delivers on the main thread. */
    fun <T> applySchedulers(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
