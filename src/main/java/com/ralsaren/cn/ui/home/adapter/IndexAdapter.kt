/*
 * Binds a list of IndexGoodsInfo into RecyclerView rows in one of two modes fixed at construction
 * by isFree. In free mode each row packs three consecutive goods into one ViewHolderFree:
 * getItemCount divides the item count by three, rounding up, and onBindViewHolder maps row p to
 * items 3p, 3p+1 and 3p+2, passing null for slots past the end. Otherwise each row is a ViewHolder
 * bound to one item. Both holders set a rank badge and first/last-row margins, and send taps
 * through ClickThrottle to the two shared listener properties.
 */
package com.ralsaren.cn.ui.home.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.IndexGoodsInfo
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.makeramen.roundedimageview.RoundedImageView
import java.text.SimpleDateFormat

/**
 * isFree picks one layout for every row of the adapter; context may be null, and then each lookup
 * guarded by context?. (colours, strings, dimensions) is skipped.
 */
class IndexAdapter(val context: Context?, private val isFree: Boolean) : RecycleBaseAdapter<IndexGoodsInfo, BaseViewHolder<IndexGoodsInfo>>() {
    companion object {
        /**
         * Only two view types exist: TYPE_FREE when isFree is true, and 0 otherwise.
         */
        private const val TYPE_FREE = 1
    }

    /**
     * One formatter is shared by every holder and renders start and end times as year.month.day
     * separated by dots.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd")

    /**
     * Called with the tapped good and the holder's adapterPosition; in free mode that position is
     * the row index, not the item's index in items.
     */
    var itemClickListener: ((IndexGoodsInfo, Int) -> Unit)? = null

    /**
     * Same contract as itemClickListener, but fired by the buy button of a slot or row.
     */
    var itemButtonClickListener: ((IndexGoodsInfo, Int) -> Unit)? = null

    /**
     * 免费模式下每一行展示三个商品
     */
    override fun getItemCount(): Int {
        // Rounds up so a partial last row still appears: 7 items give 7 / 3 = 2 with remainder 1,
        // so 3 rows; 6 items give 2 rows; an empty list gives 0.
        return if (isFree) {
            if (items.size % 3 == 0) {
                items.size / 3
            } else {
                items.size / 3 + 1
            }
        } else {
            items.size
        }
    }

