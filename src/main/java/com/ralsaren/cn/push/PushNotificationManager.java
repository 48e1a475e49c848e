/*
 * Shared singleton that cancels tracked notification ids, either given directly or read from an
 * intent's msg_id extra.
 */
package com.ralsaren.cn.push;

import android.app.NotificationManager;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public final class PushNotificationManager {

    public static final PushNotificationManager instance = new PushNotificationManager();

    private NotificationManager notificationManager;

    private int nextNotificationId = 1;
    private final Map<Integer, Integer> notificationIds = new HashMap<>();

    public void cancelNotification(final Integer notificationId) {
        // Only ids present in the map are cancelled, and removing the id first makes a repeated
        // cancel for it do nothing.
        final Integer internalId = notificationIds.remove(notificationId);
        if (internalId != null) {
            notificationManager.cancel(notificationId);
        }
    }

    public void cancelFromIntent(final Intent intent) {
        final int msgId = intent.getIntExtra("msg_id", 0);
        // An intent without msg_id yields 0 and is ignored.
        if (msgId > 0) {
            cancelNotification(msgId);
        }
    }

}
