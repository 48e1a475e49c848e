/*
 * Supplies a fixed list of fragments to a ViewPager by position; the page count always equals the
 * list size, and any position indexes the list directly.
 */
package com.ralsaren.cn.ui.my.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class ViewPageFragmentAdapter(private var fm: FragmentManager, private var fragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragmentList.get(position)
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