    /**
     * The type depends only on isFree, so every position in one adapter gets the same holder
     * class.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isFree) {
            TYPE_FREE
        } else {
            0
        }
    }

    /**
     * TYPE_FREE inflates the three-slot layout; any other type inflates the single-good layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<IndexGoodsInfo> {
        return if (viewType == TYPE_FREE) {
            ViewHolderFree(layoutInflater.inflate(R.layout.item_index_free, parent, false))
        } else {
            ViewHolder(layoutInflater.inflate(R.layout.item_index, parent, false))
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<IndexGoodsInfo>, position: Int) {
        if (holder is ViewHolderFree) {
            // Each lazy value is first read inside bind, and each index is checked against
            // items.size, so the last row can carry null slots: with 7 items, row 2 gets index 6,
            // and indices 7 and 8 become null.
            val indexGoodsInfo1 by lazy {
                if (position * 3 < items.size) getItem(position * 3) else null
            }
            val indexGoodsInfo2 by lazy {
                if (position * 3 + 1 < items.size) getItem(position * 3 + 1) else null
            }
            val indexGoodsInfo3 by lazy {
                if (position * 3 + 2 < items.size) getItem(position * 3 + 2) else null
            }

            holder.bind(indexGoodsInfo1, indexGoodsInfo2, indexGoodsInfo3, position)
        } else {
            // Outside free mode the row position is the item index itself.
            holder.bind(getItem(position), position)
        }

    }


    /**
     * 免费商品
     */
    inner class ViewHolderFree(itemView: View) : BaseViewHolder<IndexGoodsInfo>(itemView) {
        /**
         * The fields form three parallel groups, suffixed 1 to 3, one group per slot of the row;
         * bind fills each group the same way.
         */
        private val headerImage1 = itemView.findViewById<RoundedImageView>(R.id.ivHeaderItemFree1)

        private val titleText1 = itemView.findViewById<CustomTextView>(R.id.tvCommodityTitleFree1)

        private val timeText1 = itemView.findViewById<CustomTextView>(R.id.tvCommodityTimeFree1)

        private val fromSpaceText1 = itemView.findViewById<CustomTextView>(R.id.tvFromSpaceFree1)

        private val buyButton1 = itemView.findViewById<CustomTextView>(R.id.tvCommodityBuyFree1)

        private val container1 = itemView.findViewById<ConstraintLayout>(R.id.containerFree1)

        private val topText1 = itemView.findViewById<CustomTextView>(R.id.tvTopFree1)


        private val headerImage2 = itemView.findViewById<RoundedImageView>(R.id.ivHeaderItemFree2)

        private val titleText2 = itemView.findViewById<CustomTextView>(R.id.tvCommodityTitleFree2)

        private val timeText2 = itemView.findViewById<CustomTextView>(R.id.tvCommodityTimeFree2)

        private val fromSpaceText2 = itemView.findViewById<CustomTextView>(R.id.tvFromSpaceFree2)

        private val buyButton2 = itemView.findViewById<CustomTextView>(R.id.tvCommodityBuyFree2)

        private val container2 = itemView.findViewById<ConstraintLayout>(R.id.containerFree2)

        private val topText2 = itemView.findViewById<CustomTextView>(R.id.tvTopFree2)


        private val headerImage3 = itemView.findViewById<RoundedImageView>(R.id.ivHeaderItemFree3)

        private val titleText3 = itemView.findViewById<CustomTextView>(R.id.tvCommodityTitleFree3)

        private val timeText3 = itemView.findViewById<CustomTextView>(R.id.tvCommodityTimeFree3)

        private val fromSpaceText3 = itemView.findViewById<CustomTextView>(R.id.tvFromSpaceFree3)

        private val buyButton3 = itemView.findViewById<CustomTextView>(R.id.tvCommodityBuyFree3)

        private val container3 = itemView.findViewById<ConstraintLayout>(R.id.containerFree3)

        private val topText3 = itemView.findViewById<CustomTextView>(R.id.tvTopFree3)

        /**
         * Wraps all three slots; bind replaces its layout params on every call.
         */
        private val listContainer = itemView.findViewById<LinearLayout>(R.id.lyContainer)



        @SuppressLint("SetTextI18n")
        override fun bind(item1: IndexGoodsInfo?, item2: IndexGoodsInfo?, item3: IndexGoodsInfo?, position: Int) {
            // Width is the screen width minus 40dp, so one row of three slots takes nearly the
            // full screen width.
            val layoutParams = FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context) - DensityUtils.dpToPx(context, 40f), FrameLayout.LayoutParams.WRAP_CONTENT)

            // The first row gets a 15dp left margin and the last a 15dp right margin; the explicit
            // zero branch is needed because recycled holders keep old params. With a single row
            // the first branch wins, so only the left margin is set.
            if (position == 0) {
                layoutParams.setMargins(DensityUtils.dpToPx(context, 15f), 0, 0, 0)
            } else if (position == itemCount - 1) {
                layoutParams.setMargins(0, 0, DensityUtils.dpToPx(context, 15f), 0)
            } else {
                layoutParams.setMargins(0, 0, 0, 0)
            }
            listContainer.layoutParams = layoutParams

            // An empty slot is hidden with GONE, and a filled one is set VISIBLE explicitly
            // because a recycled holder may have hidden it earlier.
            if (item1 == null) {
                container1.visibility = View.GONE
            } else {
                container1.visibility = View.VISIBLE
                // Listeners are rebuilt on each bind and capture item1 directly, so a tap reports
                // the good bound now rather than looking it up by position.
                container1.setOnClickListener {
                    if (ClickThrottle.isFrequentClick()) {
                        return@setOnClickListener
                    }
                    itemClickListener?.invoke(item1, adapterPosition)
                }

                buyButton1.setOnClickListener {
                    if (ClickThrottle.isFrequentClick()) {
                        return@setOnClickListener
                    }
                    itemButtonClickListener?.invoke(item1, adapterPosition)
                }

                // Only row 0 gets the distinct top1/top2/top3 badges and colours; every other row
                // uses top_other with colour color_99.
                when(position) {
                    0 -> {
                        topText1.setBackgroundResource(R.mipmap.top1)
                        context?.let { topText1.setTextColor(ContextCompat.getColor(it, R.color.text_color_red)) }
                    }
                    else -> {
                        topText1.setBackgroundResource(R.mipmap.top_other)
                        context?.let {  topText1.setTextColor(ContextCompat.getColor(it, R.color.color_99))}
                    }
                }

                // Rank is 3 * row + slot, so row 2, slot 1 shows 7, which equals the item's index
                // in items plus one.
                topText1.text = (3 * position + 1).toString()

                titleText1.text = item1.goodsName

                // A goodsDateType of -1 shows the never-expires string; any other value shows the
                // start-end range through dateFormat.
                if (item1.goodsDateType == -1) {
                    timeText1.setText(R.string.text_never_expires)
                } else {
                    timeText1.text = "${dateFormat.format(item1.startTime)}-${dateFormat.format(item1.endTime)}"
                }

                // If context is null, the text is set to null.
                fromSpaceText1.text = context?.getString(R.string.from_space_x, item1.spaceName)

                // A null image URL is replaced with an empty string before it is passed to
                // loadImage along with the icon_goods resource.
                loadImage(headerImage1, item1.goodsImgUrl ?: "", R.mipmap.icon_goods)
            }


