/*
 * Keeps Activity names as a stack, newest last, and hands the whole list to every listener after
 * each push or pop; the companion lazily builds one shared instance, returned by both accessors.
 */
package com.base.library.util

class ActivityTask {

    private val activityNames: MutableList<String> = arrayListOf()
    /**
     * Listeners are only ever added; each receives the internal list itself, so a kept reference
     * sees later pushes and pops.
     */
    private val listeners: MutableList<OnTaskChangedListener> by lazy { arrayListOf<OnTaskChangedListener>() }

    /**
     * 数据变化监听器
     */
    interface OnTaskChangedListener {
        fun onTaskChanged(activityNames: List<String>)
    }

    /**
     * 加入当前Activity名字
     * @param activityName Activity名字
     */
    fun pushActivity(activityName: String) {
        // Duplicates are kept, so a name pushed twice takes two entries and needs two pops.
        activityNames.add(activityName)

        listeners.forEach { listener -> listener.onTaskChanged(activityNames) }
    }

    /**
     * 移除当前Activity名字
     * @param activityName Activity名字
     */
    fun popActivity(activityName: String) {
        // Searching from the end removes the newest copy, e.g. [A, B, A] popping A leaves [A, B];
        // an unknown name removes nothing, yet listeners are still told.
        val index = activityNames.lastIndexOf(activityName)
        if (index >= 0 ) {
            activityNames.removeAt(index)
        }

        listeners.forEach { listener -> listener.onTaskChanged(activityNames) }
    }

    /**
     * 判断是否包含Activity
     * @param activityName Activity名字
     */
    fun containsActivity(activityName: String): Boolean {
        return activityNames.any { name -> name == activityName }
    }

    /**
     * 判断是否是栈顶Activity
     * @param activityName Activity名字
     */
    fun isTopActivity(activityName: String): Boolean {

        // An empty stack has a null top, so every name gives false.
        val topActivityName: String? = if (activityNames.size > 0) {
            activityNames[activityNames.size - 1]
        }
        else {
            null
        }

        return topActivityName == activityName
    }

    /**
     * 添加监听器
     * @param listener 监听器
     */
    fun addOnTaskChangedListener(listener: OnTaskChangedListener) {
        listeners.add(listener)
    }

    companion object {

        /**
         * 获取实例
         */
        val instance: ActivityTask by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ActivityTask()
        }

        /**
         * 获取实例（同 instance）
         */
        fun getInstanceHolder(): ActivityTask = instance
    }
}
