package com.base.library.util;

/**
 * 通知ID：同一来源的通知使用同一个ID，便于更新和取消
 */
public class NotificationHelper {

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
