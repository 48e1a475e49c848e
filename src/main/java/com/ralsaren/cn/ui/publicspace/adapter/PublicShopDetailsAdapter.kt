/*
 * Binds a list of commodity cards, each showing a title, stock, price, validity dates, the owner's
 * nickname and a status tag, with one layout for every row. Items come from the base adapter's
 * getItem and are cast to SpaceCommodityInfoBean. Each card's layout params are rebuilt on every
 * bind from the screen width and the card's position. The action button's label, enabled state and
 * callback all follow the same payType, putStatus and goodsConstant checks. Taps on the card go to
 * itemClickListener, and taps on the button go to openClickListener or buyClickListener.
 */
package com.ralsaren.cn.ui.publicspace.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.base.library.util.ScreenUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.RoundedCornersTransform
import android.support.v7.widget.CardView
import java.text.SimpleDateFormat

/**
 * nickname fills the from-space label on every card; context supplies strings, the screen width
 * and dp conversions during binding.
 */
class PublicShopDetailsAdapter(var context: Context?, var nickname: String?) : RecycleBaseAdapter<SpaceCommodityInfoBean, RecyclerView.ViewHolder>() {

    var itemClickListener: ((commodityInfoBean: SpaceCommodityInfoBean?, position: Int) -> Unit)? = null
    var buyClickListener: ((commodityInfoBean: SpaceCommodityInfoBean?, position: Int) -> Unit)? = null
    var openClickListener: ((commodityInfoBean: SpaceCommodityInfoBean?, position: Int) -> Unit)? = null
    /**
     * A single formatter serves every card for its start and end dates.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd")


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as ViewHolder, position)
    }

    /**
     * viewType is ignored, so all rows use the same holder.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(group, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val view = inflater.inflate(R.layout.item_public_shop_details_list, parent, false)
        return ViewHolder(view)

    }

    fun bindItemViewHolder(holder: ViewHolder, position: Int) {
        val commodityInfo = getItem(position) as SpaceCommodityInfoBean
        holder.bindData(commodityInfo, position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<SpaceCommodityInfoBean>(itemView) {

        private val ivHeader: ImageView = itemView.findViewById(R.id.ivHeaderItem)
        private val tvCommodityTitle: TextView = itemView.findViewById(R.id.tvCommodityTitle)
        private val tvCommodityNum: TextView = itemView.findViewById(R.id.tvCommodityNum)
        private val tvCommodityTime: TextView = itemView.findViewById(R.id.tvCommodityTime)
        private val tvFromSpace: TextView = itemView.findViewById(R.id.tvFromSpace)
        private val tvCommodityBuy: TextView = itemView.findViewById(R.id.tvCommodityBuy)
        private val ivMoneyUnit: ImageView = itemView.findViewById(R.id.tvCommodityMoneyUnit)
        private val tvCommodityMoney: TextView = itemView.findViewById(R.id.tvCommodityMoney)
        private val cardContainer: CardView = itemView.findViewById(R.id.container)
        private val tvGoodsStatus: TextView = itemView.findViewById(R.id.tvGoodsStatus)

        init {
            // Reads the item at the holder's current position when tapped rather than the bound
            // bean, so the callback gets whatever sits at that position after moves.
            itemView.setOnClickListener(View.OnClickListener {
                if (ClickThrottle.isFrequentClick())
                    return@OnClickListener

                itemClickListener?.invoke(getItem(adapterPosition) as SpaceCommodityInfoBean, adapterPosition)

            })
        }


        override fun bindData(bean: SpaceCommodityInfoBean?, position: Int) {
            // Card height is 36% of the screen width, truncated; on a 1080 px wide screen that is
            // 388 px.
            val layoutParam = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (ScreenUtil.getScreenWidth(context) * 0.36).toInt())
            // Positions 0 and 1 get an 8 dp top margin.
            if (adapterPosition < 2) {
                layoutParam.setMargins(0, DensityUtils.dp2px(context, 8f), 0, 0)
            } else {
                // itemCount - itemCount % 2 rounds the count down to even, so only a final
                // unpaired item gets the 8 dp bottom margin. With 5 items, position 4 qualifies;
                // with 6 items, no position reaches 6. All other rows get zero margins.
                if ((itemCount - itemCount % 2) <= adapterPosition) {
                    layoutParam.setMargins(0, 0, 0,  DensityUtils.dp2px(context, 8f))
                } else {
                    layoutParam.setMargins(0, 0, 0, 0)
                }
            }

            cardContainer.layoutParams = layoutParam
            bean?.let {
                tvCommodityTitle.text = it.goodsName

                // -1 marks unlimited stock; otherwise the text shows goodsCountTotal minus
                // goodsCount, so 10 and 3 give 7.
                if (it.goodsCountTotal == -1) {
                    tvCommodityNum.text = context?.getString(R.string.num_m_x_s, context?.getString(R.string.text_limitless))
                } else {
                    tvCommodityNum.text = context?.getString(R.string.num_m_x, (it.goodsCountTotal - it.goodsCount))
                }

                // && binds tighter than ||, so the button opens when payType is 1, or when
                // putStatus is 2 together with goodsConstant 1; otherwise it buys. These are the
                // same cases in which the button is labelled open below.
                tvCommodityBuy.setOnClickListener { _ ->
                    if (ClickThrottle.isFrequentClick())
                        return@setOnClickListener

                    if (it.payType == 1 || it.putStatus == 2 && it.goodsConstant == 1) {
                        openClickListener?.invoke(getItem(adapterPosition) as SpaceCommodityInfoBean, adapterPosition)

                    } else {
                        buyClickListener?.invoke(getItem(adapterPosition) as SpaceCommodityInfoBean, adapterPosition)
                    }
                }

                // Free items hide the price and its unit and make the stock text INVISIBLE, so it
                // keeps its space in the layout.
                if (it.payType == 1) {
                    ivMoneyUnit.visibility = View.GONE
                    tvCommodityMoney.visibility = View.GONE
                    tvCommodityNum.visibility = View.INVISIBLE
                    tvCommodityBuy.isEnabled = true
                    tvCommodityBuy.setText(R.string.open)
                } else {
                    ivMoneyUnit.visibility = View.VISIBLE
                    tvCommodityMoney.visibility = View.VISIBLE
                    tvCommodityNum.visibility = View.VISIBLE
                    tvCommodityBuy.setText(R.string.buy)
                    tvCommodityMoney.text = AppUtils.formatPrice(it.goodsPrice)
                    // A paid item's buy button is disabled when the item's userId matches the
                    // current user.
                    tvCommodityBuy.isEnabled = (it.userId != AppUtils.getCurrentUserId())

                    // putStatus 2 with goodsConstant 1 overrides that, and the button becomes an
                    // enabled open button.
                    if (it.putStatus == 2 && it.goodsConstant == 1) {
                        tvCommodityBuy.setText(R.string.open)
                        tvCommodityBuy.isEnabled = true
                    }
                }

                // Only one tag shows, checked in this order: putStatus 2 wins over free, and free
                // wins over isLate.
                if (it.putStatus == 2) {
                    tvGoodsStatus.visibility = View.VISIBLE
                    tvGoodsStatus.setBackgroundResource(R.mipmap.goods_over_time_icon)
                    tvGoodsStatus.setText(R.string.commodity_out_already)
                } else if (it.payType == 1) {
                    tvGoodsStatus.visibility = View.VISIBLE
                    tvGoodsStatus.setBackgroundResource(R.mipmap.goods_free_icon)
                    tvGoodsStatus.setText(R.string.free)
                } else if (it.isLate == 1) {
                    tvGoodsStatus.visibility = View.VISIBLE
                    tvGoodsStatus.setBackgroundResource(R.mipmap.goods_over_time_icon)
                    tvGoodsStatus.setText(R.string.already_over_time)
                } else {
                    tvGoodsStatus.visibility = View.GONE
                }

                // Rounds all four corners by 3 dp and falls back to icon_goods; a null imgUrl is
                // passed as an empty string.
                ImageLoadUtils.loadImage(it.imgUrl ?: "", ivHeader, DensityUtils.dp2px(context, 3f).toFloat(), RoundedCornersTransform.CornerType.ALL, R.mipmap.icon_goods)
                tvFromSpace.text = context?.getString(R.string.from_whose_space, nickname)

                // dateType -1 means the item never expires; otherwise startTime and endTime are
                // formatted as yyyy.MM.dd and joined by a hyphen.
                if (it.dateType == -1) {
                    tvCommodityTime.setText(R.string.text_never_expires)
                } else {
                    tvCommodityTime.setText(dateFormat.format(it.startTime) + "-" + dateFormat.format(it.endTime))
                }
            }
        }
    }


}
