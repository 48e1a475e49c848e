/*
 * Hosts a WebView with JsBridge support that the fragment builds in code and adds under
 * webContainer, then loads the "url" argument. When enabled, the page title is passed to a
 * CommonX5WebActivity host. Pages call back into the app through four named bridge handlers, and
 * each handler calls a listener that the host set beforehand. Page events show or hide the
 * progress bar and the error text, and they report whether the page can go back. initView must run
 * before the lifecycle methods use webView, and onDestroyView destroys it and sets it to null.
 */
package com.ralsaren.cn.ui.webview.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient
import com.github.lzyzsd.jsbridge.DefaultHandler
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.ui.webview.CommonX5WebActivity
import com.ralsaren.cn.ui.webview.view.CommonWebFragmentView
import org.json.JSONObject

/**
 * 公共网页(直播间、系统公告、用户应用)：网页由JsBridge回调宿主页面
 */
class CommonX5WebFragment : AppBaseFragment<CommonWebFragmentView, BasePresenter<*>>() {

    /**
     * Null until initView creates it and again after onDestroyView. Every use here goes through a
     * safe call, so a late call does nothing.
     */
    var webView: BridgeWebView? = null
    private var url: String? = null
    /**
     * When true, titles reported by the page become the host activity's centre title.
     */
    private var useWebTitle: Boolean = false

    /**
     * Host callbacks, each invoked with a safe call. A listener that was never set is silently
     * skipped, and setting one again replaces the previous one.
     */
    private var livingRoomListener: (() -> Unit)? = null
    private var loadCompleteListener: (() -> Unit)? = null
    private var pageLoadListener: ((Boolean) -> Unit)? = null
    private var viewerListener: ((String, String?) -> Unit)? = null
    private var viewerQuitListener: ((String) -> Unit)? = null
    private var changeTopListener: ((String) -> Unit)? = null

    fun setLivingRoomListener(listener: () -> Unit) {
        livingRoomListener = listener
    }

    fun setLoadCompleteListener(listener: () -> Unit) {
        loadCompleteListener = listener
    }

    /**参数：网页能否后退*/
    fun setPageLoadListener(listener: (Boolean) -> Unit) {
        pageLoadListener = listener
    }

    /**参数：进入的观众id、头像*/
    fun setViewerListener(listener: (String, String?) -> Unit) {
        viewerListener = listener
    }

    /**参数：离开的观众id*/
    fun setViewerQuitListener(listener: (String) -> Unit) {
        viewerQuitListener = listener
    }

    /**参数："block" 或 "none"*/
    fun setChangeTopListener(listener: (String) -> Unit) {
        changeTopListener = listener
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        arguments?.run {
            // Missing arguments leave url null and useWebTitle false.
            url = getString("url")
            useWebTitle = getBoolean("isUseWebTitle", false)
        }
        // The WebView uses the fragment's context and fills webContainer, so the layout must
        // contain that container. The progress bar max of 100 matches WebChromeClient progress
        // values of 0 to 100.
        webView = BridgeWebView(context)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        view?.findViewById<LinearLayout>(R.id.webContainer)?.addView(webView, layoutParams)
        view?.findViewById<ProgressBar>(R.id.progressBar)?.max = 100

        // Settings, clients and handlers are installed before loadUrl so the first page already
        // has JavaScript and the bridge.
        setupWebSettings()
        registerHandlers()

        // 加载网页
        webView?.loadUrl(url)
    }

    /**
     * 网页有历史时后退，否则关闭页面
     */
    fun goBackOrFinish() {
        // If webView is already null, the elvis branch finishes the activity. Otherwise the page
        // goes back while it has history.
        webView?.run {
            if (canGoBack()) {
                goBack()
            } else {
                activity?.finish()
            }
        } ?: activity?.finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebSettings() {
        // The with receiver is nullable, so each setter needs this?. LOAD_NO_CACHE makes every
        // load skip the cache.
        with(webView?.settings) {
            this?.javaScriptEnabled = true
            this?.domStorageEnabled = true
            this?.allowFileAccess = true
            this?.javaScriptCanOpenWindowsAutomatically = true
            this?.useWideViewPort = true
            this?.loadWithOverviewMode = true
            this?.cacheMode = WebSettings.LOAD_NO_CACHE
            this?.defaultTextEncodingName = "utf-8"
        }

        // Bridge messages sent without a registered handler name are answered by DefaultHandler.
        webView?.setDefaultHandler(DefaultHandler())

        webView?.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // The title is forwarded only when enabled and the host is a CommonX5WebActivity.
                // Other hosts keep their own title.
                if (useWebTitle && activity is CommonX5WebActivity) {
                    (activity as CommonX5WebActivity).setCenterTitle(title)
                }
                super.onReceivedTitle(view, title)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                val progressBar = this@CommonX5WebFragment.view?.findViewById<ProgressBar>(R.id.progressBar)
                // At 100 the bar hides. Any other value shows it, so 40 fills 40 of the max 100.
                if (newProgress == 100) {
                    progressBar?.visibility = View.GONE
                } else {
                    progressBar?.visibility = View.VISIBLE
                    progressBar?.progress = newProgress
                }
            }
        }

        // Each override calls super so the bridge client keeps its own handling. The !! relies on
        // webView having just been created in initView.
        webView?.webViewClient = object : BridgeWebViewClient(webView!!) {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // A new load hides error text left by an earlier failure.
                this@CommonX5WebFragment.view?.findViewById<TextView>(R.id.tvErrorView)?.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Both callbacks fire on every finished page. The boolean tells the host whether
                // goBackOrFinish would go back rather than close.
                loadCompleteListener?.invoke()
                pageLoadListener?.invoke(view?.canGoBack() == true)
            }

            @Suppress("OverridingDeprecatedMember")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                this@CommonX5WebFragment.view?.findViewById<TextView>(R.id.tvErrorView)?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 网页调用的方法：直播间观众进出、标题栏样式、退出直播间
     */
    private fun registerHandlers() {
        // Expects JSON such as {"userId":"12","headImg":"a.png"}. Null data parses as an empty
        // object, which gives userId "" because optString defaults to empty, and gives a null
        // headImg when that key is absent.
        webView?.registerHandler("memberListCallback", BridgeHandler { data, _ ->
            val json = JSONObject(data ?: "{}")
            viewerListener?.invoke(json.optString("userId"), json.optString("headImg", null))
        })
        // The payload is a plain string, and null becomes "".
        webView?.registerHandler("memberQuitCallback", BridgeHandler { data, _ ->
            viewerQuitListener?.invoke(data ?: "")
        })
        // Plain string payload, with null turned into "".
        webView?.registerHandler("changeTopCallback", BridgeHandler { data, _ ->
            changeTopListener?.invoke(data ?: "")
        })
        // The payload is ignored; the call only signals the host.
        webView?.registerHandler("quitLivingRoomCallback", BridgeHandler { _, _ ->
            livingRoomListener?.invoke()
        })
    }

    /**
     * Keeps the WebView's own pause and resume in step with the fragment.
     */
    override fun onPause() {
        webView?.onPause()
        super.onPause()
    }

    override fun onResume() {
        webView?.onResume()
        super.onResume()
    }

    override fun onDestroyView() {
        webView?.run {
            // Loads blank content and clears history, then detaches the view from its parent
            // before destroy, because a WebView should be removed from the view hierarchy before
            // it is destroyed. Nulling the field afterwards turns later calls into no-ops.
            loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            clearHistory()
            (parent as? ViewGroup)?.removeView(this)
            destroy()
        }
        webView = null
        super.onDestroyView()
    }
}
