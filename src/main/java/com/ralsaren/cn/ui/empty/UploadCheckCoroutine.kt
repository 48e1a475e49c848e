/*
 * On the main thread, waits for the upload check. When uploads were found, it reloads the search
 * results and, if transferModels is non-empty, cancels and then rebinds the download listeners.
 */
package com.ralsaren.cn.ui.empty

import kotlinx.coroutines.Deferred

internal class UploadCheckCoroutine(
    private val activity: EmptySearchResultNewActivity,
    private val ansync: Deferred<Boolean>
) {
    suspend fun run() {
        if (ansync.await()) {
            activity.loadSearchResults()
            if (activity.transferModels.isNotEmpty()) {
                activity.cancelDownloadListeners()
                activity.bindDownloadListeners()
            }
        }
    }
}
