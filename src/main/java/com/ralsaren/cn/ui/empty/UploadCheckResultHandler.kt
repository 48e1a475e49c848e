/*
 * Acts on the upload query result. With transfers, it reloads downloads and, when uploadTasks is
 * non-empty, calls cancelTasks and then resumeListeners. Without transfers, it calls getUploadFile
 * with num + 1.
 */
package com.ralsaren.cn.ui.empty

import kotlinx.coroutines.Deferred

class UploadCheckResultHandler(
    private val activity: EmptySearchResultActivity,
    private val num: Int,
    private val deferred: Deferred<Boolean>
) {
    suspend fun handle() {
        val hasTransfers = deferred.await()
        if (hasTransfers) {
            activity.loadDownloads()
            if (activity.uploadTasks.isNotEmpty()) {
                activity.cancelTasks()
                activity.resumeListeners()
            }
        } else {
            activity.getUploadFile(num + 1)
        }
    }
}
