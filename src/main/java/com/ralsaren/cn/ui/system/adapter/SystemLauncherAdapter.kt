/*
 * Splits a flat list of SystemBean icons into pages of rows × 4 and shows each page as its own
 * RecyclerView on a four-column grid, filled by a new LauncherChildAdapter. The outer adapter
 * counts pages from items and pageSize, and each page's bind works out the index range it covers
 * from its position alone. Icon clicks, long presses and smile clicks from the child adapter are
 * passed up unchanged to itemClickListener, itemBindListener and itemSelectListener.
 */
package com.ralsaren.cn.ui.system.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.SystemBean
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.GridRecycleDivider

class SystemLauncherAdapter(val context: Context, val items: MutableList<SystemBean>, maxSize: Int) : RecycleBaseAdapter<SystemBean, RecyclerView.ViewHolder>() {
    var itemClickListener: ((SystemBean?, View) -> Unit)? = null

    var itemBindListener: ((SystemBean?, Int, ImageView, ConstraintLayout) -> Unit)? = null

    var itemSelectListener: ((SystemBean?) -> Unit)? = null

    /**
     * One divider instance is shared by the inner list of every page.
     */
    val divider: GridRecycleDivider = GridRecycleDivider(DensityUtils.dp2px(context, 10f))

    private val rows = maxSize

    val pageSize = rows * 4 // 每页显示的图标数量

    /**
     * Ceiling division: with pageSize 8, 17 items give 16 / 8 + 1 = 3 pages, while an empty list
     * gives 0 + 1 = 1 page, and pageSize 0 also gives 1, so at least one page is always reported.
     */
    override fun getItemCount(): Int {
        return if (pageSize == 0) {
            1
        } else {
            (items.size - 1) / pageSize + 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindPageViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createPageViewHolder(parent, viewType)
    }

    fun createPageViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val mView = layoutInflater.inflate(R.layout.item_system_list, parent, false)
        return ViewHolder(mView)
    }

    fun bindPageViewHolder(holder: ViewHolder, position: Int) {
        val item: SystemBean? = getItem(position) as SystemBean?
        holder.bind(item, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<SystemBean>(itemView) {
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.recycleSystemItem)

        override fun bind(item: SystemBean?, position: Int) {
            val systemChildAdapter = LauncherChildAdapter()
            val gridLayoutManager = GridLayoutManager(context, 4)
            recyclerView.layoutManager = gridLayoutManager
            // The check stops a recycled page from stacking another copy of the divider on each
            // bind.
            if (recyclerView.itemDecorationCount <= 0) {
                recyclerView.addItemDecoration(divider)
            }
            recyclerView.adapter = systemChildAdapter
            val tempItems = ArrayList<SystemBean>()
            var firstItem = 0
            var endItem = 0
            // With pageSize 8 and 17 items the pages cover indices 0..7, 8..15 and 16..16; on an
            // empty list endItem is -1, so the loop adds nothing and the single page is empty. The
            // first-page branch is tested before the last-page one, so a lone page is clamped to
            // items.size - 1 here.
            if (position == 0) {// 第一页
                firstItem = 0
                endItem = if (items.size <= pageSize) {
                    items.size - 1
                } else {
                    pageSize - 1
                }
            } else if (position == itemCount - 1) {// 最后一页
                firstItem = position * pageSize
                endItem = items.size - 1
            } else {
                firstItem = position * pageSize
                endItem = firstItem + pageSize - 1
            }
            for (index in firstItem..endItem) {
                val systemBean = items[index]
                tempItems.add(systemBean)
            }
            systemChildAdapter.iconClickListener = { bean, view ->
                itemClickListener?.also { function ->
                    function.invoke(bean, view)
                }
            }
            systemChildAdapter.itemLongClickListener = { bean, s, imageView, conView ->
                itemBindListener?.also { function ->
                    function.invoke(bean, s, imageView, conView)
                }
            }
            systemChildAdapter.smileClickListener = { bean ->
                itemSelectListener?.also { func ->
                    func.invoke(bean)
                }
            }
            systemChildAdapter.setData(tempItems)

        }
    }
}
