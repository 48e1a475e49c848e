/*
 * Shows an in-game menu with online time, price or billing info, and exit and recharge actions, as
 * a full-screen focusable popup whose inner container is positioned from an anchor point. Callers
 * set anchorView, anchorX and anchorY and call layoutMenu to compute and store the container
 * margins. They then call showGameMenu, which passes those stored margins to showAtStart; calling
 * it before layoutMenu uses margins of 0. bindGamePlay switches the visible rows by bigType, and
 * updateTimes refreshes the online and clock text.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.GamePlayBean
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.base.BasePopup
import java.math.BigDecimal

class GameMenuPopu(activity: Activity) : BasePopup(activity) {

    private var onlineTimeView: CustomTextView? = null
    private var priceView: CustomTextView? = null
    private var consumeView: CustomTextView? = null
    private var rechargeView: CustomTextView? = null
    private var consumeWordView: CustomTextView? = null
    private var priceWordView: CustomTextView? = null
    private var currentTimeView: CustomTextView? = null
    private var ticketTypeView: CustomTextView? = null
    private var exitView: CustomTextView? = null
    private var bgView: View? = null
    private var menuContainer: ConstraintLayout? = null
    /**
     * anchorView is handed to showAtStart. anchorX and anchorY are pixel positions read only by
     * layoutMenu, where an anchorX of 0 pins the menu to the left edge.
     */
    var anchorView: View? = null

    var anchorX = 0
    var anchorY = 0

    /**
     * These margins come from the last layoutMenu call and are reused by showGameMenu.
     */
    private var marginLeft = 0
    private var marginTop = 0

    init {
        val view = inflateView(R.layout.view_game_menu_dialog)
        onlineTimeView = view.findViewById(R.id.tvOnlineTime)
        priceView = view.findViewById(R.id.tvGamePrice)
        consumeView = view.findViewById(R.id.tvGameConsume)
        rechargeView = view.findViewById(R.id.tvGameRecharge)
        consumeWordView = view.findViewById(R.id.tvGameConsumeWord)
        priceWordView = view.findViewById(R.id.tvGamePriceWord)

        currentTimeView = view.findViewById(R.id.tvGameCurrentTime)
        ticketTypeView = view.findViewById(R.id.tvGameTicketType)
        exitView = view.findViewById(R.id.tvGameExit)
        bgView = view.findViewById(R.id.viewBg)
        menuContainer = view.findViewById(R.id.containerGameMenu)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
    }

    /**
     * Listeners are replaced on every call, so the latest listener wins. Tapping the background
     * runs hideWithAnimation instead of a plain dismiss, while exit and recharge dismiss first and
     * then notify. Any dismissal sets window alpha back to 1.
     */
    fun showGameMenu(listener: GameMenuListener?) {
        menuContainer?.visibility = View.VISIBLE
        bgView?.isEnabled = true
        setOnDismissListener {
            setWindowAlpha(1f)
        }
        exitView?.setOnClickListener {
            dismiss()
            listener?.onExitClick()
        }

        rechargeView?.setOnClickListener {
            dismiss()
            listener?.onRechargeClick()
        }
        bgView?.setOnClickListener {
            hideWithAnimation(menuContainer, bgView)
        }
        showAtStart(anchorView, bgView, marginLeft, marginTop)
    }


    /**
     * The menu width is 21% of screen width, and its top is clamped so at least 224dp remain below
     * it. Example at 1080x1920, density 3: width 226, dh = 1920 - 672 = 1248. With anchorX 800 and
     * anchorY 1500, the top becomes 1248, and since 800 > 540 the left becomes 800 - 226 + 90 =
     * 664, placing the menu to the anchor's left.
     */
    fun layoutMenu() {
        val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val dm = ScreenUtil.getScreenWidth(activity)
        params.width = (dm * 0.21).toInt()
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val space = DensityUtils.dipToPx(activity, 224F)
        val dh = ScreenUtil.getScreenHeight(activity) - space

        // An anchorX of 0 is treated as no horizontal anchor: the menu sits at the left edge and
        // only the top is clamped.
        if (anchorX != 0) {
            params.leftMargin = anchorX
            if (anchorY <= dh) {
                params.topMargin = anchorY
            } else {
                params.topMargin = dh
            }

            if (params.leftMargin > ScreenUtil.getScreenWidth(activity) / 2) {
                val offset = DensityUtils.dipToPx(activity, 30f)
                params.leftMargin = params.leftMargin - params.width + offset
            }
        } else {
            if (anchorY <= dh) {
                params.leftMargin = 0
                params.topMargin = anchorY
            } else {
                params.leftMargin = 0
                params.topMargin = dh
            }
        }
        menuContainer?.layoutParams = params
        marginLeft = params.leftMargin
        marginTop = params.topMargin
    }

    fun updateTimes(time: Int) {
        // Only text changes here; visibility is set by bindGamePlay, so for bigType 1 the clock
        // view stays hidden even though its text updates.
        onlineTimeView?.text = AppUtils.instance.formatInt(time)
        currentTimeView?.text = DateUtils.formatTimeWithPattern(System.currentTimeMillis(), DateUtils.TIME_FORMAT_SECOND)
    }


    /**
     * A null bean or a bigType other than 1 or 2 leaves every view as it was. Type 1 shows price
     * and total consumption and hides the clock and ticket rows. Type 2 relabels the rows with the
     * billing name and current time and shows the time region instead of the amounts.
     */
    fun bindGamePlay(bean: GamePlayBean?) {
        when (bean?.bigType) {
            1 -> {
                priceWordView?.text = activity.getString(R.string.text_price)
                consumeWordView?.text = activity.getString(R.string.text_game_consume)
                priceView?.visibility = View.VISIBLE
                consumeView?.visibility = View.VISIBLE
                currentTimeView?.visibility = View.GONE
                ticketTypeView?.visibility = View.GONE

                val price = bean.amount
                // amount must parse as a decimal number, since the BigDecimal constructor throws
                // NumberFormatException otherwise.
                if (!price.isNullOrBlank()) {
                    priceView?.text = AppUtils.instance.formatDecimal(BigDecimal(bean.amount))
                    // When a price is present, both the price and its label are shown; otherwise
                    // the row is hidden.
                    priceView?.visibility = View.VISIBLE

                    priceWordView?.visibility = View.VISIBLE
                } else {
                    priceView?.visibility = View.GONE
                    priceWordView?.visibility = View.GONE
                }

                val consumeTotalPrice = bean.consumeTotalPrice
                // A blank total leaves the consume text from any earlier bind unchanged.
                if (!consumeTotalPrice.isNullOrBlank()) {
                    consumeView?.text = AppUtils.instance.formatDecimal(BigDecimal(bean.consumeTotalPrice))
                }

            }
            2 -> {
                consumeWordView?.text = bean.billingName
                priceWordView?.text = activity.getString(R.string.text_current_time)
                priceWordView?.visibility = View.VISIBLE
                priceView?.visibility = View.GONE
                consumeView?.visibility = View.GONE
                currentTimeView?.visibility = View.VISIBLE
                ticketTypeView?.visibility = View.VISIBLE

                ticketTypeView?.text = bean.timeRegion
                currentTimeView?.text = DateUtils.formatTimeWithPattern(System.currentTimeMillis(), DateUtils.TIME_FORMAT_SECOND)
            }
        }
    }


    interface GameMenuListener {
        fun onExitClick()

        fun onRechargeClick()

    }

    companion object

}
