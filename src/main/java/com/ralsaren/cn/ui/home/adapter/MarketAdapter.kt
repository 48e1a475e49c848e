/*
 * Binds CommodityInfoBean items into market cards showing the space image, the owner's avatar,
 * name and VIP badge, the space name, the relative update time, a goods count and one goods entry
 * with its price. The hosting screen sets onItemClick and onGoodsClick. Each ViewHolder registers
 * its listeners once in init, and both listeners pass through ClickThrottle before reporting the
 * bean at adapterPosition. bindData also sets the card's outer margins by position, so the first
 * and last cards get extra space at the list edges.
 */
package com.ralsaren.cn.ui.home.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.extend.loadGoodsImage
import com.ralsaren.cn.extend.loadHeadImage
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setRelativeTime
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RoundedCornersTransform.CornerType

class MarketAdapter(val context: Context?) : RecycleBaseAdapter<CommodityInfoBean, MarketAdapter.ViewHolder>() {

    var onItemClick: ((CommodityInfoBean, Int) -> Unit)? = null
    /**
     * Fired only for taps on the goods sub-card, which has its own click listener, so that tap is
     * reported here and not through onItemClick.
     */
    var onGoodsClick: ((CommodityInfoBean, Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(layoutInflater.inflate(R.layout.adapter_market_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<CommodityInfoBean>(itemView) {
        private val spaceImg: ImageView = itemView.findViewById(R.id.space_img)
        private val headImg: ImageView = itemView.findViewById(R.id.left_voice_head_iv)
        private val userName: CustomTextView = itemView.findViewById(R.id.user_name_tv)
        private val line: View = itemView.findViewById(R.id.line)
        private val spaceName: CustomTextView = itemView.findViewById(R.id.space_name_tv)
        private val updateTime: CustomTextView = itemView.findViewById(R.id.update_time_tv)
        private val goodsNumber: CustomTextView = itemView.findViewById(R.id.goods_num_tv)
        private val goodsIcon: ImageView = itemView.findViewById(R.id.ivGoodsIcon)
        private val goodsTitle: CustomTextView = itemView.findViewById(R.id.tvGoodsTitle)
        private val goodsMoneyUnit: ImageView = itemView.findViewById(R.id.tvGoodsMoneyUnit)
        private val goodsMoney: CustomTextView = itemView.findViewById(R.id.tvGoodsMoney)
        private val container: CardView = itemView.findViewById(R.id.container)
        private val goodsContainer: CardView = itemView.findViewById(R.id.constraintGoodsContainer)
        private val userHeaderVip: ImageView = itemView.findViewById(R.id.ivUserHeaderVip)

        init {
            itemView.setOnClickListener {
                // ClickThrottle drops taps it reports as too frequent before any callback runs.
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                // adapterPosition is read at tap time, so the callback gets the row's current
                // index rather than the index it had when it was bound.
                onItemClick?.invoke(getItem(adapterPosition), adapterPosition)
            }
            goodsContainer.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                onGoodsClick?.invoke(getItem(adapterPosition), adapterPosition)
            }
        }

        override fun bindData(t: CommodityInfoBean?, ps: Int) {
            val containerParams = container.layoutParams as RecyclerView.LayoutParams
            val top16dp = DensityUtils.dp2px(context, 16F)
            val dp6 = DensityUtils.dp2px(context, 6F)
            // With 16dp and 6dp, row 0 gets a 16dp top margin and 6dp on the other sides, the last
            // row gets a 16dp bottom margin, and other rows get 6dp all round. A one-item list
            // takes only the first branch, so its single card gets no 16dp bottom margin.
            if (ps == 0) {
                containerParams.setMargins(dp6, top16dp, dp6, dp6)
            } else if (ps == itemCount - 1) {
                containerParams.setMargins(dp6, dp6, dp6, top16dp)
            } else {
                containerParams.setMargins(dp6, dp6, dp6, dp6)
            }
            // Every branch sets all four sides, so a recycled card never keeps the margins from
            // its previous position.
            container.layoutParams = containerParams

            t?.let {
                // The goods sub-card is hidden when count is zero or below.
                if (it.count > 0) {
                    goodsContainer.visibility = View.VISIBLE
                } else {
                    goodsContainer.visibility = View.GONE
                }
                //space img
                spaceImg.loadImage(if (it.spaceUrl.isNullOrBlank()) it.imgUrl else it.spaceUrl, R.color.color_dd)
                headImg.loadHeadImage(it.userUrl, R.mipmap.icon_head_pic)
                userName.text = it.nickName
                spaceName.text = it.spaceName
                //update time
                updateTime.setRelativeTime(it.updateTime)
                goodsNumber.text = context?.getString(R.string.x_commodity, it.count)
                // payType 1 shows the free label in blue with no currency icon. Any other value
                // shows the price in red with the icon.
                if (it.payType == 1) {
                    //免费展示
                    goodsMoneyUnit.visibility = View.GONE
                    context?.let { c -> goodsMoney.setTextColor(ContextCompat.getColor(c, R.color.text_color_blue)) }
                    goodsMoney.setText(R.string.free)
                } else {
                    //多少钱
                    goodsMoneyUnit.visibility = View.VISIBLE
                    context?.let { c -> goodsMoney.setTextColor(ContextCompat.getColor(c, R.color.text_color_red)) }
                    // A null or empty price sets blank text, so a recycled row does not keep the
                    // previous price.
                    if (it.goodsPrice != null && it.goodsPrice!!.isNotEmpty()) {
                        goodsMoney.text = it.goodsPrice.toString()
                    } else {
                        goodsMoney.text=""
                    }
                }
                //goods img
                goodsIcon.loadGoodsImage(it.goodsUrl,DensityUtils.dp2px(context,3f),CornerType.ALL, R.mipmap.icon_goods)
                //goods title
                goodsTitle.text = it.goodsName
                //是否是会员用户
                if (it.avatarFrameType == "1") {
                    //会员
                    userHeaderVip.visibility = View.VISIBLE
                } else {
                    //非会员
                    userHeaderVip.visibility = View.GONE
                }
            }
        }
    }
}
