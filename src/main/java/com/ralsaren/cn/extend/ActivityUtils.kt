/*
 * Context extension helpers that query ActivityManager about this app's tasks and processes. One
 * scans running tasks to raise a target activity's task above the app's other task. Another
 * reports whether a video-conferencing task exists, and the last two name the current process and
 * compare it with the package name. Each call reads fresh data from the system service and keeps
 * no state between calls.
 */
package com.ralsaren.cn.extend

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import com.ralsaren.cn.ui.live.VideoConferencingActivity

/**
 * 查找指定的Activity并将它所在的任务移动到前台
 * @param targetClassName 要移动到前台的Activity类名
 * @return 找到目标Activity所在任务和本应用的其他任务并移动时返回true，否则返回false
 */
fun Context.bringActivityToFront(targetClassName: String): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    
    // 获取最近运行的任务
    val tasks = activityManager.getRunningTasks(Integer.MAX_VALUE)
    // Both IDs must be found for a move to happen; if either stays null the function returns false
    // without touching any task.
    var activityTaskId: Int? = null
    var appTaskId: Int? = null
    
    // 遍历所有任务，找到目标Activity所在的任务
    if (tasks != null) {
        for (task in tasks) {
            val topActivity = task.topActivity
            val baseActivity = task.baseActivity
            
            // A task matches if the target is at either end of its stack; later matches overwrite
            // earlier ones, so with several matching tasks the last one listed wins.
            if (topActivity.className == targetClassName || baseActivity.className == targetClassName) {
                activityTaskId = task.id
            } else if (topActivity.packageName == packageName) {
                // 本应用中不含目标Activity的任务
                appTaskId = task.id
            }
        }
    }
    
    // 先将本应用的任务移到前台，再将目标Activity所在的任务移到前台
    if (activityTaskId != null && appTaskId != null) {
        // The app task is raised first so the target task, moved second, ends up on top with the
        // app task directly behind it.
        activityManager.moveTaskToFront(appTaskId, ActivityManager.MOVE_TASK_WITH_HOME)
        activityManager.moveTaskToFront(activityTaskId, ActivityManager.MOVE_TASK_WITH_HOME)
        return true
    }
    
    return false
}

/**
 * 判断是否已有视频会议Activity在运行
 * @return true表示已有视频会议Activity在运行
 */
fun Context.isVideoConferencingRunning(): Boolean {
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val tasks = activityManager.getRunningTasks(Integer.MAX_VALUE)
    var isRunning = false
    
    // 遍历所有任务，查找是否有已运行的VideoConferencingActivity
    if (tasks != null) {
        for (task in tasks) {
            val baseActivity = task.baseActivity
            // Only the base (root) activity is compared, so a conferencing activity pushed on top
            // of another root is not counted.
            if (baseActivity.className == VideoConferencingActivity::class.java.name) {
                isRunning = true
            }
        }
    }
    return isRunning
}
/**
 *判断是否主进程
 * @return 如果是主进程返回true，否则返回false
 */
fun Context.isMainProcess(): Boolean {
    val mainProcessName = packageName
    val processName = getCurrentProcessName()
    // True only in the process whose name equals the package name; processes declared with a
    // ":suffix" name compare unequal.
    return processName != null && processName == mainProcessName
}

/**
 * 获取当前进程名称
 * @return 当前进程名称
 */
fun Context.getCurrentProcessName(): String? {
    val pid = Process.myPid()
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val runningAppProcesses = activityManager.runningAppProcesses

    var processName: String? = null
    // If no entry has this pid, the loop ends without a match and null is returned, which makes
    // isMainProcess false.
    for (processInfo in runningAppProcesses) {
        if (processInfo.pid == pid) {
            processName = processInfo.processName
            break
        }
    }
    return processName
}
