/*
 * Serves a fixed list of fragments to a ViewPager, one page per entry, returning the fragment
 * stored at each requested position.
 */
package com.ralsaren.cn.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * ViewPage Fragment适配器
 */
class ViewPageFragmentAdapter(fm: FragmentManager, private var fragments: List<Fragment>) :
        FragmentPagerAdapter(fm) {

    override fun getItem(p0: Int): Fragment {
        return fragments[p0]
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
