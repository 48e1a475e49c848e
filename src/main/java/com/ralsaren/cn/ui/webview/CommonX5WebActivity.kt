/*
 * Shows a web page in a CommonX5WebFragment, configured from intent extras that include an int
 * "isSystemMaintenance" and a status bar flag. initView copies the maintenance value into the
 * shared ServerConfig.sequence, adjusts the title bar and container, and attaches the fragment.
 * initData then wires the bar's clicks and the fragment's listeners, so it needs initView to have
 * set the lateinit fragment first. When the value is 1, back and the exit text close every
 * activity through ActivityStack and reset the sequence to 0. For any other value they leave
 * navigation to the fragment or finish only this screen.
 */
package com.ralsaren.cn.ui.webview

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.FrameLayout
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.ActivityStack
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.http.config.ServerConfig
import com.ralsaren.cn.ui.webview.fragment.CommonX5WebFragment
import java.util.HashMap
import com.base.library.util.ScreenUtil

/**
 * 公共的WebActivity
 * */
class CommonX5WebActivity : AnimBaseActivity<BaseView, BasePresenter<*>>() {

    private var title: String? = null

    private var url: String? = null

    private var hideTitle: Boolean = false

    private var useWebTitle: Boolean = false

    private var showStatusBar: Boolean = false

    /**
     * A value of 0 is the normal mode. Any nonzero value shows the exit text and makes
     * getFeatureFlag return 2, but only 1 takes the close-all paths.
     */
    private var systemMaintenance : Int = 0

    /**
     * Set in initView; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var fragment: CommonX5WebFragment


    override fun initView() {
        title = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        Logger.log("url:  $url")
        systemMaintenance = intent.getIntExtra("isSystemMaintenance", 0)
        // This is process-wide state. It keeps its value after this screen closes unless a
        // close-all path resets it to 0.
        ServerConfig.sequence = systemMaintenance
        hideTitle = intent.getBooleanExtra("isHideTitle", false)
        useWebTitle = intent.getBooleanExtra("isUseWebTitle", false)
        showStatusBar = intent.getBooleanExtra("isShowStatusBar",false)
        setContentView(R.layout.activity_common_web)

        if (!useWebTitle) {
            (getCachedView(R.id.titleView) as TitleBarLayout?)?.centerTitleView?.text = title
        }
        if (hideTitle) {
            (getCachedView(R.id.titleView) as TitleBarLayout?)?.visibility = View.GONE
        }

        // Only when the bar is hidden and the status bar is requested does the container get a top
        // margin equal to the status bar height, pushing the page below it.
        if (showStatusBar && hideTitle){
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            layoutParams.topMargin = ScreenUtil.getStatusBarHeight(this)
            (getCachedView(R.id.frameContainer) as FrameLayout).layoutParams = layoutParams
        }

        fragment = CommonX5WebFragment()
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putBoolean("isUseWebTitle", useWebTitle)
        fragment.arguments = bundle

        val transition = supportFragmentManager.beginTransaction()
        transition.replace(R.id.frameContainer, fragment)
        transition.commit()
    }

    /**
     * Any nonzero maintenance value gives 2 and 0 gives 3; for example, an extra of 1 returns 2.
     */
    override fun getFeatureFlag(): Byte {
        return if (systemMaintenance != 0){
            2.toByte()
        }else {
            3.toByte()
        }
    }

    /**设置头部标题*/
    fun setCenterTitle(title: String?) {
        (getCachedView(R.id.titleView) as TitleBarLayout?)?.centerTitleView?.text = title
    }


    /**
     * With a value of 1, all activities are closed, the sequence is reset and the default back
     * runs. With 0, 2 or any other value, the fragment either goes back in its history or
     * finishes.
     */
    override fun onBackPressed() {
        if (systemMaintenance == 1){
            ActivityStack.getInstance().finishAll()
            ServerConfig.sequence = 0
            super.onBackPressed()
        }else {
            fragment.goBackOrFinish()
        }
    }

    /**
     * The left icon starts INVISIBLE; the page-load listener below decides when it is shown.
     */
    override fun initData() {
        (getCachedView(R.id.titleView) as TitleBarLayout).leftIconView.setVisibility(View.INVISIBLE)
        (getCachedView(R.id.titleView) as TitleBarLayout?)?.leftIconView?.setOnClickListener { fragment.goBackOrFinish() }
        (getCachedView(R.id.titleView) as TitleBarLayout?)?.leftTitleView?.setOnClickListener { fragment.goBackOrFinish() }
        (getCachedView(R.id.tvSystemExit) as CustomTextView?)?.setOnClickListener {
            // Unlike onBackPressed, the value-1 branch here does not call finish or super itself,
            // so closing this screen is left to finishAll.
            if (systemMaintenance == 1){
                ActivityStack.getInstance().finishAll()
                ServerConfig.sequence = 0
            }else{
                finish()
            }
        }
        (getCachedView(R.id.titleView) as TitleBarLayout).rightIconView.setOnClickListener { finish() }
        // The fragment can request that this screen close through this callback.
        fragment.setLivingRoomListener{
            finish()
        }
        // The exit text is revealed only after a load completes, and only for a nonzero
        // maintenance value.
        fragment.setLoadCompleteListener {
            (getCachedView(R.id.tvSystemExit) as CustomTextView).visibility = if (systemMaintenance == 0) View.GONE else View.VISIBLE
        }
        // The Boolean from the fragment toggles the left icon between VISIBLE and INVISIBLE, so
        // the bar's layout does not shift.
        fragment.setPageLoadListener{
            (getCachedView(R.id.titleView) as TitleBarLayout).leftIconView.setVisibility(if (it)View.VISIBLE else View.INVISIBLE)
        }
    }

    private val viewCache by lazy { HashMap<Int, View?>() }

    /**
     * A cached null still falls through the elvis operator, so a view that was missing earlier is
     * looked up again on the next call.
     */
    override fun getCachedView(resId : Int) : View? {
        return viewCache[resId] ?: run {
            val resultView = findViewById<View>(resId)
            viewCache[resId] = resultView
            resultView
        }
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }
}
