/*
 * PagerAdapter over a fixed list of prebuilt views. Each page's view is added to the container on
 * instantiate and removed on destroy, and the view itself serves as the page key.
 */
package com.ralsaren.cn.ui.photo

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

class MyViewPagerAdapter(mViews: List<View>) : PagerAdapter() {
    private var views = mViews
    override fun getCount(): Int {

        return views.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])

        return views[position]
    }
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (position >= views.size) {
            return
        }
        container.removeView(views[position])
    }
    /**
     * Every view's tag must be a CharSequence, because a null or other tag fails the non-nullable
     * cast.
     */
    override fun getPageTitle(position: Int): CharSequence? = views[position].tag as CharSequence
    override fun isViewFromObject(view: View, `object`: Any) = view === `object`
}
