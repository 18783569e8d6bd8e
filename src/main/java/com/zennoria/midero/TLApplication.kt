/*
 * Keeps the running app in mApp at creation, for code that has no Context.
 */
package com.zennoria.midero

import android.app.Application

class TLApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        mApp = this
    }

    companion object {
        lateinit var mApp: TLApplication
    }
}
