/*
 * Handles confirm taps on the name screen. A tap counts only if more than normalClickableTimeSpan
 * ms have passed since the last recorded tap on targetView, or if the view is Checkable. The typed
 * name is then checked for being empty, for length and by the presenter's rule. An existing room
 * is updated through the presenter, and otherwise the name is handed back as the result.
 */
package com.ralsaren.cn.ui.space

import android.view.View
import android.widget.Checkable
import com.base.library.util.ToastUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.ui.space.presenter.CreateLivingRoomPresenter
import com.ralsaren.cn.widget.ContainsEmojiEditText

/**
 * @description : 防多次点击事件
 */
class ConfirmClickListener(
    private val targetView: View,
    private val normalClickableTimeSpan: Long,
    private val activity: ChangeLivingRoomNameActivity
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val now = System.currentTimeMillis()
        if (now - targetView.getLastClickTime() > normalClickableTimeSpan
            || targetView is Checkable
        ) {
            targetView.setLastClickTime(now)

            val tvConfirm = targetView as CustomTextView
            // Reads the field by id from the activity's current layout, so that layout must hold
            // edt_search_content as a ContainsEmojiEditText.
            val spaceName = activity.findViewById<ContainsEmojiEditText>(R.id.edt_search_content).text.toString()
            if (spaceName.isEmpty()) {
                ToastUtil.showToast(activity, activity.getString(R.string.share_space_name_not_null))
            } else if (spaceName.length > 16) {
                ToastUtil.showToast(activity, activity.getString(R.string.share_space_name_max))
            } else if (!(activity.presenter as CreateLivingRoomPresenter).isValidName(spaceName)) {
                ToastUtil.showToast(activity, activity.getString(R.string.share_space_name_rule))
            } else {
                // finish() does not end this method, so the branches below still run for an
                // unchanged name.
                if (spaceName == activity.spaceName) {
                    activity.finish()
                }
                // The update needs both spaceId and themeId; a new room, with no id, just returns
                // the name to the caller.
                if (!activity.spaceId.isNullOrEmpty() && !activity.themeId.isNullOrEmpty()) {
                    (activity.presenter as CreateLivingRoomPresenter).apply {
                        // A missing image path becomes "", and the fourth argument is always
                        // passed empty.
                        updateSpaceDetails(activity.spaceId!!,spaceName, activity.imagePath?:"","",activity.themeId!!)
                    }
                } else {
                    activity.setResultWithParams("space_name" to spaceName)
                    activity.finish()
                }
            }
        }
    }
}
