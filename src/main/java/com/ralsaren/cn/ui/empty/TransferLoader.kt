/*
 * Loads in-progress upload transfers for the activity's user and folder into the activity's upload
 * lists. Each model adds a progress entry to uploadTasks and a typed file bean to uploadFileList
 * in the same order, so the two lists stay index-aligned.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.cn.transfer.TransferFileMapper
import com.ralsaren.greendao.biz.TransferBiz
import com.ralsaren.greendao.model.TransferModel
import kotlinx.coroutines.delay

class TransferLoader(private val activity: EmptySearchResultActivity, private val num: Int) {
    suspend fun load(): Boolean {
        // Any retry after the first (num above zero) waits one second before querying.
        if (num > 0) {
            delay(1000)
        }
        val transferModels = TransferBiz().getTransferIng(
            activity.userId,
            "empty",
            6,
            activity.folderNameMd5,
            TransferModel.TRANSFER_TYPE_UPLOAD
        )
        // An empty result leaves the earlier lists untouched instead of clearing them.
        if (transferModels.isNotEmpty()) {
            activity.uploadTasks.clear()
            activity.uploadFileList.clear()
            transferModels.forEach { model ->
                activity.uploadTasks.add(TransferFileMapper.createProgressFromModel(model))
                val houseFileBean = activity.transferModelToHouseFileBean(model)
                activity.setFileType(houseFileBean)
                activity.uploadFileList.add(houseFileBean)
            }
        }
        return transferModels.isNotEmpty()
    }
}
