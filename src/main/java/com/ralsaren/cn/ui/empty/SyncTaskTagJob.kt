/*
 * Reloads the folder's in-progress downloads into downloadTasks on the Default dispatcher. It
 * copies the tag of the download whose url equals info.urlAddress onto info1, then calls
 * resumeListeners.
 */
package com.ralsaren.cn.ui.empty

import android.text.TextUtils
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.transfer.TransferFileMapper
import com.ralsaren.greendao.biz.TransferBiz
import com.ralsaren.greendao.model.TransferModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SyncTaskTagJob(
    private val activity: EmptySearchResultActivity,
    private val info: HouseFileBean,
    private val info1: HouseFileBean
) {
    suspend fun run() {
        withContext(Dispatchers.Default) {
            val transferList = TransferBiz().getTransferIng(activity.userId,
                "empty",
                5,
                activity.folderNameMd5,
                TransferModel.TRANSFER_TYPE_DOWNLOAD)
            // Cleared unconditionally, so an empty query leaves downloadTasks empty;
            // LoadUploadsJob instead keeps its old entries in that case.
            activity.downloadTasks.clear()
            transferList.forEach { model ->
                activity.downloadTasks.add(TransferFileMapper.createProgressFromModel(model))
                // If several models share the url, the last one's tag is kept; if none match,
                // info1.tag is unchanged.
                if (TextUtils.equals(info.urlAddress, model.url)) {
                    info1.tag = model.tag
                }
            }
            // Runs on the Default dispatcher, not the main thread.
            activity.resumeListeners()
        }
    }
}
