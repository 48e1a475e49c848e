/*
 * Runs UploadCheckLoader in a child coroutine and passes its deferred result to
 * UploadCheckCoroutine on the main thread. The outer call returns once both complete.
 */
package com.ralsaren.cn.ui.empty

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class UploadCheckTask(private val activity: EmptySearchResultNewActivity) {
    suspend fun run() {
        coroutineScope {
            val ansync = async {
                UploadCheckLoader(activity).load()
            }
            withContext(Dispatchers.Main) {
                UploadCheckCoroutine(activity, ansync).run()
            }
        }
    }
}
