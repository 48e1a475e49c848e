package com.ralsaren.cn.ui.space

import android.view.View
import android.widget.Checkable
import android.widget.ImageButton
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime

class BackClickListener(
    private val targetView: View,
    private val normalClickableTimeSpan: Long,
    private val activity: ChangeLivingRoomNameActivity
) : View.OnClickListener {
    /**
     * The same timing guard as the confirm listener applies here, so repeated taps within the
     * window do not call finish() again.
     */
    override fun onClick(view: View?) {
        val now = System.currentTimeMillis()
        if (now - targetView.getLastClickTime() > normalClickableTimeSpan
            || targetView is Checkable
        ) {
            targetView.setLastClickTime(now)

            val backView = targetView as ImageButton
            activity.finish()
        }
    }
}
