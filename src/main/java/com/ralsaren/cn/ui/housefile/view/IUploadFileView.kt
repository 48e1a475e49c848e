/*
 * Callbacks for the upload flow. They report the id of a newly created folder and whether disk
 * capacity is enough for the queued transfer models.
 */
package com.ralsaren.cn.ui.housefile.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.greendao.model.TransferModel

interface IUploadFileView : IBaseView {

    /**
     * 新建文件夹成功
     */
    fun createFolderSuccess(fileId: String)

    /**
     * 判断磁盘空间成功
     */
    fun judgeCapacitySuccess(isEnough: Boolean, transferModel: MutableList<TransferModel>)
}
