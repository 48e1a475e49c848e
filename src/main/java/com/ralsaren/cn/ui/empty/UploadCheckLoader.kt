/*
 * Queries the uploads still in progress for the activity's folder and reports whether any exist.
 */
package com.ralsaren.cn.ui.empty

import com.ralsaren.greendao.biz.FileResumeBiz
import com.ralsaren.greendao.model.TransferModel

internal class UploadCheckLoader(private val activity: EmptySearchResultNewActivity) {
    fun load(): Boolean {
        val uploads = FileResumeBiz.getInstance().getTransferIng(
            activity.userDir,
            "empty",
            FileResumeBiz.SAVE_FINISH,
            activity.folderNameMd5,
            TransferModel.TRANSFER_TYPE_UPLOAD
        )
        // With no uploads, transferModels and pendingFiles keep their earlier contents. Otherwise
        // both are replaced by the query result, and each file is given its type.
        if (uploads.isNotEmpty()) {
            activity.transferModels.clear()
            activity.pendingFiles.clear()
            for (model in uploads) {
                activity.transferModels.add(model)
                val file = activity.toHouseFileBean(model)
                activity.setFileType(file)
                activity.pendingFiles.add(file)
            }
        }
        return uploads.isNotEmpty()
    }
}
