/*
 * Writes app events to logcat under the Analytics tag and does not store or send them. Push alias
 * results go through the lazily created shared instance, while launch, login, page and entry
 * events go through companion methods. The context parameters are unused except in init, which
 * logs the package name.
 */
package com.ralsaren.cn.utils

import android.content.Context
import android.util.Log

/**
 * 统计：页面、入口、登录登出事件，以及推送别名操作结果，记在日志里
 */
class Analytics {

    // 推送别名操作 1001 的结果
    fun action1001(context: Context) {
        Log.i(TAG, "push sequence 1001")
    }

    // 推送别名设置结果
    fun setAlias(context: Context, alias: String?) {
        Log.i(TAG, "push alias: $alias")
    }

    // 推送别名操作 1003 的结果
    fun action1003(context: Context) {
        Log.i(TAG, "push sequence 1003")
    }

    companion object {
        private const val TAG = "Analytics"

        /**
         * Created on first access and then shared; a lazy delegate is synchronized by default.
         */
        val instance: Analytics by lazy { Analytics() }

        fun init(context: Context) {
            Log.i(TAG, "init ${context.packageName}")
        }

        fun reportLaunch(context: Context) {
            Log.i(TAG, "launch")
        }

        fun onLogin(context: Context?) {
            Log.i(TAG, "login")
        }

        fun onLogout(context: Context?) {
            Log.i(TAG, "logout")
        }

        fun onPageStart(pageName: String?) {
            Log.i(TAG, "page: $pageName")
        }

        fun logEvent(event: String) {
            Log.i(TAG, "event: $event")
        }

        fun trackEntry(tag: String?) {
            Log.i(TAG, "entry: $tag")
        }
    }
}
