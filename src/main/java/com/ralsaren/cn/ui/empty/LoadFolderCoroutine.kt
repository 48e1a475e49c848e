/*
 * Starts FileStatusMerger(activity).merge() as an async job in the given scope. It then passes the
 * still-pending Deferred result to FileStatusCoroutine on the main dispatcher.
 */
package com.ralsaren.cn.ui.empty

import kotlinx.coroutines.CoroutineScope
import com.ralsaren.cn.bean.HouseFileBean
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class LoadFolderCoroutine(
    internal val activity: EmptySearchResultNewActivity
) {

    suspend fun run(scope: CoroutineScope) {
        val mergeResult: Deferred<List<HouseFileBean>> = scope.async {
            FileStatusMerger(activity).merge()
        }

        // run suspends until FileStatusCoroutine.run returns on the main thread, and the merge may
        // still be running when that starts.
        withContext(Dispatchers.Main) {
            FileStatusCoroutine(activity, mergeResult).run()
        }
    }
}
