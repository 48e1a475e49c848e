/*
 * Binds each CommodityInfoBean to a public-space list row showing the space name, goods count,
 * price or free label, cover images, the user's avatar and name, and a relative update time.
 * RecycleBaseAdapter supplies items through getItem, onCreateViewHolder inflates a row, and
 * onBindViewHolder passes the item to ViewHolder.setData. Row taps and avatar taps first go
 * through ClickThrottle, then to itemClickListener or buttonClickListener with the item and the
 * holder's position at click time. setHideExtras must be called before rows are created, because
 * the hidden state is applied once when each ViewHolder is built.
 */
package com.ralsaren.cn.ui.home.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.RoundedCornersTransform
import java.text.SimpleDateFormat

/**
 * Public space list adapter
 *
 */
class PublicSpaceAdapter(val context: Context?) : RecycleBaseAdapter<CommodityInfoBean, PublicSpaceAdapter.ViewHolder>() {

    /**
     * Receives the item and position read when the tap happens; while null, row taps do nothing.
     */
    var itemClickListener: ((CommodityInfoBean, Int) -> Unit)? = null

    /**
     * Fired by a tap on the user avatar, with the same arguments as itemClickListener.
     */
    var buttonClickListener: ((CommodityInfoBean, Int) -> Unit)? = null
    /**
     * When true, the goods cover, description and price are GONE, and setData leaves the cover's
     * visibility untouched.
     */
    private var hideExtras: Boolean = false
    /**
     * Shared by all rows; it prints the full timestamp when the update is negative, older than
     * three days, or the relative calculation throws.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    // Hides the goods cover, description and price of each item
    fun setHideExtras(hideExtras: Boolean) {
        // Holders that already exist are not re-hidden, because init is the only place these views
        // are set to GONE.
        this.hideExtras = hideExtras
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_activity_public_space, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(getItem(position), position)
    }

    inner class ViewHolder(itemView: View) : BaseViewHolder<CommodityInfoBean>(itemView) {
        private val backgroundImage = itemView.findViewById<ImageView>(R.id.ivBackBg)
        private val numberText = itemView.findViewById<TextView>(R.id.tvNumber)
        private val titleText = itemView.findViewById<TextView>(R.id.tvTitle)
        private val timeText = itemView.findViewById<TextView>(R.id.tvTime)
        private val headerImage = itemView.findViewById<ImageView>(R.id.ivHeader)
        private val descText = itemView.findViewById<TextView>(R.id.tvDes)
        private val moneyText = itemView.findViewById<TextView>(R.id.tvMoney)
        private val userHeaderImage = itemView.findViewById<ImageView>(R.id.ivUserHeader)
        private val userNameText = itemView.findViewById<TextView>(R.id.tvUserName)

        init {
            // Applied once per holder; setData never makes these views VISIBLE again while
            // hideExtras is true, so recycled rows stay hidden.
            if (hideExtras) {
                headerImage.visibility = View.GONE
                descText.visibility = View.GONE
                moneyText.visibility = View.GONE
            }
            itemView.setOnClickListener({
                // When isFrequentClick returns true the tap is dropped before the listener runs.
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                itemClickListener?.invoke(getItem(adapterPosition), adapterPosition)
            })

            userHeaderImage.setOnClickListener({
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                buttonClickListener?.invoke(getItem(adapterPosition), adapterPosition)
            })
        }

        override fun setData(data: CommodityInfoBean?, position: Int) {
            data?.let {
                titleText.text = it.spaceName
                numberText.text = context?.getString(R.string.x_commodity, it.count)
                // payType 1 shows the free label whatever goodsPrice holds; an empty price clears
                // the text, so a recycled row does not keep the previous item's price.
                if (it.payType == 1) {
                    moneyText.setText(R.string.free)
                } else if (it.goodsPrice.isNullOrEmpty()) {
                    moneyText.text = ""
                } else {
                    moneyText.text = context?.getString(R.string.x_dou, it.goodsPrice)
                }
                ImageLoadUtils.loadBitmap(it.spaceUrl ?: "", backgroundImage, R.color.color_dd)
                ImageLoadUtils.loadImage(it.userUrl ?: "", userHeaderImage, R.mipmap.icon_head_pic)
                if (!hideExtras) {
                    // INVISIBLE rather than GONE keeps the cover's space when there is no gId; the
                    // corner radius falls back to 0 when context is null.
                    if (it.gId.isNullOrEmpty()) {
                        headerImage.visibility = View.INVISIBLE
                    } else {
                        headerImage.visibility = View.VISIBLE
                        ImageLoadUtils.loadImage((it.goodsUrl ?: ""), headerImage,
                                (context?.resources?.getDimensionPixelSize(R.dimen.space_item_corner) ?: 0).toFloat(), RoundedCornersTransform.CornerType.ALL,
                                R.mipmap.icon_goods)
                    }
                }

                descText.text = it.goodsName
                userNameText.text = it.nickName
                try {
                    // 计算时间差
                    val time_short = System.currentTimeMillis() - it.updateTime
                    // A difference from 0 to 60,000 ms inclusive skips the inner chain and shows
                    // the gang_gang string; a negative difference matches no inner range and
                    // prints the full date.
                    if (time_short < 0 || time_short > 1 * 1000 * 60 * 1)
                        if (time_short > 1 * 1000 * 60 * 1 && time_short <= 1 * 1000 * 60 * 60)
                            // Integer division truncates: 340,000 ms (5 min 40 s) shows 5 minutes.
                            timeText.text = context?.getString(R.string.x_minute_before, (time_short / 1000 / 60))
                        else if (time_short > 1 * 1000 * 60 * 60 && time_short <= 1 * 1000 * 60 * 60 * 24)
                            // Covers more than 1 h up to 24 h; for example, 5,400,000 ms (90 min)
                            // shows 1 hour.
                            timeText.text = context?.getString(R.string.x_hour_before, (time_short / 1000 / 60 / 60))
                        else if (time_short > 1 * 1000 * 60 * 60 * 24 && time_short <= 1 * 1000 * 60 * 60 * 24 * 2)
                            // More than 24 h up to 48 h shows yesterday, and up to 72 h shows
                            // before_yesterday; anything older prints updateTime with dateFormat.
                            timeText.setText(R.string.yesterday)
                        else if (time_short > 1 * 1000 * 60 * 60 * 24 * 2 && time_short <= 1 * 1000 * 60 * 60 * 24 * 3)
                            timeText.setText(R.string.before_yesterday)
                        else
                            timeText.text = dateFormat.format(it.updateTime)
                    else
                        timeText.setText(R.string.gang_gang)
                } catch (e: Exception) {
                    // Any exception raised while building the relative time falls back to the
                    // absolute timestamp.
                    timeText.text = dateFormat.format(it.updateTime)
                }
            }
        }
    }
}
