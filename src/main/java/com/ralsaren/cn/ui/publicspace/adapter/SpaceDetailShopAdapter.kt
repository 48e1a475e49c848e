/*
 * Shows one fixed shop entry at position 0, followed by one cell per SpaceServiceInfo in the
 * adapter data, so every data index is shifted by one. onBindViewHolder and the click listener
 * both map an adapter position p > 0 to data item p - 1. bindData sets the padding for rows of
 * four and fills in either the shop entry or the service title, image and status badge. Clicks are
 * throttled through ClickThrottle. A click on the first cell goes to footerClickListener with
 * spaceId, and a click on any other cell goes to itemClickListener.
 */
package com.ralsaren.cn.ui.publicspace.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.SpaceServiceInfo
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.ImageLoadUtils

/**
 * context is used only for dp conversion and for formatting strings. spaceId is held only to be
 * handed back to footerClickListener.
 */
class SpaceDetailShopAdapter(val context: Context?, val spaceId: String?) :
    RecycleBaseAdapter<SpaceServiceInfo, SpaceDetailShopAdapter.ViewHolder>() {
    //空间详情项目中点击事件统一回调
    var itemClickListener: ((SpaceServiceInfo, position: Int) -> Unit)? = null

    //首项商店入口点击事件
    var footerClickListener: ((spaceId: String?) -> Unit)? = null

    /**
     * Every position, including the shop entry, uses the same layout; there is no view type split.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(R.layout.adapter_space_detail_shop, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Position 0 gets null data. Other positions read one slot back, so position 3 shows data item
     * 2.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position == 0) {
            holder.bindData(null, position)
        } else {
            holder.bindData(getItem(position - 1), position)
        }
    }

    /**
     * The extra slot is the shop entry, so an empty data list still yields a count of 1.
     */
    override fun getItemCount(): Int {
        return data.size + 1
    }

    /**
     * 绘制商品项目
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder<SpaceServiceInfo>(itemView) {
        private val coverImage: ImageView = itemView.findViewById(R.id.ivCommodityBg)
        private val titleView: CustomTextView = itemView.findViewById(R.id.tvTitle)
        private val rootLayout: ConstraintLayout = itemView.findViewById(R.id.lyRoot)
        private val statusView: CustomTextView = itemView.findViewById(R.id.tvStatus)

        /**
         * The listener is attached once per holder and reads adapterPosition when clicked, so it
         * follows whatever position the recycled holder is bound to at that time.
         */
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ClickThrottle.isFrequentClick()) {
                        return
                    }
                    if (adapterPosition == 0) {
                        footerClickListener?.invoke(spaceId)
                    } else {
                        // The item is looked up by data index, but the position passed on is the
                        // adapter position, which is one higher.
                        itemClickListener?.invoke(getItem(adapterPosition - 1), adapterPosition)
                    }
                }
            })
        }

        /**
         * The branching below uses adapterPosition, not the position argument.
         */
        override fun bindData(info: SpaceServiceInfo?, position: Int) {
            //绘制padding
            when {
                // Positions 0 to 3 get 24dp of top padding; this branch is checked first and wins
                // over the bottom case.
                adapterPosition < 4 -> rootLayout.setPadding(0, DensityUtils.dp2px(context, 24f), 0, 0)
                // This selects the trailing partial group of four. For itemCount 10, 10 - 2 = 8,
                // so positions 8 and 9 get bottom padding. When itemCount is a multiple of four,
                // the threshold equals itemCount and no position matches.
                itemCount - (itemCount % 4) <= adapterPosition -> rootLayout.setPadding(
                    0,
                    0,
                    0,
                    DensityUtils.dp2px(context, 24f)
                )
                else -> rootLayout.setPadding(0, 0, 0, 0)
            }
            if (adapterPosition == 0) {
                statusView.visibility = View.GONE
                titleView.setText(R.string.shop)
                coverImage.setImageResource(R.mipmap.shop_icon)
            } else {
                bindServiceInfo(info)
            }
        }

        /**
         * 绘制服务详情
         */
        private fun bindServiceInfo(info: SpaceServiceInfo?) {
            info?.let {
                titleView.setText(info.goodsName)
                // A null imgUrl is passed as an empty string, along with R.mipmap.icon_goods.
                ImageLoadUtils.loadBitmap(info.imgUrl ?: "", coverImage, R.mipmap.icon_goods)
                // The late badge takes precedence over the equity badge; if neither applies, the
                // status view is hidden.
                if (info.isLate == 1) {
                    statusView.visibility = View.VISIBLE
                    statusView.setBackgroundResource(R.mipmap.goods_over_time_icon)
                    statusView.setText(R.string.already_over_time)
                } else if (info.equityCode == 1) {
                    statusView.visibility = View.VISIBLE
                    statusView.setBackgroundResource(R.mipmap.icon_service_last_num)
                    if (info.totalNum == -1) {//不限次数
                        statusView.setText(R.string.limited_time)
                    } else {
                        // The remaining count is clamped at zero, so totalNum 5 and usedNum 7 show
                        // 0 rather than -2.
                        val lastNum = info.totalNum - info.usedNum
                        statusView.text = context?.getString(R.string.last_x_num, if (lastNum <= 0) 0 else lastNum)
                    }
                } else {
                    statusView.visibility = View.GONE
                }
            }
        }
    }
}
