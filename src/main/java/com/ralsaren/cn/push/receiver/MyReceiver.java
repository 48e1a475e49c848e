/*
 * Receives push broadcasts, tells them apart by action string, and decodes the received message
 * bytes as text. For a message it unwraps a three-level nested JSON payload and, based on its
 * msgType, may open one of two dialog activities. A notification-opened broadcast cancels the
 * matching notification through the shared PushNotificationManager instance. The other listed
 * actions are matched but do nothing. A dialog is shown only when a user id is present, the app is
 * in the foreground, and the common dialog is not already on top.
 */
package com.ralsaren.cn.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.push.common.Constants;
import com.base.library.util.Logger;
import com.ralsaren.cn.IMApplication;
import com.ralsaren.cn.R;
import com.ralsaren.cn.push.PushNotificationManager;
import com.ralsaren.cn.ui.setting.CommonActivityDialog;
import com.ralsaren.cn.ui.setting.MessageAnimActivityDialog;
import com.ralsaren.cn.utils.AppUtils;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Each branch compares a literal action string against getAction, so an unknown or null action
     * matches no branch and has no effect.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if ("com.mpush.MESSAGE_RECEIVED".equals(intent.getAction())) {
            //接受消息
            byte[] data = intent.getByteArrayExtra("push_message");
            // The bytes are decoded with the push library's UTF-8 charset constant before any
            // parsing.
            String content = new String(data, Constants.UTF8);
            handlePushMessage(content, context);
        } else if ("com.mpush.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //打开通知
            PushNotificationManager.instance.cancelFromIntent(intent);
            String extra = intent.getStringExtra("my_extra");
        } else if ("com.mpush.KICK_USER".equals(intent.getAction())) {               //被踢
        } else if ("com.mpush.BIND_USER".equals(intent.getAction())) {               //绑定
        } else if ("com.mpush.UNBIND_USER".equals(intent.getAction())) {             //解绑
        } else if ("com.mpush.CONNECTIVITY_CHANGE".equals(intent.getAction())) {         //网络变化
        } else if ("com.mpush.HANDSHAKE_OK".equals(intent.getAction())) {                //认证成功
        }
    }

    private void handlePushMessage(String content, Context context) {
        Logger.log("[MyReceiver] 接收message : " + content);
        // An empty payload is dropped, and so is any message while AppUtils reports no user id.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(AppUtils.instance.getUserId())) {
            return;
        }
        // Messages that arrive while the app is in the background are dropped, not queued for
        // later.
        if (!IMApplication.getContext().isAppFront()) {
            return;
        }
        String topActivity = AppUtils.instance.getTopActivityName(context);
        // contains, not equals, matches the class name anywhere in the string that
        // getTopActivityName returns. If the common dialog is already showing, the new message is
        // dropped rather than opening a second dialog over it.
        if (topActivity != null && topActivity.contains(CommonActivityDialog.class.getName())) {
            return;
        }
        try {
            // The payload is nested: the outer object's "content" is a JSON string, its own
            // "content" is another JSON string, and that innermost object holds the message
            // fields.
            JSONObject pushMessage = new JSONObject(content);//获取消息体

            JSONObject pushContentMessage = new JSONObject(pushMessage.getString("content"));

            JSONObject message = new JSONObject(pushContentMessage.getString("content"));

            String messageContent = message.getString("content");

            // getString, getInt and getLong throw when a key is missing, so every field read here
            // must be present, whatever the msgType. The catch below then discards the whole
            // message.
            String memo = message.getString("extendJson");
            String headerId = message.getString("headerId");
            String msgId = message.getString("msgId");
            int msgType = message.getInt("msgType");
            long pictureTime = message.getLong("pictureTime");
            String pitureUrl = message.getString("pictureUrl");
            String userId = message.getString("userId");
            Intent intent = new Intent(context, CommonActivityDialog.class);
            intent.putExtra("content", messageContent);
            // msgType picks the dialog code and the button labels: 1 gives code 2 with a scan
            // button, and 3 gives code 1 with a help button.
            if (msgType == 1) {
                intent.putExtra("code", 2);
                intent.putExtra("params_negative", context.getString(R.string.cancel));
                intent.putExtra("params_positive", context.getString(R.string.go_scan));
            } else if (msgType == 3) {
                intent.putExtra("code", 1);
                intent.putExtra("params_negative", context.getString(R.string.cancel));
                intent.putExtra("params_positive", context.getString(R.string.go_help));
            }

            // Types 1 and 3 share the picture and id extras. FLAG_ACTIVITY_NEW_TASK is required
            // because a receiver's context is not an Activity. Type 4 opens the animation dialog
            // with no extras, and any other type shows nothing.
            if (msgType == 1 || msgType == 3) {
                intent.putExtra("type", 1);
                intent.putExtra("headerUrl", pitureUrl);
                intent.putExtra("headerUrlTime", pictureTime);
                intent.putExtra("id", msgId);
                intent.putExtra("params_header_id", headerId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (msgType == 4) {
                Intent intent2 = new Intent(context, MessageAnimActivityDialog.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent2);
            }


        } catch (Exception e) {
            // Parse failures are only printed, and no dialog is shown.
            e.printStackTrace();
        }
    }
}
