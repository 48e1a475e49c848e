/*
 * Reads the uploads and downloads still in progress for the activity's folder and rebuilds the
 * activity's transfer collections from them. Uploads get a file type and go to pendingFiles,
 * transferModels and transferFiles. Downloads go to selectedFiles and transferFiles, and their
 * progress objects go to downloadTasks. The returned list is the activity's transferFiles itself.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.transfer.TransferFileMapper
import com.ralsaren.greendao.biz.FileResumeBiz
import com.ralsaren.greendao.biz.TransferBiz
import com.ralsaren.greendao.model.TransferModel

internal class TransferListLoader(private val activity: EmptySearchResultNewActivity) {
    fun load(): MutableList<HouseFileBean> {
        val uploadingTransfers = FileResumeBiz.getInstance().getTransferIng(
            activity.userDir,
            "empty",
            FileResumeBiz.SAVE_FINISH,
            activity.folderNameMd5,
            TransferModel.TRANSFER_TYPE_UPLOAD
        )

        val downloadingTransfers = TransferBiz.getInstance().getTransferIng(
            activity.userDir,
            "empty",
            5,
            activity.folderNameMd5,
            TransferModel.TRANSFER_TYPE_DOWNLOAD
        )

        // These four lists are emptied before refilling. transferFiles is left as it is, so new
        // entries are added after its current contents.
        activity.pendingFiles.clear()
        activity.selectedFiles.clear()
        activity.transferModels.clear()
        activity.downloadTasks.clear()
        for (model in uploadingTransfers) {
            val file = activity.toHouseFileBean(model)
            activity.setFileType(file)
            activity.pendingFiles.add(file)
            activity.transferFiles.add(file)
            activity.transferModels.add(model)
        }
        for (model in downloadingTransfers) {
            val file = activity.toHouseFileBean(model)
            // Download entries skip setFileType, unlike uploads.
            activity.selectedFiles.add(file)
            activity.transferFiles.add(file)
            activity.downloadTasks.add(TransferFileMapper.createProgressFromModel(model))
        }
        return activity.transferFiles
    }
}
