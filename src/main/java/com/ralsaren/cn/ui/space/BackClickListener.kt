package com.ralsaren.cn.ui.space

import android.app.Activity
import android.view.View
import android.widget.Checkable
import android.widget.ImageButton
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime

/**
 * Back button handler that finishes the screen (rename or scan screen), ignoring taps that come
 * within normalClickableTimeSpan milliseconds of the previous one.
 */
class BackClickListener(
    private val targetView: View,
    private val normalClickableTimeSpan: Long = 450,
    private val activity: Activity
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
