/*
 * Feeds a login pager its fragments and gives each page two titles: a localized one from string
 * resources for display, and a fixed English one through pageTitle for PagerSlidingTabStrip. The
 * page count comes from the titles, so there are two pages and the fragments list needs an entry
 * for each. Both title arrays are read at the same position.
 */
package com.ralsaren.cn.ui.login.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.base.library.application.BaseApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.widget.PagerSlidingTabStrip

class MyPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm), PagerSlidingTabStrip.PageTitleProvider {

    // 值为实际显示
    private val localizedTitles: Array<String> = arrayOf(BaseApplication.getContext().resources.getString(R.string.action_sign_in),
            BaseApplication.getContext().resources.getString(R.string.action_register_in))

    // 该数组需要和 localizedTitles 顺序保持一致，值为不可变字符串
    private val defaultTitles: Array<String> = arrayOf("Sign in", "Sign up")

    override fun getPageTitle(position: Int): CharSequence? {
        return localizedTitles[position]
    }

    override fun pageTitle(position: Int): CharSequence {
        return defaultTitles[position]
    }

    override fun getCount(): Int {
        return localizedTitles.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}
