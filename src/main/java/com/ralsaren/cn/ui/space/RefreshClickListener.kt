/*
 * Throttled click handler for the tip icon on the scan screen. Each accepted click requests a new
 * short code, which leads to a new QR image and a restarted expiry timer.
 */
package com.ralsaren.cn.ui.space

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.ralsaren.cn.extend.lastClickTime
import com.ralsaren.cn.extend.setLastClickTime

class RefreshClickListener(baseView: View, val time: Long = 450, val activity: EncryptScanActivity) :
        View.OnClickListener {
    private var baseView: View = baseView

    override fun onClick(view: View?) {
        val currentTime = System.currentTimeMillis()
        // Ignore repeated clicks within the given interval
        if (currentTime - lastClickTime(baseView) > time || baseView is Checkable) {
            // Checkable views bypass the throttle, whose default is 450 ms.
            setLastClickTime(baseView, currentTime)
            (baseView as ImageView)
            activity.loadShortPbKey()
        }
    }
}
