/*
 * Answers whether the live-room or game activity is open or on top. It asks the ActivityTask
 * library directly, or reads a JSON list of activity names that onTaskChanged writes into
 * AppSettings whenever the task changes. The single instance registers itself as a listener when
 * first created. The stored list therefore only follows changes after instance is first touched.
 */
package com.ralsaren.cn.utils

import com.base.library.util.ActivityTask
import com.ralsaren.cn.ui.itbar.PlayGameActivity
import com.ralsaren.cn.ui.space.LivingRoomActivity
import com.ralsaren.cn.utils.store.AppSettings

class TaskManager : ActivityTask.OnTaskChangedListener {

    companion object {

        val instance: TaskManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TaskManager()
        }

        fun getInstanceLazy(): TaskManager = instance

    }

    private val activityTask = ActivityTask.getInstanceHolder()

    init {
        activityTask.addOnTaskChangedListener(this)
    }

    fun isLivingRoomOnTop(fromLib: Boolean = true): Boolean {
        val clsName = LivingRoomActivity::class.java.name
        return if (fromLib) {
            ActivityTask.getInstanceHolder().containsActivity(clsName)
        } else {
            containsActivity(clsName)
        }
    }

    fun isPlayGameOnTop(fromLib: Boolean): Boolean {
        val clsName = PlayGameActivity::class.java.name
        return if (fromLib) {
            ActivityTask.getInstanceHolder().isTopActivity(clsName)
        } else {
            isTopActivity(clsName)
        }
    }

    private fun containsActivity(activityName: String): Boolean {
        // Scans the whole list, so a duplicate name changes nothing. A missing stored list gives
        // false.
        var isContain = false
        AppSettings.getActivityNameList()?.let {
            val list: List<String> = JsonUtils.fromJsonToList(it, String::class.java)
            list.forEach {
                if (it == activityName) {
                    isContain = true
                }
            }
        }
        return isContain
    }

    private fun isTopActivity(activityName: String): Boolean {
        if (AppSettings.getActivityNameList() == null) {
            return false
        }
        val list: List<String>? = JsonUtils.fromJsonToList(AppSettings.getActivityNameList(), String::class.java)
        var activityTop = list?.let {
            // The last entry counts as the top activity. An empty list gives null, which never
            // equals a class name.
            val arlistItem = if (list.size > 0) list else null
            arlistItem?.let {
                it[list.size - 1]
            }
        }
        return activityTop == activityName
    }

    /**
     * Overwrites the stored list on every change, so it mirrors the latest order that ActivityTask
     * reports.
     */
    override fun onTaskChanged(activityNameList: List<String>) {
        AppSettings.setActivityNameList(JsonUtils.toJson2(activityNameList))
    }

    fun reset() {

    }
}
