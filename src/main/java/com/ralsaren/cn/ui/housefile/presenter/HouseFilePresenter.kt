/*
 * Runs the file-browser screen's server calls and passes each result to the view. Each public
 * method builds its parameters, mostly adding the current user id. It sends one call through
 * serviceApi, or two chained calls in loadFileTypesAndFiles, and routes success or failure to the
 * matching IHouseFileView callback. Where a method shows the loading dialog, it hides it again on
 * both success and failure. List loads share one convention: the view receives `pageNo == 1` so it
 * can tell a first page from a later one.
 */
package com.ralsaren.cn.ui.housefile.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.extend.bindLifeCycle
import com.ralsaren.cn.extend.checkResponse
import com.ralsaren.cn.extend.subscribeResponse
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.housefile.api.HouseFileServiceAPI
import com.ralsaren.cn.ui.housefile.view.IHouseFileView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.biz.CommonConfigBiz

/**
 * The view (iBaseView) and service (serviceApi) come from BasePresenter2; every callback here runs
 * against them and keeps no state of its own.
 */
class HouseFilePresenter : BasePresenter2<HouseFileServiceAPI, IHouseFileView>() {

    companion object {

        private const val MEDIA_TYPE_MULTIPART = "multipart/form-data"
        private const val FILE_PART_NAME = "file"
    }

