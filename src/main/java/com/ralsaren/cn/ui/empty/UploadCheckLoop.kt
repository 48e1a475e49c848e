/*
 * Starts the upload query asynchronously in the given scope, then switches to the main dispatcher
 * and hands the pending result to the handler, which awaits it.
 */
package com.ralsaren.cn.ui.empty

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class UploadCheckLoop(private val activity: EmptySearchResultActivity, private val num: Int) {
    suspend fun check(scope: CoroutineScope) {
        val deferred = scope.async { TransferLoader(activity, num).load() }
        withContext(Dispatchers.Main) {
            UploadCheckResultHandler(activity, num, deferred).handle()
        }
    }
}
