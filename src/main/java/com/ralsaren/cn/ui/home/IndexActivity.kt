/*
 * Hosts a two-page pager with a recommend page and a market page, switched by tapping two tab
 * backgrounds rather than by the pager's own listener. Each click handler first checks
 * ClickThrottle, then sets currentItem on the pager. That change fires onPageSelected, which
 * toggles the plain and highlighted label views for both tabs. The market tab also needs a
 * non-empty token from AppHelper. No presenter or view interface is created.
 */
package com.ralsaren.cn.ui.home

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.ui.home.fragment.IndexFragment
import com.ralsaren.cn.ui.home.fragment.MarketFragment
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.HackyViewPager

class IndexActivity : AnimBaseActivity<BaseView, BasePresenter<*>>() {
    override fun initData() {

    }

    override fun initView() {
        setContentView(R.layout.activity_recommend_market_layout)
        val viewPager = findViewById<HackyViewPager>(R.id.viewPager)
        // The pager is locked through HackyViewPager, so page changes here come from the click
        // handlers that set currentItem.
        viewPager.setLocked(true)
        val fragments = ArrayList<Fragment>()
        val indexFragment = IndexFragment()
        val marketFragment = MarketFragment()
        fragments.add(indexFragment)
        fragments.add(marketFragment)
        // List order fixes the page index: 0 is IndexFragment and 1 is MarketFragment, matching
        // the when branches and click handlers below.
        viewPager.adapter = ViewPageFragmentAdapter(supportFragmentManager, fragments)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each tab has a plain label, a selected background and a selected label. The chosen
            // tab hides its plain label and shows the other two, and the other tab does the
            // reverse. ViewPager does not call this for the first page at start-up, so page 0's
            // starting look comes from the layout.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        findViewById<TextView>(R.id.tvRecommend).visibility = View.GONE
                        findViewById<View>(R.id.viewRecommendSelectedBg).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvRecommendSelected).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvMarket).visibility = View.VISIBLE
                        findViewById<View>(R.id.viewMarketSelectedBg).visibility = View.GONE
                        findViewById<TextView>(R.id.tvMarketSelected).visibility = View.GONE
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tvRecommend).visibility = View.VISIBLE
                        findViewById<View>(R.id.viewRecommendSelectedBg).visibility = View.GONE
                        findViewById<TextView>(R.id.tvRecommendSelected).visibility = View.GONE
                        findViewById<TextView>(R.id.tvMarket).visibility = View.GONE
                        findViewById<View>(R.id.viewMarketSelectedBg).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvMarketSelected).visibility = View.VISIBLE
                    }
                    else -> {

                    }
                }
            }
        })
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<View>(R.id.viewRecommendBg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A throttled click is dropped silently and leaves the current page as it is.
                if (ClickThrottle.isFrequentClick()) {
                    return
                }
                val viewPager = findViewById<HackyViewPager>(R.id.viewPager)
                // Setting the current page only when it differs avoids a redundant page change.
                if (viewPager.currentItem != 0) {
                    viewPager.currentItem = 0
                }
            }
        })
        findViewById<View>(R.id.viewMarketBg).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (ClickThrottle.isFrequentClick()) {
                    return
                }
                // The market page is only reachable when logged in
                if (AppHelper.getToken().isEmpty()) {
                    // With no token the pager stays on the current page and only a toast is shown.
                    showToastRes(R.string.text_no_login)
                    return
                }
                val viewPager = findViewById<HackyViewPager>(R.id.viewPager)
                if (viewPager.currentItem != 1) {
                    viewPager.currentItem = 1
                }
            }
        })
    }

    /**
     * Returns null because this screen has no presenter and works only through its views.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

}
