/*
 * Starts SystemActivity with the forward type and extra JSON as intent extras. Both public entry
 * points end in ForwardChecker.forward with newTask true, so canForward also starts the activity
 * and returns whether it did.
 */
package com.ralsaren.cn.utils

import android.content.Context
import android.content.Intent
import com.ralsaren.cn.ui.system.SystemActivity

/**
 * 通知点击后的跳转：带上跳转类型和扩展参数回到桌面（SystemActivity）。
 * 没有跳转类型（-1）的通知不跳转。
 */
object ForwardHelper {

    /**
     * @return 是否已跳转
     */
    @JvmStatic
    fun forward(context: Context?, forwardType: Int, extendsJson: String?): Boolean {
        return ForwardChecker.forward(context, forwardType, extendsJson, true)
    }

    @JvmStatic
    fun canForward(context: Context?, forwardType: Int, extendsJson: String?): Boolean {
        return ForwardChecker.handleForward(context, forwardType, extendsJson)
    }

    object ForwardChecker {

        @JvmStatic
        fun handleForward(context: Context?, forwardType: Int, extendsJson: String?): Boolean {
            return forward(context, forwardType, extendsJson, true)
        }

        /**
         * @param newTask 从非 Activity 的 context（通知、广播）跳转时为 true
         */
        @JvmStatic
        fun forward(context: Context?, forwardType: Int, extendsJson: String?, newTask: Boolean): Boolean {
            // A null context or a negative type such as -1 returns false and starts nothing.
            if (context == null || forwardType < 0) {
                return false
            }
            val intent = Intent(context, SystemActivity::class.java)
            intent.putExtra("forward_type", forwardType)
            intent.putExtra("extends_json", extendsJson)
            // NEW_TASK is needed when starting from a non-Activity context, and every caller here
            // passes true.
            if (newTask) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            return true
        }
    }
}
