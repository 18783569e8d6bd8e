/*
 * Each method fetches through NetManager.accountService, applies applySchedulers, and subscribes a
 * result consumer, an error consumer and an end action. The first two share the caller's listener.
 * Nothing is returned, so callers learn the outcome only through that listener.
 */
package com.midero.request

import android.annotation.SuppressLint
import com.zennoria.midero.request.result.TermCategoryListResult
import com.zennoria.midero.request.result.TermListResult

/** Term books and term lists; each call reports through its listener on the main thread. */
@SuppressLint("CheckResult")
class TermRequest {

    fun getTermCategoryList(listener: ResponseListener<TermCategoryListResult>) {
        // The Disposable returned by subscribe is not kept, which is what the suppressed
        // CheckResult lint warning concerns.
        NetManager.accountService.getTermCategoryList()
            .compose(RequestUtil.applySchedulers())
            .subscribe(TermCategoryListResultConsumer<Any>(listener), TermCategoryListErrorConsumer<Any>(listener), RequestEndAction)
    }

    fun getSubCategoryList(id: Int, listener: ResponseListener<TermListResult?>) {
        NetManager.accountService.getSubCategoryList(id)
            .compose(RequestUtil.applySchedulers())
            .subscribe(TermListResultConsumer<Any>(listener), TermListErrorConsumer<Any>(listener), RequestEndActionB)
    }

    fun searchByKeyword(word: String, letter: Int, listener: ResponseListener<TermListResult?>) {
        // Uses TermListResultConsumerB, where the term book and loadMore calls use
        // TermListResultConsumer.
        NetManager.accountService.searchByKeyword(word, letter)
            .compose(RequestUtil.applySchedulers())
            .subscribe(TermListResultConsumerB<Any>(listener), TermListErrorConsumer<Any>(listener), RequestEndActionC)
    }

    fun loadMore(path: String, listener: ResponseListener<TermListResult?>) {
        // path is a full next_page_url, passed through as the @Url argument.
        NetManager.accountService.loadMore(path)
            .compose(RequestUtil.applySchedulers())
            .subscribe(TermListResultConsumer<Any>(listener), TermListErrorConsumer<Any>(listener), RequestEndActionD)
    }
}
