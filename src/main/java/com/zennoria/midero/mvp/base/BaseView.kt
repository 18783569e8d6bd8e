/*
 * Base contract for screen views; T is the presenter type.
 */
package com.zennoria.midero.mvp.base

/**
 * 所有view都要实现此接口；presenter 在构造时把自己交给 view
 */
interface BaseView<T> {

    var presenter: T

    fun showProcess(show: Boolean)

    /** 登录信息失效时回到登录页 */
    fun startLogin()
}
