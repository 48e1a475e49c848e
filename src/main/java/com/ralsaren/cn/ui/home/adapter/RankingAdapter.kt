/*
 * Binds IndexGoodsInfo items to ranking cards that show a rank badge, goods image, name, remaining
 * count, validity dates, source space and a buy button. The constructor computes a card width of
 * half the screen less a gutter, plus a square image side derived from it. Every setData call
 * reapplies these sizes and the card margins before filling in the data. The isFree flag, fixed at
 * construction, switches the card layout (price hidden, button labelled open) and chooses which
 * listener a buy-button tap reaches. Row taps go to itemClickListener, and every tap first passes
 * ClickThrottle and uses the holder's position at click time.
 */
package com.ralsaren.cn.ui.home.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.IndexGoodsInfo
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.RoundedCornersTransform
import android.support.v7.widget.CardView
import java.text.SimpleDateFormat

class RankingAdapter(val context: Context?, val isFree: Boolean) : RecycleBaseAdapter<IndexGoodsInfo, RankingAdapter.ViewHolder>()
{
	
	/**
	 * Card width in pixels, set in init and applied to the container's layout params on every
	 * bind.
	 */
	private var itemWidth: Int = 0
	/**
	 * Side length in pixels of the square goods image.
	 */
	private var itemHeight: Int = 0
	
	var itemClickListener: ((IndexGoodsInfo, Int) -> Unit)? = null
	/**
	 * Reached from the buy button only when isFree is false.
	 */
	var buyClickListener: ((IndexGoodsInfo, Int) -> Unit)? = null
	/**
	 * Reached from the buy button only when isFree is true.
	 */
	var freeBuyClickListener: ((IndexGoodsInfo, Int) -> Unit)? = null
	
	/**
	 * Formats startTime and endTime for the validity range used when goodsDateType is not -1.
	 */
	private val dateFormat = SimpleDateFormat("yyyy.MM.dd")
	
