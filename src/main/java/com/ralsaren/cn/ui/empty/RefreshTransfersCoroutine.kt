/*
 * Rebuilds the activity's download task list from the in-progress download records that
 * TransferBiz returns for the activity's userDir and folderNameMd5. It copies the tag of any
 * record whose url equals sync.info.urlAddress onto sync.info1, then rebinds the download
 * listeners. All inputs are read through the TransferSyncCoroutine passed in.
 */
package com.ralsaren.cn.ui.empty

import android.text.TextUtils
import com.ralsaren.cn.transfer.TransferFileMapper
import com.ralsaren.greendao.biz.TransferBiz
import com.ralsaren.greendao.model.TransferModel

internal class RefreshTransfersCoroutine(
    internal val sync: TransferSyncCoroutine
) {

    fun run() {
        val taskDownloadList =
            TransferBiz.getInstance()
                .getTransferIng(
                    sync.activity.userDir,
                    "empty",
                    5,
                    sync.activity.folderNameMd5,
                    TransferModel.TRANSFER_TYPE_DOWNLOAD
                )

        // Clearing first makes each refresh a replacement, so repeated runs do not duplicate
        // entries.
        sync.activity.downloadTasks.clear()
        for (model in taskDownloadList) {
            sync.activity.downloadTasks.add(TransferFileMapper.createProgressFromModel(model))

            // When several records share the url, the tag of the last matching record wins.
            if (TextUtils.equals(sync.info.urlAddress, model.url)) {
                sync.info1.apply {
                    tag = model.tag
                }
            }
        }
        sync.activity.bindDownloadListeners()
    }
}
