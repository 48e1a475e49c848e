/*
 * Shows the result of a payment as a full-width bottom popup. showResult maps one of four state
 * codes to an icon, a message and a button label, then calls showResultView. showResultView
 * inflates the layout, fills it in, sets the animation style and shows it. The confirm button
 * reports the state code back through ResultCallback.onConfirmed and then hides the popup. A
 * dismiss listener reports onDismissed. A code outside 1 to 4 matches no branch and shows nothing.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.support.annotation.ColorInt
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.base.BasePopup

class PaymentResultPopup(private var mActivity: Activity) : BasePopup(mActivity) {

    /**
     * Codes passed as type to showResult, and echoed unchanged to ResultCallback.onConfirmed.
     */
    companion object {
        val stateSuccess = 1

        val stateFailed = 2

        val stateNotFull = 3

        val stateGoSetting = 4
    }

    /**
     * The same result values, read as functions
     */
    object PaymentResultType {
        /**
         * Returns 1, the same value as stateSuccess.
         */
        fun success() = stateSuccess
    }

    /**
     * msg is read only for stateFailed and stateGoSetting, with null shown as an empty string.
     * btText is a string resource id read only for stateSuccess. For example,
     * showResult(stateSuccess, null, cb, 0) shows the payment_success text with the scan label on
     * the button.
     */
    fun showResult(type: Int, msg: String?, callback: ResultCallback?, btText: Int) {
        when (type) {
            stateSuccess -> {
                val resultText = mActivity.resources.getString(R.string.payment_success)
                // A btText of 0 means no custom label, so R.string.scan is used instead.
                val btTextStr = mActivity.resources.getString(if (btText == 0) R.string.scan else btText)
                showResultView(type, R.mipmap.icon_payment_suc, resultText, btTextStr, callback, ContextCompat.getColor(activity, R.color.text_color_blue))
            }
            stateFailed -> {
                val resultText = msg?:""
                val btTextStr = mActivity.resources.getString(R.string.payment_retry)
                showResultView(type, R.mipmap.icon_payment_failed, resultText, btTextStr, callback, ContextCompat.getColor(activity, R.color.order_price_color))
            }
            stateNotFull -> {
                val resultText = mActivity.resources.getString(R.string.money_not_full_go_recharge)
                val btTextStr = mActivity.resources.getString(R.string.go_recharge)
                showResultView(type, R.mipmap.icon_payment_notfull_money, resultText, btTextStr, callback, ContextCompat.getColor(activity, R.color.text_color_yellow_light))
            }
            stateGoSetting -> {
                val resultText = msg?:""
                val btTextStr = mActivity.resources.getString(R.string.go_to_setting)
                showResultView(type, R.mipmap.icon_payment_failed, resultText, btTextStr, callback, ContextCompat.getColor(activity, R.color.order_price_color))
            }
        }
    }

    /**
     * Inflates a fresh layout on every call, so each showResult rebuilds the content from scratch.
     */
    private fun showResultView(type: Int, iconRes: Int, text: String, btText: String, callback: ResultCallback?, @ColorInt color: Int) {
        val view = inflateView(R.layout.payment_result_layout)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = rootHeight

        val closeIv = view.findViewById<ImageView>(R.id.ivClose)
        val iconIv = view.findViewById<ImageView>(R.id.ivPaymentResultIcon)
        val resultTv = view.findViewById<TextView>(R.id.tvPaymentResultTips)
        val btnOk = view.findViewById<TextView>(R.id.btnPaymentResultOk)
        val bgView = view.findViewById<View>(R.id.viewBg)
        val container = view.findViewById<ConstraintLayout>(R.id.conContainer)

        iconIv.setImageResource(iconRes)
        resultTv.text = text
        btnOk.text = btText

        // Set before showWithSlideIn so that it applies to this showing.
        animationStyle = R.style.Animation_Bottom_PopWindow

        closeIv.setOnClickListener {
            hideWithAnimation(container, bgView)
        }
        // Throttled like the password popup. The callback receives the type before the hide
        // starts.
        btnOk.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            callback?.onConfirmed(type)
            hideWithAnimation(container, bgView)
        }

        showWithSlideIn(container, bgView)

        // Registered after showing. onDismissed runs whenever this window is dismissed, regardless
        // of which control led there.
        setOnDismissListener {
            callback?.onDismissed()
        }
    }

    /**
     * onConfirmed gets the same state code that was passed to showResult.
     */
    interface ResultCallback {
        fun onDismissed()
        fun onConfirmed(type: Int)
    }
}