	init
	{
		itemWidth = DensityUtils.dp2px(context, 168f)
		itemHeight = DensityUtils.dp2px(context, 162f)
		// Half the screen width less 12dp. If 12dp is 36 px on a 1080 px screen, the width is
		// (1080 - 36) / 2 = 522 px and the image side is 522 - 36 = 486 px.
		itemWidth = (ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 12f)) / 2
		itemHeight = (ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 12f)) / 2 - DensityUtils.dp2px(context, 12f)
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
	{
		val itemView = inflater.inflate(R.layout.ranking_item, parent, false)
		return ViewHolder(itemView)
	}
	
	override fun onBindViewHolder(holder: ViewHolder, position: Int)
	{
		holder.setData(getItem(position), position)
	}
	
	inner class ViewHolder(itemView: View) : BaseViewHolder<IndexGoodsInfo>(itemView)
	{
		private val headerImage = itemView.findViewById<ImageView>(R.id.ivHeaderItem)
		private val titleText = itemView.findViewById<TextView>(R.id.tvCommodityTitle)
		private val numText = itemView.findViewById<TextView>(R.id.tvCommodityNum)
		private val timeText = itemView.findViewById<TextView>(R.id.tvCommodityTime)
		private val fromSpaceText = itemView.findViewById<TextView>(R.id.tvFromSpace)
		private val buyButton = itemView.findViewById<TextView>(R.id.tvCommodityBuy)
		private val moneyUnitImage = itemView.findViewById<ImageView>(R.id.tvCommodityMoneyUnit)
		private val moneyText = itemView.findViewById<CustomTextView>(R.id.tvCommodityMoney)
		private val container = itemView.findViewById<CardView>(R.id.container)
		private val topText = itemView.findViewById<CustomTextView>(R.id.tvTop)
		
		init
		{
			itemView.setOnClickListener({
				if (ClickThrottle.isFrequentClick()) return@setOnClickListener
				itemClickListener?.invoke(getItem(adapterPosition), adapterPosition)
			})
			
			buyButton.setOnClickListener({
				if (ClickThrottle.isFrequentClick()) return@setOnClickListener
				// isFree is constructor state, so all buy taps on one adapter go to the same
				// listener.
				if (isFree)
				{
					freeBuyClickListener?.invoke(getItem(adapterPosition), adapterPosition)
				}
				else
				{
					buyClickListener?.invoke(getItem(adapterPosition), adapterPosition)
				}
			})
		}
		
		override fun setData(data: IndexGoodsInfo?, position: Int)
		{
			val layoutParams = FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.WRAP_CONTENT)
			// The first two positions get an 8dp top margin. Every branch sets all four margins,
			// so a recycled holder never keeps another position's margins.
			if (adapterPosition < 2)
			{
				layoutParams.setMargins(0, DensityUtils.dp2px(context, 8f), 0, 0)
			}
			else
			{
				// Only an unpaired last item gets the 8dp bottom margin. With 7 items, 7 - 1 = 6,
				// so position 6 gets it; with 8 items, 8 - 0 = 8, so no position does. Positions 0
				// and 1 never reach this test.
				if (itemCount - itemCount % 2 <= adapterPosition)
				{
					layoutParams.setMargins(0, 0, 0, DensityUtils.dp2px(context, 8f))
				}
				else
				{
					layoutParams.setMargins(0, 0, 0, 0)
				}
			}
			container.layoutParams = layoutParams
			// Both sides use itemHeight, which makes the goods image square.
			headerImage.layoutParams.run {
				width = itemHeight
				height = itemHeight
				headerImage.layoutParams = this
			}
			if (data != null)
			{
				// The rank comes from the bind position. Positions 0 to 2 each get their own badge
				// and text colour, the rest share top_other, and the label shows position + 1.
				when (position)
				{
					0 ->
					{
						topText.setBackgroundResource(R.mipmap.top1)
						context?.let {
							topText.setTextColor(ContextCompat.getColor(it, R.color.text_color_red))
						}
					}
					1 ->
					{
						topText.setBackgroundResource(R.mipmap.top2)
						context?.let {
							topText.setTextColor(ContextCompat.getColor(it, R.color.color_55))
						}
					}
					2 ->
					{
						topText.setBackgroundResource(R.mipmap.top3)
						context?.let {
							topText.setTextColor(ContextCompat.getColor(it, R.color.text_color_dark_yellow))
						}
					}
					else ->
					{
						topText.setBackgroundResource(R.mipmap.top_other)
						context?.let {
							topText.setTextColor(ContextCompat.getColor(it, R.color.color_99))
						}
					}
				}
				topText.text = (position + 1).toString()
				buyButton.setBackgroundResource(R.drawable.common_btn_bg_light_red_corner_selector)
				titleText.text = data.goodsName
				// goodsCountTotal -1 shows the limitless text; otherwise the shown count is
				// goodsCountTotal minus goodsCount, for example 100 - 30 = 70.
				if (data.goodsCountTotal == -1)
				{
					numText.text = context?.getString(R.string.num_m_x_s, context?.getString(R.string.text_limitless))
				}
				else
				{
					numText.text = context?.getString(R.string.num_m_x, data.goodsCountTotal - data.goodsCount)
				}
				
				// Both branches set every visibility, label and enabled state, so a recycled
				// holder shows nothing from its last item; in free mode the count is INVISIBLE and
				// keeps its space.
				if (isFree)
				{
					moneyUnitImage.visibility = View.GONE
					moneyText.visibility = View.GONE
					numText.visibility = View.INVISIBLE
					buyButton.isEnabled = true
					buyButton.setText(R.string.open)
					context?.let {
						buyButton.setTextColor(ContextCompat.getColor(it, R.color.text_color_red))
					}
				}
				else
				{
					moneyUnitImage.visibility = View.VISIBLE
					moneyText.visibility = View.VISIBLE
					numText.visibility = View.VISIBLE
					buyButton.setText(R.string.buy_now)
					moneyText.text = AppUtils.formatPrice(data.goodsPrice)
					// The button is enabled only while loginState is false, and then its text is
					// red; when loginState is true it is disabled and its text is white.
					buyButton.isEnabled = !data.loginState
					context?.let {
						if (!data.loginState)
						{
							buyButton.setTextColor(ContextCompat.getColor(it, R.color.text_color_red))
						}
						else
						{
							buyButton.setTextColor(Color.WHITE)
						}
					}
				}
				
				ImageLoadUtils.loadImage((data.goodsImgUrl ?: ""),
						headerImage, DensityUtils.dp2px(context, 3f).toFloat(), RoundedCornersTransform.CornerType.TOP, R.mipmap.icon_goods)
				
				fromSpaceText.text = data.spaceName
				
				// goodsDateType -1 shows the never-expires text; any other value prints the two
				// dates as yyyy.MM.dd joined by a hyphen.
				if (data.goodsDateType == -1)
				{
					timeText.setText(R.string.text_never_expires)
				}
				else
				{
					timeText.text = dateFormat.format(data.startTime) + "-" + dateFormat.format(data.endTime)
				}
			}
		}
	}
}
