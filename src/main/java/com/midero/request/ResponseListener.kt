/*
 * Receives either an HTTP status (or -1) with a nullable body, or a failure message.
 */
package com.midero.request

interface ResponseListener<T> {
    fun complete(code: Int, result: T?)
    fun error(msg: String?)
}
