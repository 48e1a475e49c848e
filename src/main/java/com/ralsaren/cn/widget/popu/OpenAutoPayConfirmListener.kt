/*
 * Debounces the open button of OpenAutoPayPopup. An accepted click passes true to the callback
 * before dismissing the popup, so the callback runs while the popup is still showing. Clicks
 * within interval milliseconds of the stored click time are ignored unless the view is Checkable.
 */
package com.ralsaren.cn.widget.popu

import android.view.View
import android.widget.Checkable
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime

class OpenAutoPayConfirmListener(
    private val targetView: View,
    private val interval: Long,
    private val popup: OpenAutoPayPopup,
    private val callback: (Boolean) -> Unit
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - targetView.getLastClickTime() > interval || targetView is Checkable) {
            targetView.setLastClickTime(currentTime)
            targetView as CustomTextView
            callback.invoke(true)
            popup.dismiss()
        }
    }
}
