/*
 * Opens the rename screen for the space when the name row is tapped, throttled per view by
 * mInterval milliseconds like ManagerClickListener. It reads the activity's fields at click time.
 * The new name returns to the activity's onActivityResult under request code 4.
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
 * 特区名字
 */
class NameClickListener(
    private val v: View,
    private val mInterval: Long,
    private val activity: CreateLivingRoomActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - v.getLastClickTime() > mInterval || v is Checkable) {
            v.setLastClickTime(currentTime)
            val textView = v as CustomTextView
            // Role 2 in edit mode needs the name permission; create mode always opens the screen.
            if (!activity.spaceUUID.isNullOrEmpty() && activity.groupUser == 2
                && !activity.changeName){
                activity.showMessageDialog(R.string.no_permissions)
                return
            }
            // A missing theme id is written back as "0" before the extras are built, which also
            // changes the activity's cached spaceInfo.
            if(activity.spaceInfo?.spaceThemeId.isNullOrEmpty()){
                activity.spaceInfo?.spaceThemeId = "0"
            }
            val intent = Intent(activity.applicationContext,
                    ChangeLivingRoomNameActivity::class.java)
            intent.putAllToIntent(
                "space_id" to activity.spaceUUID,
                "url" to activity.spaceInfo?.spaceUrl,
                "space_name" to activity.spaceName,
                "space_theme" to activity.spaceInfo?.spaceThemeId
            )
            activity.startActivityForResult(intent, 4)
        }
    }
}
