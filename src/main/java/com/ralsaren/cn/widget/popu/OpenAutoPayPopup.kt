/*
 * Builds and shows an auto-pay prompt over a translucent dark background. It spans the full width
 * and takes the height returned by getRootHeight. The open button and the close area share
 * clickCallBack through their debounced listeners and pass true and false respectively. Each calls
 * back first and then dismisses. No dismiss listener is set, so a dismissal that comes from
 * neither control never reaches clickCallBack.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.widget.base.BasePopup

class OpenAutoPayPopup(mActivity: Activity, clickCallBack: (Boolean) -> Unit) :
    BasePopup(mActivity) {
    init {
        val view = inflateView(R.layout.popu_open_auto_pay)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = getRootHeight()
        isFocusable = false
        // #4D000000 is ARGB black at an alpha of 0x4D, about 30% opaque.
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#4D000000")))
        val tvOpen = view.findViewById<CustomTextView>(R.id.tvOpen)
        tvOpen.setOnClickListener(
            OpenAutoPayConfirmListener(
                targetView = tvOpen,
                interval = 450L,
                this,
                clickCallBack
            )
        )
        val colse = view.findViewById<View>(R.id.viewClose)
        colse.setOnClickListener(
            OpenAutoPayCloseListener(
                targetView = colse,
                interval = 450L,
                this,
                clickCallBack
            )
        )
        isOutsideTouchable = true
        showWithAnimation()
    }
}