            // Slot 2 repeats slot 1's steps, with the top2 badge on row 0 and rank 3 * row + 2.
            if (item2 == null) {
                container2.visibility = View.GONE
            } else {
                container2.visibility = View.VISIBLE
                container2.setOnClickListener {
                    if (ClickThrottle.isFrequentClick()) {
                        return@setOnClickListener
                    }
                    itemClickListener?.invoke(item2, adapterPosition)
                }

                buyButton2.setOnClickListener {
                    if (ClickThrottle.isFrequentClick()) {
                        return@setOnClickListener
                    }
                    itemButtonClickListener?.invoke(item2, adapterPosition)
                }

                when(position) {
                    0 -> {
                        topText2.setBackgroundResource(R.mipmap.top2)
                        context?.let { topText2.setTextColor(ContextCompat.getColor(it, R.color.color_55)) }
                    }
                    else -> {
                        topText2.setBackgroundResource(R.mipmap.top_other)
                        context?.let { topText2.setTextColor(ContextCompat.getColor(it, R.color.color_99)) }
                    }
                }
                topText2.text = (3 * position + 2).toString()

                titleText2.text = item2.goodsName

                if (item2.goodsDateType == -1) {
                    timeText2.setText(R.string.text_never_expires)
                } else {
                    timeText2.text = "${dateFormat.format(item2.startTime)}-${dateFormat.format(item2.endTime)}"
                }

                fromSpaceText2.text = context?.getString(R.string.from_space_x, item2.spaceName)

                loadImage(headerImage2, item2.goodsImgUrl ?: "", R.mipmap.icon_goods)
            }


