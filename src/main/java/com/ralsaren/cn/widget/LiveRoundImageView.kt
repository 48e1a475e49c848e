/*
 * Rounded avatar that also holds a user's name, id and avatar URL, which
 * LivingRoomLiveCallViewGroup uses to load its picture during layout and to find or remove it by
 * id.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView

/**
 * 通话界面连麦好友头像
 */
class LiveRoundImageView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RoundedImageView(context, attrs, defStyleAttr) {

    /**
     * 用户名称
     */
    var userName: String? = null

    /**
     * 用户id
     */
    var userId: String? = null

    /**
     * 用户头像
     */
    var userHeaderUrl: String? = null

    /**
     * 设置用户信息
     * @param userName 用户名称
     * @param userId 用户id
     * @param userHeaderUrl 用户头像
     */
    fun setUserInfo(userName: String?, userId: String?, userHeaderUrl: String?) {
        // Only stores the values; nothing is loaded or redrawn here.
        this.userName = userName
        this.userId = userId
        this.userHeaderUrl = userHeaderUrl
    }
}
