// Stand-in for the sign-in SDK (com.umeng.socialize), a sign-in service that is not rebuilt here.
// It answers getPlatformInfo with the profile that a run or a test signed in for that platform
// (signIn), and cancels when there is none.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.bean.SHARE_MEDIA

class UMShareAPI private constructor() {

    /** Reports on the main thread, after the call returns, as the real sign-in does. */
    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        listener.onStart(platform)
        val profile = profiles[platform]
        Handler(Looper.getMainLooper()).post {
            if (profile == null) listener.onCancel(platform, ACTION_INFO)
            else listener.onComplete(platform, ACTION_INFO, HashMap(profile))
        }
    }

    /**
     * Does nothing here; the real UMShareAPI needs this call to pass a platform's sign-in result
     * to the waiting listener.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    companion object {
        const val ACTION_INFO = 2
        private val instance = UMShareAPI()
        private val profiles = HashMap<SHARE_MEDIA, Map<String, String>>()

        fun get(context: Context): UMShareAPI = instance

        /** The account signed in on that platform (keys uid, unionid, openid, name, iconurl), or null for none. */
        fun signIn(platform: SHARE_MEDIA, profile: Map<String, String>?) {
            if (profile == null) profiles.remove(platform) else profiles[platform] = profile
        }
    }
}
