package com.base.library.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 系统通知的显示与取消。通知ID：同一来源的通知使用同一个ID，便于更新和取消
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "ralsaren_message";

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 显示通知；点击时以广播发出intent。同类消息（msgType）归为一组，同一notificationId会替换旧通知
     *
     * @param channelName 通知渠道名称
     */
    public void showNotification(String channelName, int smallIcon, String title, String content,
                                 Intent intent, int msgType, int notificationId) {
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setGroup(String.valueOf(msgType))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(notificationId, builder.build());
    }

    public void cancelNotification(int notificationId) {
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /**
     * 由来源标识得到通知ID
     */
    public static int getNotificationId(String id) {
        return String.valueOf(id).hashCode();
    }

    /**
     * 好友（用户）通知，与getNotificationId(uid)相同
     */
    public static int getUserNotificationId(String userId) {
        return getNotificationId(userId);
    }

    public static int getCodeNotificationId(String name) {
        return getNotificationId("code_" + name);
    }

    public static int getSpaceNotificationId(String spaceId) {
        return getNotificationId("space_" + spaceId);
    }

    public static int getSpaceMessageNotificationId(String spaceId) {
        return getNotificationId("space_message_" + spaceId);
    }

    public static int getRoomNotificationId(String spaceId) {
        return getNotificationId("room_" + spaceId);
    }
}
