/*
 * Throttled click handler for the OK button on the transfer-failure screen; it opens
 * LivingRoomActivity and finishes that screen.
 */
package com.ralsaren.cn.ui.space

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.Checkable
import com.ralsaren.cn.extend.lastClickTime
import com.ralsaren.cn.extend.setLastClickTime

class OkClickListener(baseView: View, val time: Long = 450, val activity: EncryptTransFailActivity) :
        View.OnClickListener {
    private var baseView: View = baseView

    override fun onClick(view: View?) {
        val currentTime = System.currentTimeMillis()
        // Ignore repeated clicks within the given interval
        if (currentTime - lastClickTime(baseView) > time || baseView is Checkable) {
            // Stored before navigating, so taps within time milliseconds are dropped; a Checkable
            // view skips the check.
            setLastClickTime(baseView, currentTime)
            (baseView as Button)
            activity.startActivity(Intent(activity.applicationContext, LivingRoomActivity::class.java))
            activity.finish()
        }
    }
}
