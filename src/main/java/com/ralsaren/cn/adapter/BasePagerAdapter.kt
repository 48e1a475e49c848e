/*
 * Base ViewPager adapter that gives each page the same layout: destroyItem puts removed views into
 * a pool, instantiateItem takes from it before inflating a new one, and subclasses bind each view
 * to its item.
 */
package com.ralsaren.cn.adapter

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * ViewPager适配器，复用已移除的View
 */
abstract class BasePagerAdapter<T>(val context: Context, val data: List<T>) : PagerAdapter() {

    private val recycledViews = arrayListOf<View>()

    override fun isViewFromObject(view: View, p1: Any): Boolean {
        // The page view doubles as the key object returned by instantiateItem.
        return view == p1
    }

    override fun getCount(): Int {
        return if (data.isEmpty()) 0 else data.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
        recycledViews.add(view)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val view = if (recycledViews.size == 0) {
            LayoutInflater.from(context).inflate(getLayoutId(), null)
        }
        else {
            recycledViews.removeAt(0)
        }

        container.addView(view)
        // A reused view still holds its previous item's content, so bindView has to set every
        // field.
        bindView(view, data[position])
        return view
    }

    /**
     * 返回布局Id
     */
    abstract fun getLayoutId(): Int

    /**
     * 将Item数据绑定到View
     */
    abstract fun bindView(view: View, item: T)
}
