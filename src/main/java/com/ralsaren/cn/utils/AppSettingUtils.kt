/*
 * Opens the system app-details screen for this package.
 */
package com.ralsaren.cn.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * 应用设置页面
 */
object AppSettingUtils {

    /**
     * 打开本应用的权限设置页面
     */
    fun openAppSettings(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        // NEW_TASK lets the call work from a non-Activity context, such as the application
        // context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
