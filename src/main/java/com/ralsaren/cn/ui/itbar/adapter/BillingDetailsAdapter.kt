/*
 * Shows billing options as fixed-size cards in a horizontal strip and, after any tap, keeps at
 * most one of them checked. A tap goes to selectItem, which flips that item's isChecked, clears
 * every other item, asks handleSelection to report through the listener whether the action button
 * is enabled and what label it gets, then redraws the list. bind reads each bean's isChecked,
 * usableTime, usableHost and smallType to choose status text, artwork, shadow and money text.
 * getCheckedBean lets the caller fetch the chosen bean afterwards.
 */
package com.ralsaren.cn.ui.itbar.adapter

import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView

import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.BillingDetailsBean
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.ShadowContainer

/**
 * type 1 makes every card show its price through price_balance, and any other value shows ticket
 * text. context may be null, in which case colours fall back to Color.BLACK and the strings built
 * from resources become null.
 */
class BillingDetailsAdapter(val context: Context?, val type: Int) :
    RecycleBaseAdapter<BillingDetailsBean, BaseViewHolder<BillingDetailsBean>>() {

    /**
     * Receives (enabled, title) from handleSelection; while it is null the selection result is
     * simply dropped.
     */
    private var listener: ((enabled: Boolean, title: String?) -> Unit)? = null

    /**
     * margin is 12dp converted to pixels. bind applies it only before the first card and after the
     * last one, so neighbouring cards get no extra gap from this adapter.
     */
    private val margin = DensityUtils.dp2px(context, 12f)
    private val spacing = DensityUtils.dp2px(context, 5f)

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    fun setListener(listener: ((enabled: Boolean, title: String?) -> Unit)?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BillingDetailsBean> {
        return ViewHolder(layoutInflater.inflate(R.layout.billing_details_item, parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder<BillingDetailsBean>, position: Int) {
        holder.bind(getItem(position), position)
    }

    /**
     * Inner class so bind can read the adapter's context, margin, type and itemCount.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder<BillingDetailsBean>(itemView) {

        private val cardRoot: ShadowContainer = itemView.findViewById(R.id.conRoot)
        private val layoutContainer: ConstraintLayout = itemView.findViewById(R.id.conContainer)
        private val bgView: View = itemView.findViewById(R.id.viewBg)
        private val titleView: CustomTextView = itemView.findViewById(R.id.tvTitleType)
        private val checkBox: CheckBox = itemView.findViewById(R.id.cbCheck)
        private val iconView: ImageView = itemView.findViewById(R.id.ivYiTongBao)
        private val moneyView: CustomTextView = itemView.findViewById(R.id.tvMoneyDes)
        private val stateView: CustomTextView = itemView.findViewById(R.id.tvState)
        private val descView: CustomTextView = itemView.findViewById(R.id.tvDes)

        init {
            // Clicks that ClickThrottle reports as too frequent are ignored. Cards disabled in
            // bind (usableTime "0") get no click from touch. If adapterPosition is -1, selectItem
            // matches no index, unchecks every item and never calls the listener.
            itemView.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) return@setOnClickListener
                selectItem(adapterPosition)
            }
        }

        override fun bind(data: BillingDetailsBean?, position: Int) {
            // Every card is fixed at 150 by 210 dp. A new params object is built on each bind so
            // that a recycled card never keeps the margins of its old position.
            val params = FrameLayout.LayoutParams(
                DensityUtils.dp2px(context, 150f),
                DensityUtils.dp2px(context, 210f)
            )

            // With one item, itemCount - 1 is 0 and the first branch wins, so that card gets only
            // the leading margin. With five items, position 4 gets the trailing margin and
            // positions 1 to 3 get none.
            when (position) {
                0 -> params.setMargins(margin, 0, 0, 0)
                itemCount - 1 -> params.setMargins(0, 0, margin, 0)
                else -> params.setMargins(0, 0, 0, 0)
            }
            cardRoot.layoutParams = params
            val orangeColor =
                if (context != null) ContextCompat.getColor(context, R.color.color_dark_orange) else Color.BLACK
            val blackColor =
                if (context != null) ContextCompat.getColor(context, R.color.color_33) else Color.BLACK

            data?.apply {
                checkBox.isChecked = isChecked
                titleView.text = billingName
                descView.text = descript

                // usableTime "0" takes priority over usableHost. In both unavailable cases the
                // status is shown and the description is cut to 3 lines. Only when time is
                // available and usableHost is 1 is the status hidden and the description allowed 5
                // lines.
                if (usableTime == "0") {
                    stateView.setText(R.string.no_available_time)
                    stateView.visibility = View.VISIBLE
                    descView.maxLines = 3
                } else {
                    if (usableHost != 1) {
                        stateView.setText(R.string.house_full)
                        stateView.visibility = View.VISIBLE
                        descView.maxLines = 3
                    } else {
                        stateView.text = ""
                        stateView.visibility = View.GONE
                        descView.maxLines = 5
                    }
                }

                // smallType picks the money colour, checkbox drawable, background art and checked
                // styling. The 62xx codes use the dark text colour with itbar_checkbox_selector,
                // and the 61xx codes use the orange colour with the time selector. A checked card
                // gets a tinted shadow and a checked background, while an unchecked card gets the
                // "#E9E9E9" shadow and a transparent container. Any other code changes none of
                // these, so a recycled card keeps the look of the item it showed before.
                when (smallType) {
                    6200 -> {
                        moneyView.setTextColor(blackColor)
                        checkBox.setButtonDrawable(R.drawable.itbar_checkbox_selector)
                        bgView.setBackgroundResource(R.mipmap.itbar_day_icon)
                        if (isChecked) {
                            cardRoot.setShadowColor("#E7C2BF")
                            layoutContainer.setBackgroundResource(R.drawable.shape_itbar_day_icon_checked)
                        } else {
                            cardRoot.setShadowColor("#E9E9E9")
                            layoutContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        }
                    }
                    6201 -> {
                        moneyView.setTextColor(blackColor)
                        checkBox.setButtonDrawable(R.drawable.itbar_checkbox_selector)
                        bgView.setBackgroundResource(R.mipmap.itbar_morning_icon)
                        if (isChecked) {
                            cardRoot.setShadowColor("#C0DBFF")
                            layoutContainer.setBackgroundResource(R.drawable.shape_itbar_morning_icon_checked)
                        } else {
                            cardRoot.setShadowColor("#E9E9E9")
                            layoutContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        }
                    }
                    6202 -> {
                        moneyView.setTextColor(blackColor)
                        checkBox.setButtonDrawable(R.drawable.itbar_checkbox_selector)
                        bgView.setBackgroundResource(R.mipmap.itbar_noon_icon)
                        if (isChecked) {
                            cardRoot.setShadowColor("#FFDEA5")
                            layoutContainer.setBackgroundResource(R.drawable.shape_itbar_noon_icon_checked)
                        } else {
                            cardRoot.setShadowColor("#E9E9E9")
                            layoutContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        }
                    }
                    // Here the shadow is set once before the checked test, so the card keeps
                    // "#E9E9E9" in both states and only the container background changes.
                    6203 -> {
                        moneyView.setTextColor(blackColor)
                        checkBox.setButtonDrawable(R.drawable.itbar_checkbox_selector)
                        cardRoot.setShadowColor("#E9E9E9")
                        bgView.setBackgroundResource(R.mipmap.itbar_night_icon)
                        if (isChecked) {
                            layoutContainer.setBackgroundResource(R.drawable.shape_itbar_night_icon_checked)
                        } else {
                            layoutContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        }
                    }
                    6100 -> {
                        moneyView.setTextColor(orangeColor)
                        checkBox.setButtonDrawable(R.drawable.itbar_checkbox_time_selector)
                        bgView.setBackgroundResource(R.mipmap.itbar_time_free_icon)
                        if (isChecked) {
                            cardRoot.setShadowColor("#ECD5B3")
                            layoutContainer.setBackgroundResource(R.drawable.shape_itbar_time_free_icon_checked)
                        } else {
                            cardRoot.setShadowColor("#E9E9E9")
                            layoutContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        }
                    }
                    6101 -> {
                        moneyView.setTextColor(orangeColor)
                        checkBox.setButtonDrawable(R.drawable.itbar_checkbox_time_selector)
                        bgView.setBackgroundResource(R.mipmap.itbar_time_share_icon)
                        if (isChecked) {
                            cardRoot.setShadowColor("#ECD5B3")
                            layoutContainer.setBackgroundResource(R.drawable.shape_itbar_time_share_icon_checked)
                        } else {
                            cardRoot.setShadowColor("#E9E9E9")
                            layoutContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        }
                    }
                    6102 -> {
                        moneyView.setTextColor(orangeColor)
                        checkBox.setButtonDrawable(R.drawable.itbar_checkbox_time_selector)
                        bgView.setBackgroundResource(R.mipmap.itbar_time_top_icon)
                        if (isChecked) {
                            cardRoot.setShadowColor("#ECD5B3")
                            layoutContainer.setBackgroundResource(R.drawable.shape_itbar_time_top_icon_checked)
                        } else {
                            cardRoot.setShadowColor("#E9E9E9")
                            layoutContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                        }
                    }
                }

                // Both branches set alpha and isEnabled, which resets a recycled card that was
                // dimmed for an earlier unavailable item.
                if (usableTime == "0") {
                    itemView.alpha = 0.5f
                    itemView.isEnabled = false
                } else {
                    itemView.alpha = 1f
                    itemView.isEnabled = true
                }

                // For any type other than 1, ticketCount "0" shows the bare unitPrice. Any other
                // ticketCount, null included, formats ticket_balance with unitPrice and
                // ticketCount.
                if (this@BillingDetailsAdapter.type == 1) {
                    moneyView.text = context?.getString(
                        R.string.price_balance,
                        unitPrice,
                        unit
                    )
                } else {
                    if (ticketCount == "0") {
                        moneyView.text = unitPrice
                    } else {
                        moneyView.text =
                            context?.getString(
                                R.string.ticket_balance,
                                unitPrice,
                                ticketCount
                            )
                    }
                }
            }
        }
    }

    // 根据选中项是否可用，回调按钮是否可点击及按钮文字
    fun handleSelection(item: BillingDetailsBean) {
        // The button is enabled only for a checked item whose usableTime is not "0" and whose
        // usableHost is 1. Every other case reports disabled with the start_game label.
        if (item.isChecked && (item.usableTime != "0" && item.usableHost == 1)) {
            if (item.bigType == 1) {
                // For bigType 1 the button is always enabled, and only the label varies. smallType
                // 6100 or an amount of at least 2 gives start_game. For example, amount 1.5 with
                // smallType 6101 gives go_recharge, and a null amount counts as 0.0.
                if (item.smallType == 6100 || (item.amount?.toDouble()
                        ?: 0.0) >= 2
                ) {
                    listener?.invoke(true, context?.getString(R.string.start_game))
                    context?.getString(R.string.start_game)
                } else {
                    listener?.invoke(true, context?.getString(R.string.go_recharge))
                    context?.getString(R.string.go_recharge)
                }
            } else {
                // For other bigTypes the label is always start_game, and enabled depends on
                // tickets. ticketCount "3" enables the button, while "0" or null (read as 0)
                // disables it.
                if ((item.ticketCount?.toInt() ?: 0) > 0) {
                    listener?.invoke(true, context?.getString(R.string.start_game))
                    context?.getString(R.string.start_game)
                } else {
                    listener?.invoke(false, context?.getString(R.string.start_game))
                    context?.getString(R.string.start_game)
                }
            }
        } else {
            listener?.invoke(false, context?.getString(R.string.start_game))
        }
    }

    /**
     * Scans dataArrayList in order and returns the first bean whose isChecked is true. It returns
     * null when the list is empty or nothing is checked.
     */
    fun getCheckedBean(): BillingDetailsBean? {
        dataArrayList.forEach {
            (it as BillingDetailsBean).apply {
                if (isChecked) {
                    return it
                }
            }
        }
        return null
    }

    /**
     * Tapping the already checked card unchecks it, so handleSelection then reports disabled.
     * handleSelection reads only the tapped item, so it does not matter that later items are
     * cleared after it runs.
     */
    fun selectItem(position: Int) {
        dataArrayList.forEachIndexed { index, item ->
            item as BillingDetailsBean
            if (index == position) {
                val selected = !item.isChecked
                item.isChecked = selected
                handleSelection(item)
            } else {
                item.isChecked = false
            }
        }
        // The whole list is rebound because the previously checked card may sit at any position
        // and must lose its checked styling.
        notifyDataSetChanged()
    }
}
