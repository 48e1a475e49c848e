/*
 * Shows background choices as cards of a fixed 144 by 256 dp, each displaying the image resource
 * of its SystembgBean. bind sizes every card and sets its margins from its position. A tap hands
 * the tapped bean to onThemeClickListener.
 */
package com.ralsaren.cn.ui.home.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.SystembgBean
import com.ralsaren.cn.utils.DensityUtils

class ThemeAdapter(private val context: Context) :
    RecycleBaseAdapter<SystembgBean, BaseViewHolder<SystembgBean>>() {
    /**
     * Exposes the constructor context so the inner ViewHolder can convert dp values to pixels
     * through DensityUtils.
     */
    val adapterContext: Context
        get() = context
    var onThemeClickListener: ((systembgBean: SystembgBean) -> Unit)? = null

    // 实现抽象方法
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SystembgBean> {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<SystembgBean>, position: Int) {
        bindItemViewHolder(holder, position)
    }

    // 创建内部类ViewHolder继承BaseViewHolder
    inner class ViewHolder(itemView: View) :
        BaseViewHolder<SystembgBean>(itemView) {
        private val backgroundView: ImageView = itemView.findViewById(R.id.ivThemeBg)
        private val rootLayout: ConstraintLayout = itemView.findViewById(R.id.conRoot)

        init {
            itemView.setOnClickListener {
                // Reads the bean at tap time through adapterPosition, so the listener gets the
                // item currently at that place in the data.
                val bean = getItem(adapterPosition) as SystembgBean
                onThemeClickListener?.invoke(bean)
            }
        }

        override fun bind(bean: SystembgBean?, position: Int) {

            // New LayoutParams are built on each bind, so no margin from an earlier position
            // survives when a view is recycled.
            val params = FrameLayout.LayoutParams(
                DensityUtils.dpToPx(
                    adapterContext,
                    144f
                ), DensityUtils.dpToPx(
                    adapterContext,
                    256f
                )
            )
            // Every card gets a 10 dp bottom margin; only the first adds 8 dp on the left and only
            // the last 8 dp on the right. With five cards, position 0 has the left margin,
            // position 4 the right one, and 1 to 3 neither. A single card gets only the left
            // margin, since the first branch wins.
            if (position == 0) {
                // 首个 Item
                params.setMargins(
                    DensityUtils.dpToPx(
                        adapterContext,
                        8f
                    ),
                    0,
                    0,
                    DensityUtils.dpToPx(
                        adapterContext,
                        10f
                    )
                )
            } else if (position == itemCount - 1) {
                // 最后一个 Item
                params.setMargins(
                    0,
                    0,
                    DensityUtils.dpToPx(
                        adapterContext,
                        8f
                    ),
                    DensityUtils.dpToPx(
                        adapterContext,
                        10f
                    )
                )
            } else {
                // 中间 Item
                params.setMargins(
                    0,
                    0,
                    0,
                    DensityUtils.dpToPx(
                        adapterContext,
                        10f
                    )
                )
            }
            rootLayout.layoutParams = params
            // A null bean still gets sized and given margins, but no image is set.
            bean?.run {
                backgroundView.setImageResource(resId)
            }
        }

    }

    // 创建ViewHolder
    private fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SystembgBean> {
        // The view is inflated without attaching it, so the RecyclerView can add it itself.
        val view = layoutInflater.inflate(R.layout.adapter_theme_bg, parent, false)
        return ViewHolder(view)
    }

    // 绑定ViewHolder
    private fun bindItemViewHolder(holder: BaseViewHolder<SystembgBean>, position: Int) {
        holder.bind(getItem(position), position)
    }
}
