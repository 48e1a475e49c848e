/*
 * Wraps an optional payload, an int code and, in one overload, a Bundle into a pooled
 * android.os.Message, and posts it on the default EventBus; subscribers receive Message events and
 * branch on what.
 */
package com.ralsaren.cn.common;

import android.os.Bundle;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {

    public static void sendEventBusMessage(Object message, int code, Bundle bundle){
        Message event = Message.obtain();
        event.obj = message;
        event.what = code;
        event.setData(bundle);
        EventBus.getDefault().post(event);
    }

    public static void sendEventBusMessage(Object message,int code){
        Message event = Message.obtain();
        event.obj = message;
        event.what = code;
        EventBus.getDefault().post(event);
    }

    /**
     * obj stays null for this code.
     */
    public static void sendEventBusEmptyMessage(int code){
        Message event = Message.obtain();
        event.what = code;
        EventBus.getDefault().post(event);
    }
}
