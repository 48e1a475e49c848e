/*
 * Reads the in-progress uploads for this folder from the transfer store and turns each one into
 * two entries: a progress entry in uploadTasks and a HouseFileBean in uploadFileList. The query
 * runs in the caller's coroutine context. The resulting Deferred<Boolean>, which is true when any
 * upload was found, is then passed unawaited to CheckAsyncCoroutine on the main thread.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.cn.transfer.TransferFileMapper
import com.ralsaren.greendao.biz.TransferBiz
import com.ralsaren.greendao.model.TransferModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class LoadUploadsJob(private val activity: EmptySearchResultActivity) {
    suspend fun run() {
        coroutineScope {
            val task = async {
                // SyncTaskTagJob makes the same query with 5 and TRANSFER_TYPE_DOWNLOAD instead.
                val transferIngList = TransferBiz().getTransferIng(activity.userId,
                    "empty",
                    6,
                    activity.folderNameMd5,
                    TransferModel.TRANSFER_TYPE_UPLOAD)
                // When the query returns nothing, both lists are left as they were, so entries
                // from an earlier run remain.
                if (transferIngList.isNotEmpty()) {
                    activity.uploadTasks.clear()
                    activity.uploadFileList.clear()
                    transferIngList.forEach { model ->
                        activity.uploadTasks.add(TransferFileMapper.createProgressFromModel(model))
                        val transferFileBean = activity.transferModelToHouseFileBean(model)
                        activity.setFileType(transferFileBean)
                        activity.uploadFileList.add(transferFileBean)
                    }
                }
                // True only when at least one upload model was read.
                return@async transferIngList.isNotEmpty()
            }
            withContext(Dispatchers.Main) {
                CheckAsyncCoroutine(activity, task).check()
            }
        }
    }
}
