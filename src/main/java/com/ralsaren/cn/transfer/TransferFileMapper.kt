/*
 * Moves transfer state between the download library's Progress objects and the TransferModel
 * database entity, in both directions, and shows a notice when a file is queued. Each copy skips
 * its work when given a null. The two directions do not cover the same fields: the
 * model-to-Progress copy also carries folder and date but not fraction, and the Progress-to-model
 * copy carries fraction but not folder or date.
 */
package com.ralsaren.cn.transfer

import com.base.library.util.ToastUtil
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.NetworkUtils
import com.ralsaren.greendao.model.TransferModel
import com.lzy.okgo.model.Progress

/**
 * 转移上传的实体转换帮助类
 * 
 */
object TransferFileMapper   {

    /**
     * 检测网络状态和用户设置的仅wifi下加载选项，已连接wifi或未开启仅wifi加载时给出提示
     */
     fun checkNetworkForTransfer() {
        val isWifiConnected = NetworkUtils.isWifiConnected(IMApplication.getContext())

        // The toast appears when Wi-Fi is connected or the user turned off the Wi-Fi-only option;
        // the option defaults to true, so off Wi-Fi with no saved setting nothing is shown.
        if (isWifiConnected || !AppUtils.getBoolean("wifi_load", true)) {
            ToastUtil.showStyledToast(IMApplication.getContext(),IMApplication.getContext().resources.getString(R.string.text_add_upload_queue_transfer_check))
        }
    }


    /**
     * ProgressBean 拷贝到 数据库转移对象
     *
     * @param transferModel 数据库
     * @param progressBean  ProgressBean
     */
    fun copyProgressToModel(transferModel: TransferModel?, progressBean: Progress?) {
        // If either argument is null nothing is written, and the model keeps its previous values.
        if (transferModel != null && progressBean != null) {
            transferModel.setTag(progressBean.tag)
            transferModel.setUrl(progressBean.url)
            transferModel.setCurrentSize(progressBean.currentSize)
            transferModel.setFileName(progressBean.fileName)
            transferModel.setFilePath(progressBean.filePath)
            transferModel.setFraction(progressBean.fraction)
            transferModel.setStatus(progressBean.status)
            transferModel.setTotalSize(progressBean.totalSize)
        }
    }
    /**
     * 数据库转移对象 拷贝到 ProgressBean
     * @param transferModel 数据库转移对象
     */
    fun createProgressFromModel(transferModel: TransferModel?): Progress {
        // With a null model the caller still gets a fresh Progress with none of these fields set.
        val progressBean = Progress()
        if (transferModel != null) {
            progressBean.folder = transferModel.getFolder()
            progressBean.url = transferModel.getUrl()
            progressBean.fileName = transferModel.getFileName()
            progressBean.tag = transferModel.getTag()
            progressBean.currentSize = transferModel.getCurrentSize()
            progressBean.date = transferModel.getDate()
            progressBean.status = transferModel.getStatus()
            progressBean.filePath = transferModel.getFilePath()
            progressBean.totalSize = transferModel.getTotalSize()
        }
        return progressBean
    }
}
