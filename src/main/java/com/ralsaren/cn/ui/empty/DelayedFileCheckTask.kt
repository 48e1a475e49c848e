/*
 * Waits five seconds, then has the activity recheck the status of the files in fileStr.
 */
package com.ralsaren.cn.ui.empty

import kotlinx.coroutines.delay

class DelayedFileCheckTask(private val activity: EmptySearchResultActivity, private val fileStr: String) {
    suspend fun execute() {
        delay(5000)
        activity.checkFilesStatusRetry(fileStr)
    }
}
