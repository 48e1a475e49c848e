package com.ralsaren.cn.ui.transfer.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.greendao.model.TransferModel

/**
 * 文件传输的界面接口
 */
interface TransferView : IBaseView {

    /**
     * 上传信息保存到服务器失败
     */
    fun onTransferUpdated(model: TransferModel?)

    /**
     * 上传信息保存到服务器成功
     */
    fun onTransferProgress(info: TransferModel?, cacheId: Int?)
}
