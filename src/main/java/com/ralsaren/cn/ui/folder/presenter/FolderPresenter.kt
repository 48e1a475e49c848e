/*
 * Runs the folder screen's server calls: loading a page of folders, creating a folder, and
 * confirming, skipping or cancelling pending file moves and copies into a destination folder. Each
 * method shows the loading dialog, builds its arguments around the current user id, and subscribes
 * the HouseFileServiceAPI call through the base class with a ResponseSubscriber. Both the success
 * and failure branches hide the dialog and then tell the matching IFolderView callback. Failures
 * go to showErrorInfo, except for the move and copy cancel and skip calls, which have their own
 * error callbacks.
 */
package com.ralsaren.cn.ui.folder.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FolderBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.folder.view.IFolderView
import com.ralsaren.cn.ui.housefile.api.HouseFileServiceAPI
import com.ralsaren.cn.utils.AppUtils

class FolderPresenter : BasePresenter2<HouseFileServiceAPI, IFolderView>() {
    /**
     * Requests the given page with pageSize fixed at 20 and isPage sent as 0. The view receives
     * page == 1 as its second argument: for example, loadFolderList(1) passes true and
     * loadFolderList(3) passes false.
     */
    fun loadFolderList(page: Int) {
        iBaseView.showLoadingDialog()
        val params =
            mapOf("pageNo" to page.toString(), "isPage" to 0.toString(), "userId" to AppUtils.userId, "pageSize" to 20.toString())
        subscribe(
            api.getFolderList(params),
            object : ResponseSubscriber<BaseResponse<List<FolderBean>>>() {
                override fun onSuccess(folderList: BaseResponse<List<FolderBean>>) {
                    // Here the view is updated before the dialog is hidden, the reverse order of
                    // the other success paths.
                    iBaseView.getFolderListSuccess(folderList.data, page == 1)
                    iBaseView.hideLoadDialog()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            }
        )
    }

    /**
     * Null ids become empty strings, so the request still carries every key. The list the server
     * returns is handed to moveCancelSuccess.
     */
    fun cancelFileMove(fileIds: String?, destFolderId: String?) {
        iBaseView.showLoadingDialog()
        val params: Map<String, String> = mapOf(
            "userId" to AppUtils.userId,
            "fileIdList" to (fileIds ?: ""),
            "destFolderId" to (destFolderId ?: "")
        )
        subscribe(
            api.fileMoveCancel(params),
            object : ResponseSubscriber<BaseResponse<List<String>>>() {
                override fun onSuccess(result: BaseResponse<List<String>>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.moveCancelSuccess(result.data)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.moveCancelError(msg, code)
                }
            }
        )
    }

    /**
     * Copy and move skips share skipSuccess and skipFailed, so those callbacks alone do not show
     * which kind of skip finished.
     */
    fun skipFileCopy(fileIds: String?, destFolderId: String?) {
        iBaseView.showLoadingDialog()
        val params: Map<String, String> = mapOf<String, String>(
            "userId" to AppUtils.userId,
            "fileIdList" to (fileIds ?: ""),
            "destFolderId" to (destFolderId ?: "")
        )
        subscribe(
            api.fileCopySkip(params),
            object : ResponseSubscriber<BaseResponse<Void>>() {
                override fun onSuccess(result: BaseResponse<Void>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.skipSuccess()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.skipFailed(msg, code)
                }
            }
        )
    }

    fun skipFileMove(fileIds: String?, destFolderId: String?) {
        iBaseView.showLoadingDialog()
        val params = mapOf(
            "userId" to AppUtils.userId,
            "fileIdList" to (fileIds ?: ""),
            "destFolderId" to (destFolderId ?: "")
        )
        subscribe(
            api.fileMoveSkip(params),
            object : ResponseSubscriber<BaseResponse<Void>>() {
                override fun onSuccess(result: BaseResponse<Void>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.skipSuccess()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.skipFailed(msg, code)
                }
            }
        )
    }

    /**
     * Unlike cancel and skip, a failed confirmation falls back to the generic showErrorInfo.
     */
    fun ensureFileMove(fileIds: String?, destFolderId: String?) {
        iBaseView.showLoadingDialog()
        val params = mapOf(
            "userId" to AppUtils.userId,
            "fileIdList" to (fileIds ?: ""),
            "destFolderId" to (destFolderId ?: "")
        )
        subscribe(
            api.fileMoveEnsure(params),
            object : ResponseSubscriber<BaseResponse<Void>>() {
                override fun onSuccess(data: BaseResponse<Void>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.moveEnSureSuccess()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            }
        )
    }

    fun ensureFileCopy(fileIds: String?, destFolderId: String?) {
        iBaseView.showLoadingDialog()
        val params = mapOf("userId" to AppUtils.userId,
            "fileIdList" to (fileIds ?: ""),
            "destFolderId" to (destFolderId ?: ""))
        subscribe(
            api.fileCopyEnsure(params),
            object : ResponseSubscriber<BaseResponse<Void>>() {
                override fun onSuccess(data: BaseResponse<Void>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.copyEnSureSuccess()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            }
        )
    }

    /**
     * Mirrors cancelFileMove for copies, passing the returned list to copyCancelSuccess and
     * failures to copyCancelError.
     */
    fun cancelFileCopy(fileIds: String?, destFolderId: String?) {
        iBaseView.showLoadingDialog()
        val params = mapOf("userId" to AppUtils.userId,
            "fileIdList" to (fileIds ?: ""),
            "destFolderId" to (destFolderId ?: ""))
        subscribe(
            api.fileCopyCancel(params),
            object : ResponseSubscriber<BaseResponse<List<String>>>() {
                override fun onSuccess(result: BaseResponse<List<String>>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.copyCancelSuccess(result.data)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.copyCancelError(msg, code)
                }
            }
        )
    }

    /**
     * Passes the user id, name and parent id as separate arguments instead of a map. The returned
     * string goes to createFolderSuccess.
     */
    fun createFolder2(fileName: String, parentId: String) {
        iBaseView.showLoadingDialog()
            subscribe(
                api.createFolder(AppUtils.userId, fileName, parentId),
                object : ResponseSubscriber<BaseResponse<String>>() {
                    override fun onSuccess(data: BaseResponse<String>) {
                        iBaseView.hideLoadDialog()
                        iBaseView.createFolderSuccess(data.data)
                    }

                    override fun onFailure(msg: String, code: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg, code)
                    }
                }
            )
    }

}
