/*
 * Shows two record lists as swipeable tabs: an order list fragment given type 3 and a game record
 * fragment given type 2. Both fragments go into one list that a pager adapter serves, and the
 * sliding tab layout is bound to that pager with matching titles. The screen has no presenter or
 * view interface, and its back icon simply finishes it.
 */
package com.ralsaren.cn.ui.itbar

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.flyco.tablayout.SlidingTabLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.bundleOf
import com.ralsaren.cn.ui.itbar.fragment.GameRecordFragment
import com.ralsaren.cn.ui.my.fragment.OrderFragment

class ItBarOrderRecordActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    private lateinit var orderFragment: OrderFragment
    private lateinit var gameRecordFragment: GameRecordFragment
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null;
    }

    override fun initView() {
        setContentView(R.layout.activity_itbar_order_record)
        val fragmentList = ArrayList<Fragment>()
        orderFragment = OrderFragment()
        orderFragment.arguments = bundleOf("type" to 3)
        fragmentList.add(orderFragment)
        gameRecordFragment = GameRecordFragment()
        gameRecordFragment.arguments = bundleOf("type" to 2)
        fragmentList.add(gameRecordFragment)
        // Titles are in the same order as fragmentList, so the first tab labels the order list and
        // the second the game records.
        val tabTitles = arrayOf(getString(R.string.itbar_order_record), getString(R.string.itbar_game_record))
        findViewById<ViewPager>(R.id.view_pager).adapter  = ViewPageFragmentAdapter(supportFragmentManager, fragmentList)
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById<ViewPager>(R.id.view_pager), tabTitles)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
