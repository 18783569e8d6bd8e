/*
 * Shows a web page whose address and title come from the launching intent's extras, with a back
 * button that closes the screen. init first sets up the header and WebView settings. It then
 * installs a client that pins navigation to that one address and empties any request whose URL
 * lacks the allowed string.
 */
package com.zennoria.midero.mvp.protocol

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.zennoria.midero.R
import com.zennoria.midero.mvp.base.BaseActivity

class ProtocolActivity : BaseActivity() {
    override fun init(savedInstanceState: Bundle?) {
        // 基础化界面布局
        findViewById<ImageView>(R.id.btn_left).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.btn_right).visibility = View.GONE

        // 加载网页的基本设置
        val wv = findViewById<WebView>(R.id.wv_protocol)
        wv.settings.setDisplayZoomControls(false)
        wv.settings.allowContentAccess = false
        wv.settings.javaScriptEnabled = true
        wv.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK  // 优先使用缓存
        wv.settings.loadWithOverviewMode = true  // 设置自适应屏幕

        // Without extras nothing is loaded, and the title keeps whatever the layout gives it.
        intent.extras?.let {
            findViewById<TextView>(R.id.tv_title).text = it.getString("activityTitle", "用户协议")
            val protocol = it.getString("protocol")

            // 加载跳往的网页
            wv.webViewClient = object : WebViewClient() {
                // Any link the page follows reloads the protocol address instead, so the view
                // never moves to another page.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    view?.loadUrl(protocol)
                    return true
                }

                override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    if (url?.contains("www.portal.example")!!) {
                        return super.shouldInterceptRequest(view, url)
                    }
                    // All other requests get a response with no MIME type, encoding or data, so
                    // their content is effectively dropped.
                    return WebResourceResponse(null, null, null)
                }
            }
            wv.loadUrl(protocol)
        }
    }

    override fun initLayout(): Int = R.layout.a6
}
