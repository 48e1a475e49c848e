/*
 * Both methods stop FloatVideoWindowService through the application context, so either one closes
 * the floating video window. Stopping a service that is not running does nothing.
 */
package com.ralsaren.cn.push

import android.content.Intent
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.service.FloatVideoWindowService

/**
 * 音视频推拉流管理（退出登录时关闭）
 */
object PushManager {

    /**
     * 停止拉流：关闭视频悬浮窗
     */
    fun stopPullStream() {
        val context = IMApplication.getContext()
        context.stopService(Intent(context, FloatVideoWindowService::class.java))
    }

    /**
     * 停止直播：关闭视频悬浮窗
     */
    fun stopLive() {
        val context = IMApplication.getContext()
        context.stopService(Intent(context, FloatVideoWindowService::class.java))
    }
}
