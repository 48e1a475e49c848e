/*
 * Keeps one app-wide instance, loads three shared typefaces from assets at startup, and tracks
 * whether any activity is visible. An inner lifecycle listener counts started activities. When the
 * count goes from 0 to 1, it marks the app as in front, sets needTriggerDelay and calls the
 * registered front callback. When the count goes from 1 to 0, it clears the front flag and sends a
 * broadcast. The same listener reports each created and destroyed activity's class name to
 * ActivityTask.
 */
package com.base.library.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.base.library.util.ActivityTask;

public class BaseApplication extends MultiDexApplication {
    /**
     * Same object as context; null until onCreate runs, so getContext() returns null before then.
     */
    private static BaseApplication instance;
    /**
     * The same application for Kotlin callers that read BaseApplication.context; set in onCreate.
     */
    public static BaseApplication context;

    /**
     * app 进入前台回调
     */
    public AppFrontCallBack appFrontCallBack;
    /**
     * Activities between onStart and onStop; only crossing 0 changes appFront.
     */
    private int startedActivityCount = 0;
    /**
     * app 是否在前台
     */
    private boolean appFront = false;
    /**
     * 是否需要触发触发进入前台回调
     */
    private boolean needTriggerDelay = false;

    /**
     * 是否跳转系统页面
     */
    private boolean gotoSystemPage = false;
    /**
     * Static and null until onCreate loads them from the assets fonts folder.
     */
    public static Typeface RegularTypeFace;
    public static Typeface MediumTypeFace;
    public static Typeface BoldTypeFace;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        MultiDex.install(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        //这里是字体获得的地方自己改
        RegularTypeFace =  Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Regular.ttf");
        MediumTypeFace =  Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Medium.ttf");
        BoldTypeFace =  Typeface.createFromAsset(getAssets(), "fonts/SourceHanSansCN-Bold.ttf");
    }

    public interface AppFrontCallBack {
        void appFrontCallBack();
    }

    /**
     * Only one callback is held: a new one replaces the old, and null turns the front notification
     * off.
     */
    public void setAppFrontCallBack(AppFrontCallBack appFrontCallBack) {
        this.appFrontCallBack = appFrontCallBack;
    }

    public static BaseApplication getContext(){
        return instance;
    }


    /**
     * 设置是否需要触发触发进入前台回调
     */
    public void setNeedTriggerDelay(boolean needTriggerDelay) {
        this.needTriggerDelay = needTriggerDelay;
    }

    public boolean isAppFront() {
        return appFront;
    }

    public boolean isNeedTriggerDelay() {
        return needTriggerDelay;
    }

    public boolean isGotoSystemPage() {
        return gotoSystemPage;
    }

    public void setGotoSystemPage(boolean gotoSystemPage) {
        this.gotoSystemPage = gotoSystemPage;
    }

    class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {
        private final ActivityTask pageTracker = ActivityTask.Companion.getInstanceHolder();

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            pageTracker.pushActivity(activity.getClass().getName());
        }

        @Override
        public void onActivityStarted(Activity activity) {

            // The count is read before the increment, so this branch runs for the first started
            // activity only. Example: from background, starting A (0 to 1) fires the callback;
            // opening B (1 to 2) and then stopping A (2 to 1) fires nothing.
            if (startedActivityCount == 0) {
                //没有Activity进入前台，所以是进入前台
                appFront = true;
                // Set here and cleared only by callers through setNeedTriggerDelay.
                needTriggerDelay = true;
                if (appFrontCallBack != null) {
                    appFrontCallBack.appFrontCallBack();
                }
            }
            startedActivityCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            if (startedActivityCount == 0) {
                //没有Activity进入前台，所以是进入后台
                appFront = false;
                // Sent only when the last started activity stops, telling receivers of this action
                // that the app went to background.
                Intent intent = new Intent("com.ralsaren.cn.ui.live.VideoConferencingActivity.appBackground");

                sendBroadcast(intent);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            pageTracker.popActivity(activity.getClass().getName());
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