    /**
     * Sends the user id, the folder to search in and the search text. The returned list goes to
     * the view as is.
     */
    fun searchFiles(parentId: String, searchName: String) {
        iBaseView.showLoadingDialog()
        val userId = AppUtils.instance.getUserId()
        request(serviceApi.fileSearch(userId, parentId, searchName),
            object : ResponseSubscriber<BaseResponse<List<HouseFileBean>>>() {
                override fun onSuccess(loginResponseBaseResponse: BaseResponse<List<HouseFileBean>>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.searchSuccess(loginResponseBaseResponse.data)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    /**
     * isLoading only controls whether the dialog is shown and hidden; the request is sent either
     * way. All values are sent as strings, and isPage is always "1".
     */
    fun loadFileList(pageSize: Int, pageNo: Int, parentId: String, fileType: Int, isLoading: Boolean) {
        if (isLoading)
            iBaseView.showLoadingDialog()
        val map = mapOf(
            "pageNo" to pageNo.toString(),
            "parentId" to parentId,
            "fileType" to fileType.toString(),
            "pageSize" to pageSize.toString(),
            "userId" to AppUtils.instance.getUserId(),
            "isPage" to "1"
        )
        request(serviceApi.getFileList(map),
            object : ResponseSubscriber<BaseResponse<List<HouseFileBean>>>() {
                override fun onSuccess(listBaseResponse: BaseResponse<List<HouseFileBean>>) {
                    // The third argument marks a first page: pageNo 1 gives true, and pageNo 3
                    // gives false. Here the view is updated before the dialog is hidden.
                    iBaseView.getFileListSuccess(listBaseResponse.data, parentId, pageNo == 1)
                    if (isLoading)
                        iBaseView.hideLoadDialog()
                }

                override fun onFailure(msg: String, code: Int) {
                    if (isLoading)
                        iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                    // Besides the error message, the view learns whether the failed load was a
                    // first page.
                    iBaseView.getFileListError(pageNo == 1)
                }
            })
    }

    fun deleteFiles(fileId: String, fileIdList: List<String>) {
        iBaseView.showLoadingDialog()
        // The user id here is read from CommonConfigBiz under "user_id", not from AppUtils, and
        // only the single fileId is sent.
        request(serviceApi.deleteFile(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), fileId),
            object : ResponseSubscriber<BaseResponse<Void>>() {
                override fun onSuccess(voidBaseResponse: BaseResponse<Void>) {
                    iBaseView.hideLoadDialog()
                    // fileIdList is not part of the request; it is handed back to the view
                    // unchanged once the delete succeeds.
                    iBaseView.deleteFileSuccess(fileIdList)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    fun renameFile(fileId: String, newName: String) {
        iBaseView.showLoadingDialog()
        request(serviceApi.fileRename(fileId, newName),
            object : ResponseSubscriber<BaseResponse<Void>>() {
                override fun onSuccess(listBaseResponse: BaseResponse<Void>) {
                    iBaseView.hideLoadDialog()
                    // The view gets the name it asked for, not a name read from the response,
                    // which is only awaited as Void.
                    iBaseView.fileRenameSuccess(newName)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    fun verifyFileSize(fileSize: String?) {
        iBaseView.showLoadingDialog()
        val userId = AppUtils.instance.getUserId()
        // A null size is sent as an empty string.
        request(serviceApi.proveFileVerify(userId, fileSize ?: ""),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(prove: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.verifyFileSizeSuccess()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    // Failures go to a dedicated callback instead of showErrorInfo, so the view
                    // decides how to report them.
                    iBaseView.verifyFileSizeFailure(msg, code)
                }
            })
    }

    /**
     * Same paging scheme as loadFileList but with a spaceId and no fileType; a null spaceId is
     * sent as "". Unlike loadFileList, a failure here does not call getFileListError.
     */
    fun loadLivingRoomFiles(pageSize: Int,
                            pageNo: Int,
                            parentId: String,
                            showLoading: Boolean,
                            spaceId: String?) {
        val params = mapOf(
            "parentId" to parentId,
            "userId" to AppUtils.instance.getUserId(),
            "pageNo" to pageNo.toString(),
            "pageSize" to pageSize.toString(),
            "isPage" to "1",
            "spaceId" to (spaceId ?: "")
        )
        if (showLoading)
            iBaseView.showLoadingDialog()
        request(serviceApi.livingRoomSelectFiles(params),
            object : ResponseSubscriber<BaseResponse<List<HouseFileBean>>>() {
                override fun onSuccess(result: BaseResponse<List<HouseFileBean>>) {
                    if (showLoading)
                        iBaseView.hideLoadDialog()
                    iBaseView.getFileListSuccess(result.data, parentId, pageNo == 1)
                }

                override fun onFailure(msg: String, code: Int) {
                    if (showLoading)
                        iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    fun loadFolderInfo(pageSize: Int,
                       pageNo: Int,
                       targetId: String,
                       spaceId: String?) {
        // The folder is sent under the key "targetId". On success, targetId is also what the view
        // receives as the parent id.
        val params = mapOf(
            "targetId" to targetId,
            "userId" to AppUtils.instance.getUserId(),
            "pageNo" to pageNo.toString(),
            "pageSize" to pageSize.toString(),
            "isPage" to "1",
            "spaceId" to (spaceId ?: "")
        )
        iBaseView.showLoadingDialog()
        request(serviceApi.getFolderInfo(params),
            object : ResponseSubscriber<BaseResponse<List<HouseFileBean>>>() {
                override fun onSuccess(result: BaseResponse<List<HouseFileBean>>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.getFileListSuccess(result.data, targetId, pageNo == 1)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    // Codes 100004 and 5031 show a dialog with the message; every other code goes
                    // through showErrorInfo.
                    if (code != 100004 && code != 5031)
                        iBaseView.showErrorInfo(msg, code)
                    else
                        iBaseView.showErrorDialog(msg)
                }
            })
    }

    // Loads the file types first, then the file list of the given folder.
    fun loadFileTypesAndFiles(pageSize: Int,
                              pageNo: Int,
                              parentId: String,
                              fileType: Int,
                              isLoading: Boolean?) {
        val params = mapOf(
            "pageNo" to pageNo.toString(),
            "parentId" to parentId,
            "fileType" to fileType.toString(),
            "pageSize" to pageSize.toString(),
            "userId" to AppUtils.instance.getUserId(),
            "isPage" to "1"
        )
        // The type-list request runs first. flatMap then passes its response through
        // checkResponse, gives the types to the view and switches to the file-list request with
        // the same params.
        val fileTypeObservable = serviceApi.getFileTypeList()
            .flatMap {
                it.checkResponse()
                // This runs inside the chain, so the view gets the types before the file list has
                // been requested.
                iBaseView.getFileTypeListSuccess(it.data)
                return@flatMap serviceApi.getFileList(params)
            }
        // The dialog appears when the chain is subscribed, not when it is built. The success and
        // failure lambdas apply to the file-list result that comes out of flatMap.
        fileTypeObservable.bindLifeCycle(lifeCycleAction)
            .doOnSubscribe {
                // isLoading is nullable; only true shows or hides the dialog, and null acts like
                // false.
                if (isLoading == true)
                    iBaseView.showLoadingDialog()
            }
            .subscribeResponse(this, {
                if (isLoading == true)
                    iBaseView.hideLoadDialog()
                iBaseView.getFileListSuccess(it.data, parentId, pageNo == 1)
            }, { msg, code ->
                if (isLoading == true)
                    iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
                // As in loadFileList, the view is told whether the failed load was a first page.
                iBaseView.getFileListError(pageNo == 1)
            })
    }
}
