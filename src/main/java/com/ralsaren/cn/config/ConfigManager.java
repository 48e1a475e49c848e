/*
 * Lazily created singleton that decides whether a floating window may be shown. That needs both
 * the configured flag stored in private SharedPreferences and, from Android 6.0 (API 23) on, the
 * overlay permission. configure only ever sets the flag to true, and nothing in this class clears
 * it.
 */
package com.ralsaren.cn.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

/**
 * 应用配置：悬浮窗权限与首次配置标记
 */
public class ConfigManager {

    private static final String PREFS_NAME = "config_manager";
    private static final String KEY_CONFIGURED = "configured";

    private static volatile ConfigManager instance;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        // Double-checked locking. The volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 是否有悬浮窗权限（6.0 以下默认有）
     */
    public boolean hasFloatWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * 已配置且有悬浮窗权限时才显示悬浮窗通知
     */
    public boolean canShowFloatWindow(Context context) {
        return isConfigured(context) && hasFloatWindowPermission(context);
    }

    public boolean isConfigured(Context context) {
        return prefs(context).getBoolean(KEY_CONFIGURED, false);
    }

    /**
     * 首次进入主页时配置一次
     */
    public void configure(Context context) {
        prefs(context).edit().putBoolean(KEY_CONFIGURED, true).apply();
    }

    private SharedPreferences prefs(Context context) {
        // Goes through the application context, so every caller reaches the same preferences file
        // whatever Context it passes.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
