/*
 * Waits for the pending flag and, only when it is true, reloads downloads, then cancels upload
 * tasks and resumes listeners if any exist.
 */
package com.ralsaren.cn.ui.empty

import kotlinx.coroutines.Deferred

internal class CheckAsyncCoroutine(
    private val activity: EmptySearchResultActivity,
    private val pending: Deferred<Boolean>
) {
    suspend fun check() {
        val ready = pending.await()
        if (ready) {
            activity.loadDownloads()
            if (activity.uploadTasks.isNotEmpty()) {
                activity.cancelTasks()
                activity.resumeListeners()
            }
        }
    }

}
