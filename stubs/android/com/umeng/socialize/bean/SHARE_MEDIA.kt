// Stand-in for the sign-in SDK (com.umeng.socialize): the platforms this app signs in with.
package com.umeng.socialize.bean

enum class SHARE_MEDIA {
    /**
     * Only QQ and WeChat here, while the real enum also lists other platforms, such as SINA.
     */
    QQ, WEIXIN
}
