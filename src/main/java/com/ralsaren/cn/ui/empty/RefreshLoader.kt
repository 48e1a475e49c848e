/*
 * Loads the transfer list in a child coroutine and hands the pending result, with this loader, to
 * ListLoadCoroutine on the main thread.
 */
package com.ralsaren.cn.ui.empty

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class RefreshLoader(
    val activity: EmptySearchResultNewActivity,
    val refresh: Boolean
) {
    suspend fun run() {
        // coroutineScope returns only after both the load and the main-thread step finish.
        coroutineScope {
            val ansync = async {
                TransferListLoader(activity).load()
            }
            withContext(Dispatchers.Main) {
                ListLoadCoroutine(this@RefreshLoader, ansync).load()
            }
        }
    }
}
