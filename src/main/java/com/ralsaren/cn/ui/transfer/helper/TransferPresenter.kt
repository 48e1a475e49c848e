/*
 * Builds the upload or download transfer list for the "warehouse" tag and hands it to a
 * TransferAdapter. It also patches rows already on screen as progress arrives, and posts an
 * uploaded file's details to the server through the api from BasePresenter2. refreshTransferList
 * rebuilds the whole list, while updateProgress only changes Progress objects that are already
 * bound to rows. Server results go back to the view through iBaseView.
 */
package com.ralsaren.cn.ui.transfer.helper

import android.support.v7.widget.LinearLayoutManager
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.TransferReqBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.download3.DownloadTaskQueries
import com.ralsaren.cn.transfer.TaskRequestFactory
import com.ralsaren.cn.ui.transfer.adpter.TransferAdapter
import com.ralsaren.cn.ui.transfer.api.TransferServiceAPI
import com.ralsaren.cn.ui.transfer.view.TransferView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.NetworkUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.model.TransferModel
import com.lzy.okgo.model.Progress

/**
 *     desc   : 文件传输的Presenter
 */
class TransferPresenter : BasePresenter2<TransferServiceAPI, TransferView>() {

    /**
     * 刷新传输列表
     */
    fun refreshTransferList(
        adapter: TransferAdapter,
        upload: Boolean,
        list: List<Progress>? = null,
        forceLoad: Boolean = false
    ) {
        //任务列表
        val data = ArrayList<Progress>()
        //加载中的任务
        val loading = if (upload) TaskRequestFactory.listActiveTasksByTag("warehouse") else DownloadTaskQueries.getUnfinishedTasksByTag("warehouse")
        // 网络及 wifi_load 设置检测
        if (forceLoad || (NetworkUtils.isOnMobileData(context) && CommonConfigBiz.getInstance().
                getBooleanCommonConfig(AppUtils.getUserId() + "_wifi_load", true))) {
            // Every loading task gets status 3 before display when forceLoad is set. The same
            // happens on mobile data when the per-user key "<userId>_wifi_load" is true, which is
            // the default when unset. Otherwise statuses stay as the query returned them.
            for (item in loading) {
                item.status = 3
            }
        }
        // The counts follow the order the groups are added to data: loading, then error, then
        // finish. With counts 2, 1 and 4, the loading rows are 0–1, the error row is 2 and the
        // finished rows are 3–6.
        adapter.loadingCount = loading.size
        data.addAll(loading)

        //传输错误的任务
        val error =
            if (upload) TaskRequestFactory.listFailedTasksByTag("warehouse") else DownloadTaskQueries.getFinishedTasksByTag("warehouse")
        adapter.errorCount = error.size
        data.addAll(error)

        //传输完成的任务
        val finish =
            if (upload) TaskRequestFactory.listFinishedTasksByTag("warehouse") else DownloadTaskQueries.getCompletedTasksByTag("warehouse")
        adapter.finishCount = finish.size
        data.addAll(finish)

        // A null list skips this step. For each passed item, every data entry with the same tag,
        // duplicates included, takes its extra3, so the caller's values survive the reload.
        list?.let {
            for (item in it) {
                if (data.isNotEmpty()) {
                    val collect = data.filter { it1 ->
                        item.tag == it1.tag
                    }
                    for (newItem in collect) {
                        newItem.extra3 = item.extra3
                    }
                }
            }
        }
        adapter.setData(data, true)
    }

    /**
     * 根据传过来的progress刷新界面
     */
    fun updateProgress(progress: Progress, layoutManager: LinearLayoutManager, adapter: TransferAdapter) {
        // Only rows from the first to the last visible position are scanned, so off-screen
        // Progress objects keep their old values until the next full refresh.
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
            val infoBean = adapter.getItem(i) as Progress?
            if (infoBean != null && progress.tag == infoBean.tag) {
                infoBean.currentSize = (progress.currentSize)
                infoBean.status = (progress.status)
                // The non-null payload asks RecyclerView for a partial rebind of the row rather
                // than a full one.
                adapter.notifyItemChanged(i, "")
            }
        }
    }

    /**
     * 保存上传文件信息到服务器端
     */
    fun uploadFileToServer(reqBean: TransferReqBean?, model: TransferModel?) {
        AppUtils.getUserId()
        // Every value is read null-safely, so a null reqBean sends nulls. The exception is
        // fileType, whose toString() on null yields the string "null".
        val params =  mapOf<String, Any?>(
            "fileName" to reqBean?.fileName,
            "fileSize" to reqBean?.fileSize,
            "fileType" to reqBean?.fileType.toString(),
            "md5" to reqBean?.md5,
            "parentId" to reqBean?.parentId,
            "realName" to reqBean?.realName,
            "secretFolderId" to reqBean?.secretFolderId,
            "secretFolderName" to reqBean?.secretFolderName,
            "suffixName" to reqBean?.suffixName,
            "urlAddress" to reqBean?.urlAddress,
            "userId" to reqBean?.userId)
        val observable = api.saveUploadFileToServer(params)
        request(observable, object : ResponseSubscriber<BaseResponse<Any>>() {

            // On success the view gets the model and reqBean's position, or -1 when reqBean is
            // null. On failure only the model is passed on.
            override fun onSuccess(result: BaseResponse<Any>) {
                iBaseView?.onTransferProgress(model, reqBean?.position ?: -1)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView?.onTransferUpdated(model)
            }
        })
    }

}
