/*
 * Raises the calling service to the foreground through a short-lived helper service, which posts a
 * notification under id 1001 and then stops itself at once. startPushService chooses the start
 * call by API level. On API 26 and later, onStartCommand builds a channel and a notification for
 * that id. onDestroy removes the foreground notification when the helper goes away.
 */
package com.ralsaren.cn.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

final public class MPushFakeService extends Service {

    public static void startPushService(final Service service) {
        // From API 26, a service started with startForegroundService must soon call
        // startForeground, which onStartCommand does. Older releases use a plain start, and the
        // caller posts its own foreground notification with the same id.
        if (Build.VERSION.SDK_INT >= 26) {
            service.startForegroundService(new Intent(service, MPushFakeService.class));
        } else {
            service.startService(new Intent(service, MPushFakeService.class));
            service.startForeground(1001, new Notification());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return  null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = this.getPackageName();
            String CHANNEL_ONE_NAME = "示例应用";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(this).setChannelId(CHANNEL_ONE_ID).setAutoCancel(true).setCategory("service").setOngoing(true).setPriority(Notification.PRIORITY_MAX).build();
            notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
            startForeground(1001, notification);
        } else {
            startForeground(1001, new Notification());
        }
        // Stopping right after startForeground ends the helper; onDestroy then calls
        // stopForeground(true), which also removes its notification.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

}
