package com.zennoria.midero.mvp.base

/**
 * 所有presenter都要继承此类
 */
interface BasePresenter
