/*
 * Debounces the close area of OpenAutoPayPopup. An accepted click reports false to the callback
 * and then dismisses the popup. Clicks within interval milliseconds of the stored click time are
 * ignored unless the view is Checkable.
 */
package com.ralsaren.cn.widget.popu

import android.view.View
import android.widget.Checkable
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime

class OpenAutoPayCloseListener(
    private val targetView: View,
    private val interval: Long,
    private val popup: OpenAutoPayPopup,
    private val callback: (Boolean) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - targetView.getLastClickTime() > interval || targetView is Checkable) {
            targetView.setLastClickTime(currentTime)
            targetView
            callback.invoke(false)
            popup.dismiss()
        }
    }
}
