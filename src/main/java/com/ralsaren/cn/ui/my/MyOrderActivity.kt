/*
 * Shows bought and sold orders as two tabs, each an OrderFragment that receives its type as an
 * argument. The pager keeps both pages alive. updateBackground runs on each page change and sets
 * the root background by whether the visible page has orders.
 */
package com.ralsaren.cn.ui.my

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.ui.my.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.ui.my.fragment.OrderFragment
import com.ralsaren.cn.ui.my.friendcheck.MyOrderPresenter
import com.ralsaren.cn.ui.my.view.MyOrderView

/**
 *@function 我的订单：买入(1)、卖出(2)两页，每页一个OrderFragment；网吧订单(3)在ItBarOrderRecordActivity
 */
class MyOrderActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), MyOrderView {

    private val fragments = ArrayList<OrderFragment>()

    override fun createPresenter(): BasePresenter<*> {
        return MyOrderPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        setContentView(R.layout.activity_my_order)
        val titles = arrayOf(getString(R.string.bought), getString(R.string.my_order_sold))
        // 订单类型与OrderFragment的"type"参数一致
        for (type in 1..2) {
            val fragment = OrderFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            fragments.add(fragment)
        }
        val pager = findViewById<ViewPager>(R.id.vpOrder)
        val tabs = findViewById<TabLayout>(R.id.tabOrder)
        // A limit equal to the page count keeps every fragment loaded, so hasItems stays available
        // for either tab.
        pager.offscreenPageLimit = fragments.size
        pager.adapter = ViewPageFragmentAdapter(supportFragmentManager, fragments as List<Fragment>)
        tabs.setupWithViewPager(pager)
        // Titles are set after setupWithViewPager, which rebuilds the tabs from the adapter. Index
        // 0 is bought and index 1 is sold, matching types 1 and 2.
        titles.forEachIndexed { index, title -> tabs.getTabAt(index)?.text = title }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                updateBackground()
            }
        })
    }

    /**
     * 当前页有订单时用列表背景，为空时用空页面背景
     */
    fun updateBackground() {
        // Returns without change if the pager, the root view or the current page's fragment is
        // missing, so an early call does nothing.
        val pager = findViewById<ViewPager>(R.id.vpOrder) ?: return
        val current = fragments.getOrNull(pager.currentItem) ?: return
        // Example: on the sold tab with no orders, the root turns white.
        val color = if (current.hasItems) R.color.my_order_list_bg else R.color.white
        findViewById<View>(R.id.llOrderRoot)?.setBackgroundColor(ContextCompat.getColor(this, color))
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun showErrorInfo(msg: String?, errorCode: Int) {
        if (msg != null) {
            showToast(msg)
        }
    }
}
