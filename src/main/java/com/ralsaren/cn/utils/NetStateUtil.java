/*
 * Classifies the current connection as Wi-Fi, mobile or none, and delivers that code to a listener
 * when a connectivity broadcast arrives. The receiver calls getNetworkType on each
 * CONNECTIVITY_ACTION and passes the result to the NetStateListener set through setListener.
 */
package com.ralsaren.cn.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetStateUtil {


    public static int getNetworkType(Context context) {
        ConnectivityManager ConnectivityManage = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = ConnectivityManage.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi is checked first, so with both connected the result is 998; 999 means mobile only
        // and 997 means neither.
        NetworkInfo mMobile = ConnectivityManage.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        //判断为wifi状态
        if (null != mWifi && mWifi.isConnected()) {
            return 998;
        //判断为移动网络状态
        } else if (null != mMobile && mMobile.isConnected()) {
            return 999;
        //判断为无网络状态
        } else {
            return 997;
        }
    }


    public static class NetStateBroadcastReceiver extends BroadcastReceiver {

        private NetStateListener listener;

        public void setListener(NetStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Only connectivity change broadcasts are handled; any other action does nothing.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                int networkState = NetStateUtil.getNetworkType(context);
                // The listener stays null until it is assigned through setListener.
                if (listener != null) {
                    listener.onNetStateChanged(networkState);
                }

            }
        }
    }

    public interface NetStateListener {
        public void onNetStateChanged(int state);
    }
}
