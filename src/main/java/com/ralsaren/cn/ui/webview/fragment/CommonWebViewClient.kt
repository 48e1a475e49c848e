/*
 * Reacts to loading events for CommonWebFragment's web view and keeps the JS bridge's URL handling
 * from BridgeWebViewClient. onPageStarted shows the web view and hides the error text, and a
 * main-frame load error does the reverse, so the next page start clears an earlier error screen.
 * Any SSL error cancels the load.
 */
package com.ralsaren.cn.ui.webview.fragment

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.ralsaren.cn.R

class CommonWebViewClient(private val webView: BridgeWebView, private val fragment: CommonWebFragment) : BridgeWebViewClient(webView) {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Only subresource errors return early here. A main-frame failure, or a null request,
        // switches the screen to the error view.
        if (request?.isForMainFrame == false) return

        fragment.view?.findViewById<TextView>(R.id.tvErrorView)?.visibility = View.VISIBLE
        fragment.webView?.visibility = View.GONE
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // mixedContentMode exists only from API 21. Setting it to never allow blocks HTTP content
        // on HTTPS pages for later loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment.webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        handler?.cancel()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        fragment.view?.findViewById<TextView>(R.id.tvErrorView)?.visibility = View.GONE
        fragment.webView?.visibility = View.VISIBLE
    }

}
