/*
 * Handles the broadcast sent when a notification is acted on. It reads the forward target and
 * notification ids from the intent extras and forwards the user through ForwardHelper. Only when
 * that forward succeeds does it ask the server, through SystemApi built by RetrofitManager, to
 * delete the notification. The request runs with RxJava, and a success posts message 131336.
 */
package com.ralsaren.cn.ui.home.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.http.retrofit.RetrofitManager
import com.ralsaren.cn.ui.system.api.SystemApi
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ForwardHelper
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NotificationReceiver : BroadcastReceiver() {

    companion object {}

    override fun onReceive(context: Context?, intent: Intent) {
        if (context == null) return
        // forward_type falls back to -1 when the extra is missing. The three string extras are
        // read before the action check and may be null.
        val forwardType = intent.getIntExtra("forward_type", -1)
        val extendsJson = intent.getStringExtra("extends_json")
        val notificationId = intent.getStringExtra("notification_id")
        val appId = intent.getStringExtra("app_id")
        when (intent.action) {
            "com.ralsaren.cn.service.NotificationReceiver.jumpto" -> {
                // Passes true as the last argument. When forward returns false the method stops
                // here, so the notification is not deleted.
                if (!ForwardHelper.ForwardChecker.forward(
                        context,
                        forwardType,
                        extendsJson,
                        true
                    )
                ) return
                // Only appId 10700 clears every notification of that app for the user. Any other
                // appId deletes just the notification named by notificationId.
                if (appId == "10700") {
                    deleteNotificationType(appId)
                } else {
                    deleteNotification(notificationId)
                }
            }
        }
    }

    /*
    * 删除通知
    * */
    private fun deleteNotification(notificationId: String) {
        // The request runs on the io scheduler and posts message 131336 on the main thread once it
        // succeeds; a failed request is ignored.
        RetrofitManager.getInstance()
            .getRetrofit()
            .create(SystemApi::class.java)
            .deleteNotification(notificationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ postMessage(131336) }, { it.printStackTrace() })
    }

    /**
     * Deletes all notifications for this appId under the id from AppUtils.getUserId(). It then
     * posts the same message 131336 as deleteNotification, so a listener cannot tell which path
     * ran. Errors are only printed.
     */
    private fun deleteNotificationType(appId: String) {
        RetrofitManager.getInstance()
            .getRetrofit()
            .create(SystemApi::class.java)
            .deleteNotificationTypeAll(
                AppUtils.getUserId(),
                appId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ postMessage(131336) }, { it.printStackTrace() })
    }
}
