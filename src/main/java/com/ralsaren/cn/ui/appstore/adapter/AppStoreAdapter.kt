/*
 * Shows a vertical list of app categories, where each row holds a four-column grid of that
 * category's apps, driven by a nested AppStoreItemAdapter. The create and bind overrides hand off
 * to typed helpers, which inflate the row layout and fill it from the bean at that position. App
 * clicks raised inside each nested grid pass up through itemClickListener, and the category's add
 * link sends the category's app list and row position to typeAddListener. One divider instance is
 * shared by every nested grid.
 */
package com.ralsaren.cn.ui.appstore.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.AppStoreBean
import com.ralsaren.cn.bean.AppStoreTypeBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleViewDivider

class AppStoreAdapter(var context: Context) : RecycleBaseAdapter<AppStoreTypeBean, RecyclerView.ViewHolder>() {

    var itemClickListener: ((AppStoreBean, Int) -> Unit)? = null
    var typeAddListener: ((List<AppStoreBean>?, Int) -> Unit)? = null

    /**
     * Built once per adapter with an 18dp value converted by DensityUtils, then reused by every
     * row's inner RecyclerView.
     */
    val divider = RecycleViewDivider(2,
            0, DensityUtils.dp(context, 18F), 0, 0)


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        bindTypeViewHolder(holder as ViewHolder, i)
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createTypeViewHolder(group as ViewGroup, i)
    }

    fun createTypeViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.adapter_app_store, parent, false))
    }

    fun bindTypeViewHolder(holder: ViewHolder, i: Int) {
        holder.bind(getItem(i) as AppStoreTypeBean?, i)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<AppStoreTypeBean>(itemView) {
        //类型名称
        private val typeNameView: CustomTextView = itemView.findViewById(R.id.tvTypeName)
        //添加类型
        private val addTypeView: CustomTextView = itemView.findViewById(R.id.tvTypeAdd)
        //item RecyclerView
        private val itemsRecycler: RecyclerView = itemView.findViewById(R.id.recyclerItem)

        init {
            addTypeView.setOnClickListener {
                if (ClickThrottle.isFrequentClick())
                    return@setOnClickListener
                // The position is read at click time, not captured at bind time. If the bean is
                // null, the listener still fires, but with a null list.
                val bean = getItem(adapterPosition) as AppStoreTypeBean?
                typeAddListener?.invoke(bean?.list, adapterPosition)

            }
        }

        override fun bind(bean: AppStoreTypeBean?, i: Int) {
            super.bind(bean, i)
            bean?.let {
                typeNameView.text = bean.appTypeName

                // Only the first row can show the add link, and only when its appType is
                // "necessary"; a "necessary" category at position 2 gets View.GONE.
                if (i == 0 && bean.appType == "necessary") {
                    addTypeView.visibility = View.VISIBLE
                } else {
                    addTypeView.visibility = View.GONE
                }

                //初始化item RecyclerView
                val manager = GridLayoutManager(context, 4) as RecyclerView.LayoutManager
                itemsRecycler.layoutManager = manager
                val adapter = AppStoreItemAdapter(context)
                itemsRecycler.adapter = adapter
                // Recycled rows keep their decorations, so without this check each rebind would
                // stack another copy of the divider and grow the spacing.
                if (itemsRecycler.itemDecorationCount <= 0)
                    itemsRecycler.addItemDecoration(divider)
                adapter.setData(bean.list, true)
                adapter.itemClickListener = { resBean, position ->
                    itemClickListener?.invoke(resBean, position)
                }
            }

        }
    }


}
