/*
 * Shows two tabbed pages in a ViewPager, each a new RechargeDetialFragment, under titles taken
 * from string resources. The intent extra "type" picks which tab opens first. When a page is
 * selected, the title bar's left title changes to that tab's name. The screen has no presenter or
 * view interface, and the title bar's left icon and title close it.
 */
package com.ralsaren.cn.ui.my

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.ui.my.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.ui.my.fragment.RechargeDetialFragment
import kotlinx.android.synthetic.main.activity_recharge_detail.*

/**
 * 充值使用明细
 */
class RechargeDetailActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener {

    lateinit var tabTexts: Array<String>

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.custom_title_bar_left_icon,
            R.id.custom_title_bar_left_title -> {
                finish()
            }
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initView() {
        setContentView(R.layout.activity_recharge_detail)
        // The array is sized to two so its indexes match the two pages and can be read in
        // onPageSelected.
        tabTexts = arrayOf("", "")

        tabTexts[0] = getString(R.string.recharge_detail_title)
        tabTexts[1] = getString(R.string.draw_money_detail)

        val fragmentList = ArrayList<Fragment>()
        // Both pages use the same fragment class, created with no arguments.
        fragmentList.add(RechargeDetialFragment())
        fragmentList.add(RechargeDetialFragment())

        val viewPageFragmentAdapter = ViewPageFragmentAdapter(supportFragmentManager, fragmentList)
        view_pager.adapter = viewPageFragmentAdapter

        tab_layout.setViewPager(view_pager, tabTexts)

        val type = intent.getStringExtra("type")
        // A missing extra or any other value leaves the ViewPager on its default first page.
        type?.let {
            when (type) {
                "recharge_detail" -> {
                    view_pager.currentItem = 0
                }

                "deposit_detail" -> {
                    view_pager.currentItem = 1
                }
            }
        }
    }

    override fun initData() {
        // These listeners are set in initData, so the close actions depend on it running after
        // initView has inflated the layout.
        custom_title_bar.leftIconView
            .setOnClickListener(this)
        custom_title_bar.leftTitleView
            .setOnClickListener(this)

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Position is 0 or 1 here, which matches the two entries in tabTexts.
                custom_title_bar.leftTitleView.text = tabTexts[position]
            }
        })
    }
}
