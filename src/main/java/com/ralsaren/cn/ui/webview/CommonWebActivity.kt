/*
 * Shows a web page in a CommonWebFragment under a title bar configured from intent extras.
 * initView reads the extras, sets the layout and styles the bar. It passes only the URL and the
 * web-title flag to the fragment through a Bundle. It then sends the left icon and left title
 * clicks to the fragment's handleBack, and makes the right icon finish the screen. Title bar views
 * are fetched through getCachedView, which keeps findViewById results in a map, and every finish
 * reports RESULT_OK.
 */
package com.ralsaren.cn.ui.webview

import android.app.Activity
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.ui.webview.fragment.CommonWebFragment
import java.util.HashMap

/**
 * 公共的WebActivity
 * */
class CommonWebActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    private var title: String? = null

    private var url: String? = null

    private var hideTitle: Boolean = false

    private var useWebTitle: Boolean = false

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        // Missing string extras leave these null, and missing boolean extras default to false.
        title = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        hideTitle = intent.getBooleanExtra("isHideTitle", false)
        useWebTitle = intent.getBooleanExtra("isUseWebTitle", false)
        // The layout must be set before any getCachedView call, because the lookups below go
        // through findViewById.
        setContentView(R.layout.activity_common_web)

        (getCachedView(R.id.titleView) as TitleBarLayout?)?.leftTitleView?.visibility = View.VISIBLE

        (getCachedView(R.id.titleView) as TitleBarLayout?)?.leftTitleView?.
                setTextColor(ContextCompat.getColor(applicationContext, R.color.color_33))

        (getCachedView(R.id.titleView) as TitleBarLayout?)?.rightIconView?.visibility = View.GONE
        (getCachedView(R.id.titleView) as TitleBarLayout?)?.rightIconExtView?.visibility = View.GONE

        // With the web title in use, the left title stays empty here and setLeftTitle can fill it
        // later.
        if (!useWebTitle) {
            (getCachedView(R.id.titleView) as TitleBarLayout?)?.leftTitleView?.text = title
        }
        // GONE removes the bar from the layout, but the click listeners below are still attached
        // to its views.
        if (hideTitle) {
            (getCachedView(R.id.titleView) as TitleBarLayout?)?.visibility = View.GONE
        }

        // Only the URL and the web-title flag reach the fragment; the title and the hide flag stay
        // in this activity.
        val fragment = CommonWebFragment()
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putBoolean("isUseWebTitle", useWebTitle)
        fragment.arguments = bundle

        val transition = supportFragmentManager.beginTransaction()
        transition.replace(R.id.frameContainer, fragment)
        transition.commit()


        (getCachedView(R.id.titleView) as TitleBarLayout?)?.leftIconView?.setOnClickListener(LeftIconClickListener(fragment))
        (getCachedView(R.id.titleView) as TitleBarLayout?)?.leftTitleView?.setOnClickListener(LeftTitleClickListener(fragment))
        (getCachedView(R.id.titleView) as TitleBarLayout?)?.rightIconView?.setOnClickListener {
            finish()
        }


    }

    /**设置头部标题*/
    fun setLeftTitle(title: String?) {
        (getCachedView(R.id.titleView) as TitleBarLayout?)?.leftTitleView?.text = title
    }

    /**
     * Both listeners hold the fragment built in initView and leave back handling to its
     * handleBack.
     */
    class LeftIconClickListener(private val fragment: CommonWebFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.handleBack()
        }
    }

    class LeftTitleClickListener(private val fragment: CommonWebFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.handleBack()
        }
    }

    override fun initData() {

    }

    /**
     * Every exit reports RESULT_OK, including the right icon click.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    private val viewCache by lazy { HashMap<Int, View?>() }

    /**
     * A null lookup result is stored, but a stored null falls through the elvis operator, so the
     * next call runs findViewById again.
     */
    override fun getCachedView(resId : Int) : View? {
        return viewCache[resId] ?: run {
            val resultView = findViewById<View>(resId)
            viewCache[resId] = resultView
            resultView
        }
    }
}
