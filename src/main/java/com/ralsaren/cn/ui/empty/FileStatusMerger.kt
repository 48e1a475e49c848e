/*
 * Builds the list shown for a search. Pending entries come first, then the activity's files, with
 * progress copied from any selected entry whose id matches.
 */
package com.ralsaren.cn.ui.empty

import android.text.TextUtils
import com.ralsaren.cn.bean.HouseFileBean

internal class FileStatusMerger(private val activity: EmptySearchResultNewActivity) {
    suspend fun merge(): MutableList<HouseFileBean> {
        // The returned list is the activity's own transferFiles, not a copy, so it is cleared
        // first to drop earlier results.
        activity.transferFiles.clear()
        activity.transferFiles.addAll(activity.pendingFiles)
        if (activity.selectedFiles.isNotEmpty()) {
            // Copy transfer progress of matching entries onto the listed files
            val iterator = activity.files.iterator()
            while (iterator.hasNext()) {
                val file = iterator.next()
                for (selected in activity.selectedFiles) {
                    // TextUtils.equals treats two null ids as equal. When several selected entries
                    // share an id, the last one wins.
                    if (TextUtils.equals(selected.id, file.id)) {
                        file.tag = selected.tag
                        file.currentSize = selected.currentSize
                        file.status = selected.status
                    }
                }
            }
        }
        activity.transferFiles.addAll(activity.files)
        return activity.transferFiles
    }
}
