/*
 * Hosts a BridgeWebView that loads a URL from the fragment arguments, and keeps a progress bar, an
 * optional activity title and back navigation in step with it. initView reads the arguments first,
 * adds the web view to webContainer, configures it and only then loads the URL. The Chrome client
 * and CommonWebViewClient both reach back into this fragment's view and webView. The lifecycle
 * overrides pause, resume and tear down the web view. Device permission requests are granted only
 * to pages whose origin matches the loaded URL.
 */
package com.ralsaren.cn.ui.webview.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.ui.webview.CommonWebActivity
import com.ralsaren.cn.ui.webview.view.CommonWebFragmentView

class CommonWebFragment : AppBaseFragment<CommonWebFragmentView, BasePresenter<*>>() {

    /**
     * Public so CommonWebViewClient can hide or show it. It is null before initView and is not set
     * back to null after onDestroyView.
     */
    var webView: BridgeWebView? = null
    private var url: String? = null
    private var useWebTitle: Boolean = false

    override fun createViewInterface(): IBaseView? {
        return null
    }

    /**
     * If there is no arguments bundle, url stays null and useWebTitle stays false.
     */
    private fun readArguments() {
        arguments?.run {
            url = getString("url")
            useWebTitle = getBoolean("isUseWebTitle", false)
        }
    }

    override fun initView() {
        // Must run before setupWebSettings and loadUrl, because both read url.
        readArguments()
        webView = BridgeWebView(context)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)

        val webContainer = view?.findViewById<LinearLayout>(R.id.webContainer)
        webContainer?.addView(webView, layoutParams)

        val progressBar = view?.findViewById<ProgressBar>(R.id.progressBar)
        progressBar?.progress = 0
        // The 0 to 100 scale matches the newProgress values that onProgressChanged delivers.
        progressBar?.max = 100

        setupWebSettings()

        // 加载网页
        webView?.loadUrl(url)

        setupPlaceholder()
    }

    fun handleBack() {
        webView?.run {
            // Steps back through the web view's history first. It finishes the activity once no
            // history is left or if the web view was never created.
            if (canGoBack()) {
                goBack()
            } else {
                activity?.finish()
            }
        } ?: activity?.finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebSettings() {
        with(webView?.settings) {
            this?.javaScriptEnabled = true
            this?.allowFileAccess = true
            this?.builtInZoomControls = false
            this?.javaScriptCanOpenWindowsAutomatically = true
            this?.useWideViewPort = true
            this?.loadWithOverviewMode = true
            // LOAD_NO_CACHE fetches resources from the network on every load instead of using the
            // cache.
            this?.cacheMode = (WebSettings.LOAD_NO_CACHE)
            this?.loadsImagesAutomatically = true
            this?.defaultTextEncodingName = "utf-8"
        }

        webView?.setDefaultHandler(DefaultHandler())

        webView?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Forwards the page title only when the argument enables it and the host activity
                // is a CommonWebActivity.
                if (useWebTitle && activity is CommonWebActivity) {
                    (activity as CommonWebActivity).setLeftTitle(title)
                }
                super.onReceivedTitle(view, title)
            }

            override fun onPermissionRequest(request: PermissionRequest?) {// 授予与加载地址同源的网页请求的权限
                if (request == null) return
                // For example, an https origin with no port matches a page loaded over https on
                // the same host at port 443, because effectivePort fills in 443 for the missing
                // port.
                if (isSameOrigin(request.origin, url)) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The bar hides at 100, and any lower value shows it again, so each new navigation
                // brings it back.
                if (newProgress == 100) {
                    this@CommonWebFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                } else {
                    this@CommonWebFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                    this@CommonWebFragment.view?.findViewById<ProgressBar>(R.id.progressBar)?.progress = newProgress
                }
            }
        }

        // The client receives this fragment so it can switch between the error text and the web
        // view.
        webView?.webViewClient = CommonWebViewClient(webView!!, this)
    }

    private fun isSameOrigin(origin: Uri?, pageUrl: String?): Boolean {
        if (origin == null || pageUrl.isNullOrEmpty()) return false
        val page = Uri.parse(pageUrl)
        return origin.scheme.equals(page.scheme, true)
                && origin.host.equals(page.host, true)
                && effectivePort(origin) == effectivePort(page)
    }

    private fun effectivePort(uri: Uri): Int {
        // Uri.port is -1 when the URL gives no port, so the scheme's default port is used instead;
        // any other scheme stays at -1.
        if (uri.port != -1) return uri.port
        return when (uri.scheme?.toLowerCase()) {
            "http" -> 80
            "https" -> 443
            else -> -1
        }
    }

    private fun setupPlaceholder() {
    }

    override fun onPause() {
        // pauseTimers pauses JavaScript timers and layout work for every web view in the app, and
        // onResume starts them again.
        webView?.onPause()
        webView?.pauseTimers()
        super.onPause()
    }

    override fun onResume() {
        webView?.onResume()
        webView?.resumeTimers()
        super.onResume()
    }

    override fun onDestroyView() {
        webView?.run {
            // Loads a blank page, then clears history and cache, removes the view from its parent
            // and finally destroys it.
            this.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            this.clearHistory()
            this.clearCache(true)
            (this.parent as ViewGroup).removeView(this)
            this.destroy()
        }
        super.onDestroyView()
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    companion object

}
