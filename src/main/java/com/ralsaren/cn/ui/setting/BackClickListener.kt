/*
 * Closes the given activity when the target view is tapped. Taps within interval milliseconds of
 * the last accepted one are ignored unless the view is Checkable, and the last accepted time is
 * kept on the view itself.
 */
package com.ralsaren.cn.ui.setting

import android.view.View
import android.widget.Checkable
import android.widget.ImageButton
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime

class BackClickListener(private val targetView: View, private val interval: Long,private val activity: AuthMasterDeviceActivity) : View.OnClickListener{
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - targetView.getLastClickTime() > interval || targetView is Checkable) {
            targetView.setLastClickTime( currentClickTime)
            (targetView as ImageButton).apply { activity.finish() }
        }
    }
}
