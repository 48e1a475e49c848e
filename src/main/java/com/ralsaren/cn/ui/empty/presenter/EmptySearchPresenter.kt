/*
 * Builds request parameter maps for folder search, adding files to a folder, file deletion,
 * capacity checks, folder lookup-or-creation and file status checks. Each map is sent through the
 * api with addSubscription, and the response data or error message goes to the view's matching
 * callback. searchFiles shows a loading dialog only when showLoading is true. deleteFile,
 * checkCapacity and findOrCreateFolder always show one and hide it in both callbacks, while
 * addFilesByStore2 and checkFilesStatus2 show none. updateVisibleItemProgress makes no request and
 * copies transfer progress into the first visible matching adapter item.
 */
package com.ralsaren.cn.ui.empty.presenter

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FileProcessBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.empty.adapter.EmptyResultNewAdapter
import com.ralsaren.cn.ui.empty.api.EmptyApi
import com.ralsaren.cn.ui.empty.view.IEmptyView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.model.TransferModel
import com.lzy.okgo.model.Progress

/**
 * Uses api, iBaseView and addSubscription from BasePresenter2, typed here to EmptyApi and
 * IEmptyView.
 */
class EmptySearchPresenter : BasePresenter2<EmptyApi, IEmptyView>() {

    /**
    搜索文件
     */
    fun searchFiles(secretFolderId: String?, secretFolderName: String?, showLoading: Boolean? = false) {
        // showLoading is nullable, so both null and false skip the dialog, and the same check in
        // each callback keeps show and hide paired.
        if(showLoading == true)
            iBaseView?.showLoadingDialog()
        // A non-empty folder id takes priority, and the name is sent only when the id is null or
        // empty. For example, a null id with the name "a" sends secretFolderName=a. Paging is
        // fixed at page 1 with 20 items.
        val params = if (secretFolderId.isNullOrEmpty()){
            hashMapOf("userId" to AppUtils.getUserId(), "secretFolderName" to secretFolderName.orEmpty(),
                "pageNo" to "1", "pageSize" to "20", "isPage" to "0")
        } else {
            hashMapOf("userId" to AppUtils.getUserId(), "secretFolderId" to secretFolderId,
                "pageNo" to "1", "pageSize" to "20", "isPage" to "0")
        }
        addSubscription(api.folderSearchFiles(params), object : ResponseSubscriber<BaseResponse<List<HouseFileBean>>>(){
            override fun onSuccess(result: BaseResponse<List<HouseFileBean>>) {
                if(showLoading == true)
                    iBaseView?.hideLoadDialog()
                iBaseView.searchFilesSuccess(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                if(showLoading == true)
                    iBaseView?.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    /**
     * 加入已有文件夹
     */
    fun addFilesByStore2(targetId: String?, secretFolderName: String?, secretFolderId: String?) {
        // Null arguments become empty strings, so every key is always present in the map.
        val params = mapOf("userId" to AppUtils.getUserId(),
                "targetId" to targetId.orEmpty(), "secretFolderId" to secretFolderId.orEmpty(), "secretFolderName" to secretFolderName.orEmpty())
        addSubscription(api.addFilesByStore(params), object : ResponseSubscriber<BaseResponse<HouseFileBean>>(){
            override fun onSuccess(result: BaseResponse<HouseFileBean>) {
                // targetId is handed back alongside the returned bean, as an empty string when it
                // was null.
                iBaseView.addFilesByStoreSuccess(result.data, targetId.orEmpty())
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.addFilesByStoreFailed(msg)
            }

        })
    }

    fun deleteFile(file: HouseFileBean?, position: Int) {
        iBaseView.showLoadingDialog()
        // A null file sends an empty secretFileId, and the file and position are still handed back
        // unchanged to deleteFilesSuccess.
        val fileId = file?.id.orEmpty()
        val params = mapOf("userId" to AppUtils.getUserId(),
                "secretFileId" to fileId)
        addSubscription(api.deleteFiles(params), object : ResponseSubscriber<BaseResponse<Any>>(){
            override fun onSuccess(result: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.deleteFilesSuccess(file, position)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    fun checkCapacity(capacity : Long?){
        iBaseView.showLoadingDialog()
        // Kotlin's nullable toString turns 1024 into "1024" and null into the text "null".
        val params = mapOf("userId" to AppUtils.getUserId(),
                "capacity" to capacity.toString())
        addSubscription(api.capacityCheck(params), object : ResponseSubscriber<BaseResponse<Boolean>>(){
            override fun onSuccess(result: BaseResponse<Boolean>) {
                iBaseView.hideLoadDialog()
                iBaseView.judgeCapacitySuccess(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    /**
    查找或创建文件夹
     */
    fun findOrCreateFolder(folderName: String?, fileId: String?) {
        iBaseView.showLoadingDialog()
        // As in searchFiles, a non-empty id wins and is sent under the key id. Otherwise the
        // folder name is sent, as an empty string if null.
        val params = if (fileId.isNullOrEmpty()){
            hashMapOf("userId" to AppUtils.getUserId(), "folderName" to folderName.orEmpty())
        } else {
            hashMapOf("userId" to AppUtils.getUserId(), "id" to fileId)
        }
        addSubscription(api.folderFindCreated(params), object : ResponseSubscriber<BaseResponse<Void>>(){
            override fun onSuccess(result: BaseResponse<Void>) {
                iBaseView.hideLoadDialog()
                iBaseView.findCreatedSuccess()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                // Failures here go to createFolderFailed instead of showErrorInfo, with both
                // message and code.
                iBaseView.createFolderFailed(msg, code)
            }

        })
    }

    /**
    检测文件状态
     */
    fun checkFilesStatus2(filesId: String?) {
        // filesId is sent as a single string under secretFileIds, and null becomes an empty
        // string.
        val params = mapOf("userId" to AppUtils.getUserId(), "secretFileIds" to filesId.orEmpty())
        addSubscription(api.checkFilesStatus(params), object : ResponseSubscriber<BaseResponse<List<FileProcessBean>>>(){
            override fun onSuccess(result: BaseResponse<List<FileProcessBean>>) {
                // No loading dialog is involved, so both callbacks only forward the data or the
                // error.
                iBaseView.checkFileStatusSuccess(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }


    /**
     * 更新可见条目中与传输任务对应的进度，找到第一个匹配项后即返回
     */
    fun updateVisibleItemProgress(progress: Progress?, task: TransferModel?, layoutManager: LinearLayoutManager, adapter: EmptyResultNewAdapter) {
        // Only rows currently on screen are scanned, using the positions the layout manager
        // reports.
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        if (firstVisibleItemPosition <= lastVisibleItemPosition) {
            // For first 3 and last 7, rows 3 through 7 are checked in order, and the first
            // matching row ends the method.
            for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
                // A task only counts when it is an upload and is matched by realName. Any other
                // task falls through to the progress check for the same row.
                task?.let {
                    if (it.transferType == TransferModel.TRANSFER_TYPE_UPLOAD) {
                        val file = adapter.getItem(i) as HouseFileBean?
                        if (null != file && TextUtils.equals(it.realName, file.realName)) {
                            file.currentSize = it.currentSize
                            file.status = it.status
                            // The non-null empty payload asks the adapter for a partial rebind of
                            // just that row.
                            adapter.notifyItemChanged(i, "")
                            // Returning here means later rows with the same name or tag are left
                            // untouched.
                            return
                        }
                    }
                }
                // Progress is matched by tag and is checked on every row, including rows where the
                // task check did not match.
                progress?.let {
                    val file = adapter.getItem(i) as HouseFileBean?
                    if (null != file && TextUtils.equals(it.tag, file.tag)) {
                        file.currentSize = it.currentSize
                        file.status = it.status
                        // fraction is currentSize over totalSize in float division, so 250 of 1000
                        // gives 0.25. A zero totalSize yields Infinity, or NaN when currentSize is
                        // also zero.
                        file.fraction = it.currentSize.toFloat() / it.totalSize
                        adapter.notifyItemChanged(i, "")
                        return
                    }
                }
            }
        }
    }

}
