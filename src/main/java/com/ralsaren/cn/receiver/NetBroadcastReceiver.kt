/*
 * Starts or stops chat synchronization on connectivity broadcasts. Sync runs when connected over
 * Wi-Fi, or on any connection if the wifi_load setting is off, and stops otherwise.
 */
package com.ralsaren.cn.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.ralsaren.cn.download2.ChatDbHelper
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.NetworkUtils

class NetBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (NetworkUtils.isConnected(context)) {
                // wifi_load defaults to true, which limits syncing to Wi-Fi; when it is false, a
                // mobile connection also counts as allowed.
                val isWIFi = NetworkUtils.isWifi(context) || !AppUtils.instance.getBoolean("wifi_load", true)
                if (isWIFi) { //连接wifi或允许非wifi加载的情况
                    ChatDbHelper.getInstance().startSync()
                } else {
                    ChatDbHelper.getInstance().stopSync()
                }
            } else {
                ChatDbHelper.getInstance().stopSync()
            }
        }
    }
}
