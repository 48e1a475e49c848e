/*
 * Shows a full-screen popup from the given layout, centered as soon as it is constructed, with a
 * close image that dismisses it. Taps on the close image are throttled through a per-view
 * last-click time. Every call to dismiss then runs the optional callback.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import com.ralsaren.cn.R
import com.ralsaren.cn.extend.lastClickTime
import com.ralsaren.cn.widget.base.BasePopup

class ChristmasPopu(
    mActivity: Activity,
    private val dismissCallback: (() -> Unit)?
) : BasePopup(mActivity) {

    class CloseClickListener(
        private val target: View,
        private val delayMillis: Long,
        private val popup: ChristmasPopu
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTimeMillis = System.currentTimeMillis()
            // A tap counts only if more than delayMillis have passed since the last accepted tap
            // on this view. For example, with 450 a tap 300 ms after the previous one is ignored.
            // A Checkable target skips this check.
            if (currentTimeMillis - target.lastClickTime > delayMillis || target is Checkable) {
                target.lastClickTime = currentTimeMillis
                val tv = target as ImageView
                popup.dismiss()
            }
        }
    }

    init {
        val view = inflateView(R.layout.living_room_christmas_popu_layout)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        val close = view.findViewById<ImageView>(R.id.ivClose)

        close.setOnClickListener(
            CloseClickListener(
                close,
                450,
                this
            )
        )

        isFocusable = false
        isOutsideTouchable = true
        showAtCenter()
    }

    override fun dismiss() {
        super.dismiss()
        dismissCallback?.invoke()
    }
}
