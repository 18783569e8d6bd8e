// Stand-in for the sign-in SDK (com.umeng.socialize): how a sign-in reports back.
package com.umeng.socialize

import com.umeng.socialize.bean.SHARE_MEDIA

interface UMAuthListener {
    fun onStart(platform: SHARE_MEDIA?)
    fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?)
    fun onError(platform: SHARE_MEDIA?, action: Int, throwable: Throwable?)
    fun onCancel(platform: SHARE_MEDIA?, action: Int)
}
