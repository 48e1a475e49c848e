/*
 * Requests pages of house files from HouseFileServiceAPI and passes the results to a
 * HouseFileUploadView. It also deletes and renames files. Each operation shows the view's loading
 * dialog, then hides it on success or failure, and sends errors to showErrorInfo.
 * loadAdjacentFiles chains two page requests, one with turnDirect 0 and one with 1, and appends
 * each result to the view in order.
 */
package com.ralsaren.cn.ui.photo.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.extend.bindLifecycle
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.ui.housefile.api.HouseFileServiceAPI
import com.ralsaren.cn.ui.photo.upload.HouseFileUploadView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.biz.CommonConfigBiz

class PhotoFilePresenter : BasePresenter2<HouseFileServiceAPI, HouseFileUploadView>() {

    /**
     * Sent as the pageSize parameter in every list request.
     */
    val pageSize = 20

    /**
     * 加载文件列表
     */
    fun loadFileList(
        pageNo: Int, parentId: String?, date: String,
        turnDirect: Int, fileId: String?,
        houseType: Int?, showLoadingDialog: Boolean
    ) {

        // The dialog is optional here, so both callbacks hide it only when it was shown.
        if (showLoadingDialog) {
            iBaseView.showLoadingDialog()
        }

        // A null parentId is sent as "0" and a null fileId as "". A null houseType becomes the
        // text "null" through Kotlin's nullable toString.
        val params = mapOf(
            "pageNo" to pageNo.toString(),
            "parentId" to (parentId ?: "0").toString(),
            "date" to date,
            "pageSize" to pageSize.toString(),
            "userId" to AppUtils.instance.getUserId(),
            "isPage" to 1.toString(),
            "turnDirect" to turnDirect.toString(),
            "fileId" to (fileId ?: ""),
            "fileType" to (houseType).toString()
        )

        subscribe(serviceApi.selectFileByUseIdAndTime(params), object : ResponseSubscriber<BaseResponse<List<HouseFileBean>>>() {
            override fun onSuccess(t: BaseResponse<List<HouseFileBean>>) {
                // parentId and turnDirect are passed back so the view can tell which folder and
                // direction the page belongs to.
                iBaseView.showHouseFiles(t.data, parentId, turnDirect)

                if (showLoadingDialog) {
                    iBaseView.hideLoadDialog()
                }
            }

            override fun onError(msg: String, code: Int) {

                if (showLoadingDialog) {
                    iBaseView.hideLoadDialog()
                }

                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    /**
     * 加载相邻的文件
     */
    fun loadAdjacentFiles(
        pageNo: Int, parentId: String?, date: String,
        fileId: String?, houseType: Int?
    ) {

        // params0 and params1 differ only in turnDirect (0 here, 1 below).
        val params0 = mapOf(
            "pageNo" to pageNo.toString(),
            "parentId" to (parentId ?: "0").toString(),
            "date" to date,
            "pageSize" to pageSize.toString(),
            "userId" to AppUtils.instance.getUserId(),
            "isPage" to 1.toString(),
            "turnDirect" to 0.toString(),
            "fileId" to (fileId ?: ""),
            "fileType" to (houseType).toString()
        )

        val params1 = mapOf(
            "pageNo" to pageNo.toString(),
            "parentId" to (parentId ?: "0").toString(),
            "date" to date,
            "pageSize" to pageSize.toString(),
            "userId" to AppUtils.instance.getUserId(),
            "isPage" to 1.toString(),
            "turnDirect" to 1.toString(),
            "fileId" to (fileId ?: ""),
            "fileType" to (houseType).toString()
        )

        val loadPreviousFile = serviceApi.selectFileByUseIdAndTime(params0)

        // The second request starts only after the first emits, and the first page is appended
        // with direction 0 before that. If the first request fails, the second is never sent and
        // the error callback runs.
        loadPreviousFile.flatMap {
            iBaseView.showHouseFilesAppended(it.data, parentId, 0)

            val loadNextFile = serviceApi.selectFileByUseIdAndTime(params1)
            loadNextFile
        }.bindLifecycle(lifeCycleAction).doOnSubscribe { iBaseView.showLoadingDialog() }
            .subscribeWithCallbacks(this@PhotoFilePresenter, {
                // The dialog opens on subscribe and closes once, either after the second response
                // or on any error.
                iBaseView.hideLoadDialog()
                iBaseView.showHouseFilesAppended(it.data, parentId, 1)
            }, { msg, code ->
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            })
    }

    /**
     * 删除文件
     */
    fun deleteFile(fileId: String) {

        iBaseView.showLoadingDialog()
        // The user id comes from the stored "user_id" config entry, not from AppUtils as in the
        // list requests.
        val userId = CommonConfigBiz.getInstance()
            .getStringCommonConfig("user_id")

        subscribe(serviceApi.deleteFile(userId, fileId), object : ResponseSubscriber<BaseResponse<Void>>() {
            override fun onSuccess(t: BaseResponse<Void>) {
                iBaseView.hideLoadDialog()
                // On success the view is told to show its empty state.
                iBaseView.showEmptyFiles()
            }

            override fun onError(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })

    }

    /**
     * 文件重命名
     */
    fun renameFile(fileId: String, newName: String) {
        iBaseView.showLoadingDialog()

        subscribe(serviceApi.fileRename(fileId, newName), object : ResponseSubscriber<BaseResponse<Void>>() {
            override fun onSuccess(t: BaseResponse<Void>) {
                iBaseView.hideLoadDialog()
                // On success the new name is handed to showFileError.
                iBaseView.showFileError(newName)
            }

            override fun onError(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }
}
