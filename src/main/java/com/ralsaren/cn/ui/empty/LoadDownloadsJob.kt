/*
 * Rebuilds the combined list for the activity's adapter: pending uploads first, then the regular
 * files with progress copied from fileList2. The list is built in the caller's coroutine context,
 * then handed to the adapter on the main thread, after which both source buffers are emptied.
 */
package com.ralsaren.cn.ui.empty

import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class LoadDownloadsJob(private val activity: EmptySearchResultActivity) {
    suspend fun run() {
        coroutineScope {
            val job = async {
                // Clearing first keeps entries from an earlier run from being appended a second
                // time.
                activity.fileList3.clear()
                activity.fileList3.addAll(activity.uploadFileList)
                // Copy task progress onto the files that have a matching id
                if (activity.fileList2.isNotEmpty()) {
                    // Nested scan over both lists; with duplicate ids in fileList2, the last
                    // matching entry's values win.
                    activity.fileList.forEach { info ->
                        activity.fileList2.forEach { taskInfo ->
                            if (TextUtils.equals(taskInfo.id, info.id)) {
                                info.tag = taskInfo.tag
                                info.currentSize = taskInfo.currentSize
                                info.status = taskInfo.status
                            }
                        }
                    }
                }
                // Appending after the uploads keeps upload entries ahead of regular files.
                activity.fileList3.addAll(activity.fileList)
                return@async activity.fileList3
            }
            withContext(Dispatchers.Main) {
                activity.adapter.setList(job.await(), true)
                // Emptying these after the adapter update makes the next run start without stale
                // progress or upload entries unless they are refilled first.
                activity.fileList2.clear()
                activity.uploadFileList.clear()
            }
        }
    }
}
