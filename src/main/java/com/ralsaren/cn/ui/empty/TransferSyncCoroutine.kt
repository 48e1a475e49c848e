/*
 * Holds the activity and two HouseFileBean values, and runs RefreshTransfersCoroutine on the
 * Default dispatcher, suspending the caller until the refresh returns.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.cn.bean.HouseFileBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TransferSyncCoroutine(
    internal val activity: EmptySearchResultNewActivity,
    internal val info: HouseFileBean,
    internal val info1: HouseFileBean
) {

    suspend fun run() = withContext(Dispatchers.Default){
        RefreshTransfersCoroutine(this@TransferSyncCoroutine).run()
    }
}
