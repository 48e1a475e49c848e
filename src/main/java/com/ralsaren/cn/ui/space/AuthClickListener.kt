/*
 * Click handler for the authorization text on the encrypted-scan screen. After a per-view click
 * throttle, it opens CurrentMasterDeviceActivity and finishes the scan activity.
 */
package com.ralsaren.cn.ui.space

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.extend.lastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.ui.setting.CurrentMasterDeviceActivity

class AuthClickListener(baseView: View, val time: Long = 450, val activity: EncryptScanActivity) :
        View.OnClickListener {
    private var baseView: View = baseView

    override fun onClick(view: View?) {
        // A click passes only when more than time milliseconds separate it from the stored click
        // time. With 450, a tap 300 ms after the last one is dropped, while a Checkable view
        // always passes.
        val currentTime = System.currentTimeMillis()
        // Ignore repeated clicks within the given interval
        if (currentTime - lastClickTime(baseView) > time || baseView is Checkable) {
            setLastClickTime(baseView, currentTime)
            (baseView as CustomTextView)
            activity.startActivity(Intent(activity.applicationContext, CurrentMasterDeviceActivity::class.java))
            activity.finish()
        }
    }
}
