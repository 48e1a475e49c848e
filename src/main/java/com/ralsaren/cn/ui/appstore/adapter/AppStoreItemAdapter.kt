/*
 * Renders one category's apps as grid cells, each showing an icon, a name and an add button whose
 * state follows appHave. Views are inflated per cell and filled from the bean at the bound
 * position. A throttled tap on the add button passes that cell's bean and position to
 * itemClickListener, which AppStoreAdapter forwards to its own listener.
 */
package com.ralsaren.cn.ui.appstore.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.AppStoreBean
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setTextColorRes
import com.ralsaren.cn.utils.ClickThrottle
import com.makeramen.roundedimageview.RoundedImageView

class AppStoreItemAdapter(private var context: Context) : RecycleBaseAdapter<AppStoreBean, RecyclerView.ViewHolder>() {

    var itemClickListener: ((AppStoreBean, Int) -> Unit)? = null

    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        bindItemViewHolder(p0 as BaseViewHolder<AppStoreBean>, p1)
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(p0 as ViewGroup, p1)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<AppStoreBean> {
        return ViewHolder(layoutInflater.inflate(R.layout.adapter_appstore_item, parent, false))
    }

    fun bindItemViewHolder(holder: BaseViewHolder<AppStoreBean>, i: Int) {
        holder.bind(getItem(i) as AppStoreBean?, i)
    }


    inner class ViewHolder(itemView: View) : BaseViewHolder<AppStoreBean>(itemView) {
        //图标
        private var iconView: RoundedImageView = itemView.findViewById(R.id.ivIcon)
        //应用名称
        private var nameView: CustomTextView = itemView.findViewById(R.id.tvName)
        //添加按钮
        private var addWindowView: CustomTextView = itemView.findViewById(R.id.tvAddWindow)

        init {
            addWindowView.setOnClickListener {
                // Fast repeated taps are dropped, so one press sends a single add callback.
                if (ClickThrottle.isFrequentClick())
                    return@setOnClickListener
                // The current adapterPosition is used because positions can change after binding.
                // A null bean produces no callback.
                val bean = getItem(adapterPosition) as AppStoreBean?
                bean?.let {
                    itemClickListener?.invoke(it, adapterPosition)
                }
            }
        }

        override fun bind(bean: AppStoreBean?, i: Int) {
            // When the bean is null, nothing is reset, and a recycled holder keeps showing its
            // previous app.
            bean?.let {
                iconView.loadImage(it.logo, R.color.color_dd)
                nameView.text = bean.appName
                // appHave == 1 gives a disabled, grey "added" button. Any other value, including
                // 0, gives an enabled, blue add button. Both branches set all three properties, so
                // no state carries over from a recycled cell.
                if (bean.appHave == 1) {
                    addWindowView.isEnabled = false
                    addWindowView.setTextColorRes(R.color.color_99)
                    addWindowView.setText(R.string.added_friend)
                } else {
                    addWindowView.isEnabled = true
                    addWindowView.setTextColorRes(R.color.text_color_blue)
                    addWindowView.setText(R.string.add_window)
                }

            }

        }
    }


}
