/*
 * Opens the administrators screen for the space being edited when the manager row is tapped, and
 * ignores taps that come within mInterval milliseconds of the last one on the same view. It reads
 * spaceUUID and groupUser from the owning activity at click time, so it always sees their latest
 * values.
 */
package com.ralsaren.cn.ui.space

import android.content.Intent
import android.view.View
import android.widget.Checkable
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.setLastClickTime

/**
 * 特区管理员
 */
class ManagerClickListener(
    private val v: View,
    private val mInterval: Long,
    private val activity: CreateLivingRoomActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // A Checkable view skips the interval check.
        if (currentTime - v.getLastClickTime() > mInterval || v is Checkable) {
            v.setLastClickTime(currentTime)
            val textView = v as CustomTextView
            // Role 2 in edit mode gets the no-permission dialog instead.
            if (!activity.spaceUUID.isNullOrEmpty() && activity.groupUser == 2){
                activity.showMessageDialog(R.string.no_permissions)
                return
            }
            val intent = Intent(activity.applicationContext,
                    LivingRoomAdministratorsActivity::class.java)
            intent.putAllToIntent("space_id" to activity.spaceUUID)
            activity.startActivity(intent)
        }
    }
}
