/*
 * Runs the delayed file-status check as a child of the given scope, keeps its Deferred in the
 * shared ref and suspends until it finishes.
 */
package com.ralsaren.cn.ui.empty

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

class DelayedFileCheck(
    private val activity: EmptySearchResultActivity,
    private val deferredRef: Ref.ObjectRef<Deferred<Unit>?>,
    private val fileStr: String
) {
    suspend fun check(scope: CoroutineScope) {
        // The Deferred is stored before awaiting, so any holder of the same ref sees the running
        // job.
        deferredRef.element = scope.async {
            DelayedFileCheckTask(activity, fileStr).execute()
        }
        deferredRef.element?.await()
    }
}
