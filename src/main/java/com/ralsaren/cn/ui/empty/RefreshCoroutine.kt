/*
 * Rebuilds the activity's transfer lists and shows them. An async block in the caller's scope
 * queries in-progress upload and download records for the user and folder, clears and refills the
 * per-type bean and task lists, and appends every bean to fileList3. On the main thread the result
 * is awaited; a first load bumps pageCount, while a refresh instead asks the presenter to search
 * the folder again.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.cn.transfer.TransferFileMapper
import com.ralsaren.cn.ui.empty.presenter.EmptyFilePresenter
import com.ralsaren.greendao.biz.TransferBiz
import com.ralsaren.greendao.model.TransferModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class RefreshCoroutine(
    private val activity: EmptySearchResultActivity,
    private val refresh: Boolean
) {
    /**
     * Declared as a CoroutineScope extension, so it must be called inside a scope, and async
     * inherits that scope's dispatcher.
     */
    suspend fun CoroutineScope.load() {
        val deferred = async {
            val transferBiz = TransferBiz()
            val uploadModelList: MutableList<TransferModel> = transferBiz.getTransferIng(
                    activity.userId,
                    "empty",
                    6,
                    activity.folderNameMd5,
                    TransferModel.TRANSFER_TYPE_UPLOAD
                )

            val downloadModelList: MutableList<TransferModel> = transferBiz.getTransferIng(
                    activity.userId,
                    "empty",
                    5,
                    activity.folderNameMd5,
                    TransferModel.TRANSFER_TYPE_DOWNLOAD
                )

            // 本地任务 列表
            activity.uploadFileList.clear() // 上传
            // fileList3 is not cleared here, so each call appends to what it already holds.
            activity.fileList2.clear() // 下载

            activity.uploadTasks.clear() // 上传
            activity.downloadTasks.clear() // 下载


            // 上传 数据处理
            for (i in uploadModelList.indices) {
                val transferModel = uploadModelList[i]
                val fileBean = activity.transferModelToHouseFileBean(transferModel)
                activity.setFileType(fileBean)

                // uploadFileList and uploadTasks get one entry per model in the same order, so
                // index i refers to the same transfer in both.
                activity.uploadFileList.add(fileBean) // 上传
                activity.fileList3.add(fileBean) // 下载 和 上传
                activity.uploadTasks.add(
                    TransferFileMapper.createProgressFromModel(transferModel)
                )
            }

            // 下载 数据处理
            for (i in downloadModelList.indices) {
                val transferModel = downloadModelList[i]
                val fileBean = activity.transferModelToHouseFileBean(transferModel)
                activity.fileList2.add(fileBean) // 下载

                activity.fileList3.add(fileBean) // 下载 和 上传
                activity.downloadTasks.add(
                    TransferFileMapper.createProgressFromModel(transferModel)
                )
            }

            // Returns the activity's own fileList3 object, not a copy.
            activity.fileList3
        }
        withContext(Dispatchers.Main) {
            val list = deferred.await()
            if (!refresh) {
                // For example, the first call takes pageCount from 0 to 1 and sets the adapter
                // data; the second takes it to 2 and only reloads downloads.
                activity.pageCount++
                if (activity.pageCount == 1) {
                    activity.adapter.setData(list)
                }

                if (activity.pageCount >= 2) {
                    activity.loadDownloads()
                }

                activity.resumeListeners()
            } else {
                // The cast allows a null presenter, in which case nothing is searched; the empty
                // string is passed as the first argument.
                val presenter = activity.presenter as EmptyFilePresenter?
                presenter?.searchFiles("", activity.folderName)
            }
        }
    }

}
