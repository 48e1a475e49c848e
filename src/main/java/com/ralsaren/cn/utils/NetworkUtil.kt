/*
 * Forwards the WiFi check to NetworkUtils.isWifi, which needs an active, connected WiFi network.
 */
package com.ralsaren.cn.utils

import android.content.Context

/**
 * 网络类型判断，沿用 NetworkUtils 的判断
 */
object NetworkUtil {

    @JvmStatic
    fun isWifi(context: Context): Boolean = NetworkUtils.isWifi(context)
}
