/*
 * Shows a wrap-sized toast-like popup at the centre as soon as it is constructed. It shows msg
 * when non-empty, otherwise the layout's own text. It dismisses itself through a 1000 ms delayed
 * post on its content view.
 */
package com.ralsaren.cn.widget.popu

import android.app.Activity
import android.view.ViewGroup
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.widget.base.BasePopup

class RecorderToastPopup(mActivity: Activity, msg: String?) : BasePopup(mActivity) {

    init {
        val contentView = inflateView(R.layout.view_recorder_toast)
        val tvTalkingError = contentView.findViewById<CustomTextView>(R.id.tvTalkingError)

        if (!msg.isNullOrEmpty()) {
            tvTalkingError.text = msg
        }

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        showAtCenter()

        contentView.postDelayed({
            dismiss()
        }, 1_000)
    }
}
