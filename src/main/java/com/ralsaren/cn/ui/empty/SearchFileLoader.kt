/*
 * Stores a job in asyncRef that waits five seconds and then calls onFolderChanged with fileStr.
 * load suspends until that job completes.
 */
package com.ralsaren.cn.ui.empty

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

class SearchFileLoader (val activity: EmptySearchResultNewActivity, val asyncRef: Ref.ObjectRef<Deferred<Unit>?>, val fileStr:String) {
    suspend fun load() {
        return coroutineScope {
            // The job sits in the shared ref, so it remains reachable outside this call while load
            // waits.
            asyncRef.element = async {
                delay(5000)
                activity.onFolderChanged(fileStr)
            }
            asyncRef.element?.await()
        }
    }
}
