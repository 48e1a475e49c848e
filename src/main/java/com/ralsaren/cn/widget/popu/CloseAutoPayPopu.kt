/*
 * Asks the user to continue or cancel and reports the choice through one Boolean callback: true
 * for continue, false for cancel. The popup fills the width, takes rootHeight from BasePopup, sits
 * on a semi-transparent black background and shows with animation as soon as it is built. Both
 * buttons use the same throttled-listener pattern with a 450 ms window, and each button keeps its
 * own last-click time.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.extend.lastClickTime
import com.ralsaren.cn.widget.base.BasePopup

class CloseAutoPayPopu(mActivity: Activity, clickCallBack: (Boolean) -> Unit) : BasePopup(mActivity) {

    init {
        val view = inflateView(R.layout.popu_close_auto_pay)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = rootHeight
        isFocusable = false
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#4D000000")))

        val tvContinue = view.findViewById<CustomTextView>(R.id.tvContinue)
        val tvCancel = view.findViewById<CustomTextView>(R.id.tvCancel)
        tvContinue.setOnClickListener(
                ContinueClickListener(
                        tvContinue,
                        450,
                        this,
                        clickCallBack
                )
        )
        tvCancel.setOnClickListener(
                CancelClickListener(
                        tvCancel,
                        450,
                        this,
                        clickCallBack
                )
        )
        isOutsideTouchable = true
        showWithAnimation()
    }

    /**
     * Reports true and then dismisses; the callback runs before dismiss is called.
     */
    class ContinueClickListener(private val target: View, private val delayMillis: Long, private val popup: CloseAutoPayPopu, private val callback: (Boolean) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // Taps within delayMillis of the last accepted tap on this view are dropped. For
            // example, two taps 200 ms apart with 450 give only one callback. Checkable targets
            // are never throttled.
            if (currentTimeMillis - target.lastClickTime > delayMillis || target is Checkable) {
                target.lastClickTime = currentTimeMillis
                val tv = target as CustomTextView?
                callback.invoke(true)
                popup.dismiss()
            }
        }
    }

    /**
     * Mirrors ContinueClickListener but reports false; a dropped tap neither calls back nor
     * dismisses.
     */
    class CancelClickListener(private val target: View, private val delayMillis: Long, private val popup: CloseAutoPayPopu, private val callback: (Boolean) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - target.lastClickTime > delayMillis || target is Checkable) {
                target.lastClickTime = currentTimeMillis
                val tv = target as CustomTextView?
                callback.invoke(false)
                popup.dismiss()
            }
        }
    }

}
