/*
 * Debounces the close image of NewYearDayPopup. A click dismisses the popup only if more than
 * interval milliseconds have passed since the click time stored on the view, and a Checkable view
 * skips this check.
 */
package com.ralsaren.cn.widget.popu

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime

class NewYearCloseClickListener(
    private val targetView: View,
    private val interval: Long,
    private val popup: NewYearDayPopup
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - targetView.getLastClickTime() > interval || targetView is Checkable) {
            targetView.setLastClickTime(currentTime)
            targetView as ImageView
            popup.dismiss()
        }
    }
}
