/*
 * Shows a full-screen popup from its constructor, with a close image guarded by a 450ms debounce.
 * Its callback fires from dismiss() itself.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import com.ralsaren.cn.R
import com.ralsaren.cn.widget.base.BasePopup

class NewYearDayPopup(mActivity: Activity, private val dismissCallback: (() -> Unit)?) :
    BasePopup(mActivity) {

    init {

        val view = inflateView(R.layout.living_room_new_year_day_popu_layout)

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT

        val ivClose = view.findViewById<ImageView>(R.id.ivClose)

        ivClose.setOnClickListener(
            NewYearCloseClickListener(
                targetView = ivClose,
                interval = 450L,
                popup = this
            )
        )

        isFocusable = false
        isOutsideTouchable = true

        showAtCenter()
    }

    /**
     * The callback runs after super.dismiss() on every call to dismiss(), including the close
     * listener's, even when there is nothing left to close.
     */
    override fun dismiss() {
        super.dismiss()
        dismissCallback?.invoke()
    }
}
