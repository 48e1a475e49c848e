/*
 * Waits for a deferred file list, shows it in the activity's adapter, resumes transfers, and then
 * empties the activity's selected and pending lists.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.cn.bean.HouseFileBean
import kotlinx.coroutines.Deferred

internal class FileStatusCoroutine(
    private val activity: EmptySearchResultNewActivity,
    private val async: Deferred<List<HouseFileBean>>
) {
    suspend fun run() {
        val pendingFiles = async.await()
        activity.adapter.setData(pendingFiles, true)
        activity.resumeTransfers()
        activity.selectedFiles.clear()
        activity.pendingFiles.clear()
    }
}
