/*
 * Shows two RankingFragment instances in tabs titled with the collect and free strings. Each
 * fragment gets a "type" argument of 1 or 2. The "space_type" intent extra picks which tab opens
 * first. Both back controls in the title bar close the screen.
 */
package com.ralsaren.cn.ui.home

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.flyco.tablayout.SlidingTabLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.ui.home.fragment.RankingFragment
import com.ralsaren.cn.ui.my.adapter.ViewPageFragmentAdapter

class RankingActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {
    private lateinit var fragmentList:MutableList<Fragment>
    /**
     * Starting page index read from the intent. The default 0 opens the first tab, the type 1
     * fragment.
     */
    private var spaceType = 0
    override fun initView() {
        spaceType = intent.getIntExtra("space_type",0)
        setContentView(R.layout.activity_ranking)
        // Fragment order must match the titles array below, because SlidingTabLayout pairs them by
        // position.
        fragmentList = ArrayList()
        val fragment1 = RankingFragment()
        val bundle = Bundle()
        bundle.putInt("type",1)
        fragment1.arguments = bundle
        fragmentList.add(fragment1)
        val fragment2 = RankingFragment()
        val bundle2 = Bundle()
        bundle2.putInt("type",2)
        fragment2.arguments = bundle2
        fragmentList.add(fragment2)
        val adapter = ViewPageFragmentAdapter(supportFragmentManager, fragmentList)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = adapter
        val titles = arrayOf(getString(R.string.collect), getString(R.string.free))
        // The tabs are bound after the adapter is attached, so the tab layout can read the pages
        // from it.
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(viewPager, titles)
        // ViewPager clamps an out-of-range index. A space_type of 5, for example, ends up on page
        // 1, the last of the two.
        viewPager.currentItem = spaceType
    }

    override fun initData() {
        // The left title text and the left icon both get a handler that calls finish, so either
        // one works as back.
        findViewById<TitleBarLayout>(R.id.titleView).leftTitleView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

}
