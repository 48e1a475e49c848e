/*
 * Checks the overlay permission and opens the settings page for it. When isBackgroundPopup is set,
 * or before Android 6.0, it opens the app details page instead.
 */
package com.ralsaren.cn.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * 悬浮窗 / 后台弹出界面权限。小米系统另有"后台弹出界面"权限，需在应用详情页里打开。
 */
class PermissionHelper(private val activity: Activity) {

    interface Callback {
        fun onResult(granted: Boolean)
    }

    /**
     * 为 true 时要开的是后台弹出界面权限，否则是悬浮窗权限
     */
    val isBackgroundPopup: Boolean = "Xiaomi".equals(Build.MANUFACTURER, ignoreCase = true)

    /**
     * 设置回调后马上检查一次权限并回调结果
     */
    fun setCallback(callback: Callback) {
        // The result is reported once, right away, and the callback is not kept, so call again
        // after returning from settings to see a change.
        callback.onResult(isGranted())
    }

    private fun isGranted(): Boolean {
        // Below API 23 there is no runtime overlay check, so the permission counts as granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(activity) else true
    }

    /**
     * 打开系统里开这项权限的页面
     */
    fun openSettings() {
        val uri = Uri.parse("package:" + activity.packageName)
        val intent = if (!isBackgroundPopup && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
        }
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri))
        }
    }
}