            // Slot 3 repeats the same steps, with the top3 badge on row 0 and rank 3 * row + 3.
            if (item3 == null) {
                container3.visibility = View.GONE
            } else {
                container3.visibility = View.VISIBLE
                container3.setOnClickListener {
                    if (ClickThrottle.isFrequentClick()) {
                        return@setOnClickListener
                    }
                    itemClickListener?.invoke(item3, adapterPosition)
                }

                buyButton3.setOnClickListener {
                    if (ClickThrottle.isFrequentClick()) {
                        return@setOnClickListener
                    }
                    itemButtonClickListener?.invoke(item3, adapterPosition)
                }

                when(position) {
                    0 -> {
                        topText3.setBackgroundResource(R.mipmap.top3)
                        context?.let { topText3.setTextColor(ContextCompat.getColor(it, R.color.text_color_dark_yellow)) }
                    }
                    else -> {
                        topText3.setBackgroundResource(R.mipmap.top_other)
                        context?.let { topText3.setTextColor(ContextCompat.getColor(it, R.color.color_99)) }
                    }
                }

                topText3.text = (3 * position + 3).toString()

                titleText3.text = item3.goodsName

                if (item3.goodsDateType == -1) {
                    timeText3.setText(R.string.text_never_expires)
                } else {
                    timeText3.text = "${dateFormat.format(item3.startTime)}-${dateFormat.format(item3.endTime)}"
                }

                fromSpaceText3.text = context?.getString(R.string.from_space_x, item3.spaceName)

                loadImage(headerImage3, item3.goodsImgUrl ?: "", R.mipmap.icon_goods)
            }







        }
    }
    /**
     * 普通商品
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder<IndexGoodsInfo>(itemView) {
        /**
         * Single-good row holder; its fields map one-to-one to the item_index layout.
         */
        private val headerImage = itemView.findViewById<RoundedImageView>(R.id.ivHeaderItem)

        private val titleText = itemView.findViewById<CustomTextView>(R.id.tvCommodityTitle)

        private val numText = itemView.findViewById<CustomTextView>(R.id.tvCommodityNum)

        private val timeText = itemView.findViewById<CustomTextView>(R.id.tvCommodityTime)

        private val fromSpaceText = itemView.findViewById<CustomTextView>(R.id.tvFromSpace)

        private val buyButton = itemView.findViewById<CustomTextView>(R.id.tvCommodityBuy)

        private val moneyUnitImage = itemView.findViewById<ImageView>(R.id.tvCommodityMoneyUnit)

        private val moneyText = itemView.findViewById<CustomTextView>(R.id.tvCommodityMoney)

        private val container = itemView.findViewById<ConstraintLayout>(R.id.container)

        private val topText = itemView.findViewById<CustomTextView>(R.id.tvTop)

        /**
         * Listeners are set once per holder, not per bind, so they resolve the good at tap time
         * through getItem(adapterPosition). They return early on NO_POSITION, which RecyclerView
         * reports when the holder has no current adapter position, so getItem is never called with
         * -1.
         */
        init {
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                itemClickListener?.invoke(getItem(adapterPosition), adapterPosition)
            }

            buyButton.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                itemButtonClickListener?.invoke(getItem(adapterPosition), adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: IndexGoodsInfo?, position: Int) {
            // Every row has a fixed width of 145dp, unlike the free rows, whose width is derived
            // from the screen.
            val layoutParams = FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 145f),
                                                        FrameLayout.LayoutParams.WRAP_CONTENT)

            // The outer margin comes from the index_left_right_padding dimension and falls back to
            // 0 when context is null; middle rows are reset to zero because holders are recycled.
            if (position == 0) {
                layoutParams.setMargins(context?.resources?.getDimensionPixelSize(R.dimen.index_left_right_padding) ?: 0, 0, 0, 0)
            } else if (position == itemCount - 1) {
                layoutParams.setMargins(0, 0, context?.resources?.getDimensionPixelSize(R.dimen.index_left_right_padding) ?: 0, 0)
            } else {
                layoutParams.setMargins(0, 0, 0, 0)
            }
            container.layoutParams = layoutParams

            // With a null item, only the margins change and the views keep whatever a previous
            // bind set.
            item?.let {
                // Positions 0, 1 and 2 each get their own badge and text colour; all later
                // positions share top_other and color_99.
                when(position) {
                    0 -> {
                        topText.setBackgroundResource(R.mipmap.top1)
                        context?.let { topText.setTextColor(ContextCompat.getColor(it, R.color.text_color_red)) }
                    }
                    1 -> {
                        topText.setBackgroundResource(R.mipmap.top2)
                        context?.let { topText.setTextColor(ContextCompat.getColor(it, R.color.color_55)) }
                    }
                    2 -> {
                        topText.setBackgroundResource(R.mipmap.top3)
                        context?.let { topText.setTextColor(ContextCompat.getColor(it, R.color.text_color_dark_yellow)) }
                    }
                    else -> {
                        topText.setBackgroundResource(R.mipmap.top_other)
                        context?.let { topText.setTextColor(ContextCompat.getColor(it, R.color.color_99)) }
                    }
                }

                // The rank shown is one-based: position 0 displays 1.
                topText.text = (position + 1).toString()

                // The price views are made visible on every bind, so a recycled holder always
                // shows them.
                moneyUnitImage.visibility = View.VISIBLE
                moneyText.visibility = View.VISIBLE

                moneyText.text = AppUtils.formatPrice(it.goodsPrice)

                // The button is disabled when loginState is true and enabled otherwise, and it is
                // re-evaluated on every bind.
                buyButton.isEnabled = !it.loginState

                titleText.text = it.goodsName

                // A goodsCountTotal of -1 shows the limitless string; otherwise the shown number
                // is goodsCountTotal minus goodsCount, for example 100 and 30 give 70.
                if (it.goodsCountTotal == -1) {
                    numText.text = context?.getString(R.string.num_m_x_s, context?.getString(R.string.text_limitless))
                } else {
                    numText.text = context?.getString(R.string.num_m_x, it.goodsCountTotal - it.goodsCount)
                }

                // This follows the same goodsDateType rule as the free slots: -1 shows the
                // never-expires string, anything else a formatted start-end range.
                if (it.goodsDateType == -1) {
                    timeText.setText(R.string.text_never_expires)
                } else {
                    timeText.text =
                            "${dateFormat.format(it.startTime)}-${dateFormat.format(it.endTime)}"
                }

                fromSpaceText.text = context?.getString(R.string.from_space_x, it.spaceName)

                // This uses the same fallback as the free slots: a null URL becomes an empty
                // string before loadImage receives it with the icon_goods resource.
                loadImage(headerImage, it.goodsImgUrl ?: "", R.mipmap.icon_goods)
            }
        }
    }
}
