/*
 * Binds a list of commodity cards for a space, using BaseTimeAdapter for the item list, inflater,
 * context and date formatting. Each card shows the name, the creation time, one status badge
 * chosen by priority, and an image. Padding is worked out from the position in groups of three:
 * the first three cards get top space and the cards after the last full group get bottom space.
 * Throttled taps on a card go to itemClickListener together with that card's position.
 */
package com.ralsaren.cn.ui.publicspace.adapter

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.ui.message.adapter.BaseTimeAdapter
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.ImageLoadUtils

class SpaceDetailCommodityAdapter constructor(context: Context?) : BaseTimeAdapter<SpaceCommodityInfoBean, RecyclerView.ViewHolder>(context){

    var itemClickListener : ((SpaceCommodityInfoBean, Int) -> Unit)? = null

    /**
     * The cast holds because onCreateViewHolder only ever creates this ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.item_activity_space_detail_commodity, parent, false)
        return ViewHolder(view)
    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position) as SpaceCommodityInfoBean, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<SpaceCommodityInfoBean>(itemView) {

        private val imageBg: ImageView = itemView.findViewById(R.id.ivCommodityBg)

        private val titleView: CustomTextView = itemView.findViewById(R.id.tvTitle)

        private val statusView: CustomTextView = itemView.findViewById(R.id.tvStatus)

        private val timeView: CustomTextView = itemView.findViewById(R.id.tvTime)

        private val rootLayout: ConstraintLayout = itemView.findViewById(R.id.lyRoot)

        /**
         * The listener is attached once per holder, so it looks up the item by adapterPosition at
         * tap time rather than keeping the bean that was bound.
         */
        init {
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                if (null != itemClickListener) {
                    itemClickListener?.invoke(getItem(adapterPosition) as SpaceCommodityInfoBean, adapterPosition)
                }
            }
        }

        override fun bind(bean: SpaceCommodityInfoBean?, position: Int) {
            if (null != bean) {
                // Uses adapterPosition rather than the position argument. With itemCount 8, 8 -
                // 8%3 = 6, so positions 6 and 7 get 24dp bottom padding. With 9 items the limit is
                // 9, so no row gets it. The first three rows take only top padding, even when they
                // are also the last ones. Every branch sets all four sides, so a recycled view
                // never keeps old padding.
                if (adapterPosition < 3) {
                    rootLayout.setPadding(0, DensityUtils.dip2px(context, 12f), 0, 0)
                } else {
                    if (itemCount - itemCount%3 <= adapterPosition) {
                        rootLayout.setPadding(0, 0, 0, DensityUtils.dip2px(context, 24f))
                    } else {
                        rootLayout.setPadding(0, 0, 0, 0)
                    }
                }
                titleView.setText(bean.goodsName)
                // createOn is formatted by the base class's formatDateTime.
                timeView.setText(formatDateTime(bean.createOn))
                // Only one badge shows: status 2 comes first, then free (payType 1), then isLate
                // equal to 1; with none of these the badge is hidden.
                if (bean.putStatus == 2) {
                    statusView.visibility = View.VISIBLE
                    statusView.setBackgroundResource(R.mipmap.goods_over_time_icon)
                    statusView.setText(R.string.commodity_out_already)
                } else if (bean.payType == 1) {
                    statusView.visibility = View.VISIBLE
                    statusView.setBackgroundResource(R.mipmap.goods_free_icon)
                    statusView.setText(R.string.free)
                } else if (1 == bean.isLate) {
                    statusView.visibility = View.VISIBLE
                    statusView.setBackgroundResource(R.mipmap.goods_over_time_icon)
                    statusView.setText(R.string.already_over_time)
                } else {
                    statusView.visibility = View.GONE
                }

                val imgUrl = bean.imgUrl
                // A null URL is passed as an empty string, and icon_goods is the placeholder for
                // the card image.
                ImageLoadUtils.loadBitmap(imgUrl ?: "",
                        imageBg,
                        R.mipmap.icon_goods)
            }
        }
    }
}
