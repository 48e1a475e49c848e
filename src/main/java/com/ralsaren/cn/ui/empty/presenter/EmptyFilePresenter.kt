/*
 * Drives the storage folder screen: each request method builds a string map that starts with the
 * current user id, subscribes to an EmptyApi call through BasePresenter2's subscribe, and forwards
 * the result or error to IEmptyView. Most methods wrap the request in a loading dialog that both
 * callbacks dismiss before notifying the view; addFilesByStore3 and checkFilesStatus3 show none.
 * updateProgress makes no request: it copies a transfer Progress into the matching visible adapter
 * row and asks the adapter to rebind it.
 */
package com.ralsaren.cn.ui.empty.presenter

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.EmptyFolderBean
import com.ralsaren.cn.bean.FileProcessBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.empty.adapter.EmptyResultAdapter
import com.ralsaren.cn.ui.empty.api.EmptyApi
import com.ralsaren.cn.ui.empty.view.IEmptyView
import com.ralsaren.cn.utils.AppUtils
import com.lzy.okgo.model.Progress

class EmptyFilePresenter : BasePresenter2<EmptyApi, IEmptyView>() {

    //创建文件夹
    fun createFolder(folderName: String?) {
        iBaseView.showLoadingDialog()
        // A null folder name is sent as an empty string, so the map holds only non-null values.
        val params = mapOf(
            "userId" to AppUtils.getUserId(),
            "folderName" to (folderName ?: "")
        )
        // Each callback hides the loading dialog before notifying the view, so the view's handlers
        // run with the dialog already dismissed.
        subscribe(api.folderNameSearch(params), object : ResponseSubscriber<BaseResponse<EmptyFolderBean>>() {
            override fun onSuccess(t: BaseResponse<EmptyFolderBean>) {
                iBaseView.hideLoadDialog()
                iBaseView.createFolderSuccess(t.data)
            }

            override fun onFailure(msg: String, errorCode: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, errorCode)
            }
        })
    }

    //第一次 根据文件夹名称查找文件夹内文件
    fun searchFiles(secretFolderId: String?, createFolderName: String?) {
        iBaseView.showLoadingDialog()
        // A null or empty id selects lookup by the created folder's name; otherwise the id is
        // sent. Both maps request page 1, size 20, with isPage "0".
        val params = if (secretFolderId.isNullOrEmpty()) {
            //创建的文件夹
            mapOf(
                "userId" to AppUtils.getUserId(),
                "secretFolderName" to (createFolderName ?: ""),
                "pageNo" to "1",
                "pageSize" to "20",
                "isPage" to "0"
            )
        } else {
            //刷新数据
            mapOf(
                "userId" to AppUtils.getUserId(),
                "secretFolderId" to (secretFolderId),
                "pageNo" to "1",
                "pageSize" to "20",
                "isPage" to "0"
            )
        }
        subscribe(api.folderSearchFiles(params),
            object : ResponseSubscriber<BaseResponse<List<HouseFileBean>>>() {
                override fun onSuccess(t: BaseResponse<List<HouseFileBean>>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.searchFilesSuccess(t.data)
                }

                override fun onFailure(msg: String, errorCode: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, errorCode)
                }
            })
    }

    //调用上传接口 进去存储空
    fun addFilesByStore3(
        targetId: String?,
        secretFolderName: String?,
        secretFolderId: String?
    ) {
        // No loading dialog is shown. On success targetId is passed back to the view (empty if
        // null) so the result can be tied to its request, and failures go to addFilesByStoreFailed
        // instead of showErrorInfo.
        val params = mapOf(
            "userId" to AppUtils.getUserId(),
            "targetId" to (targetId ?: ""),
            "secretFolderId" to (secretFolderId ?: ""),
            "secretFolderName" to (secretFolderName ?: "")
        )
        subscribe(api.addFilesByStore(params), object : ResponseSubscriber<BaseResponse<HouseFileBean>>() {
            override fun onSuccess(t: BaseResponse<HouseFileBean>) {
                iBaseView.addFilesByStoreSuccess(t.data, targetId ?: "")
            }

            override fun onFailure(msg: String, errorCode: Int) {
                iBaseView.addFilesByStoreFailed(msg)
            }
        })
    }


    /**
     * 存储空间-文件删除
     */
    fun deleteFile(bean: HouseFileBean?, position: Int) {
        iBaseView.showLoadingDialog()
        // A null bean sends an empty id; the same bean and position are returned on success so the
        // view can act on that row.
        val params = mapOf(
            "userId" to AppUtils.getUserId(),
            "secretFileId" to (bean?.id ?: "")
        )
        subscribe(api.deleteFiles(params), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(t: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.deleteFilesSuccess(bean, position)
            }

            override fun onFailure(msg: String, errorCode: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, errorCode)
            }
        })
    }

    /**
     * 判断容量是否充足
     */
    fun checkCapacity(fileSize: Long?) {
        iBaseView.showLoadingDialog()
        // fileSize.toString() on a null Long yields the text "null", which is then sent as the
        // capacity value.
        val params = mapOf(
            "userId" to AppUtils.getUserId(),
            "capacity" to fileSize.toString()
        )
        subscribe(api.capacityCheck(params), object : ResponseSubscriber<BaseResponse<Boolean>>() {
            override fun onSuccess(t: BaseResponse<Boolean>) {
                iBaseView.hideLoadDialog()
                iBaseView.judgeCapacitySuccess(t.data)
            }

            override fun onFailure(msg: String, errorCode: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, errorCode)
            }
        })
    }

    fun findCreatedFolder(createFolerName: String?, folderID: String?) {
        iBaseView.showLoadingDialog()
        // Same id-or-name switch as searchFiles, but with keys id and folderName.
        val params = if (folderID.isNullOrEmpty()) {
            mapOf(
                "userId" to AppUtils.getUserId(),
                "folderName" to (createFolerName ?: "")
            )
        } else {
            mapOf(
                "userId" to AppUtils.getUserId(),
                "id" to (folderID)
            )
        }
        // The response carries no data; failures are routed to createFolderFailed with the error
        // code rather than to showErrorInfo.
        subscribe(api.folderFindCreated(params), object : ResponseSubscriber<BaseResponse<Void>>() {
            override fun onSuccess(t: BaseResponse<Void>) {
                iBaseView.apply {
                    hideLoadDialog()
                    findCreatedSuccess()
                }
            }

            override fun onFailure(msg: String, errorCode: Int) {
                iBaseView.apply {
                    hideLoadDialog()
                    createFolderFailed(msg, errorCode)
                }
            }
        })
    }

    //获取设备文件状态
    fun checkFilesStatus3(modelCloudIds: String?) {
        // modelCloudIds is sent as one string, unchanged, with an empty string for null; no
        // loading dialog is shown.
        val param = mapOf(
            "userId" to AppUtils.getUserId(),
            "secretFileIds" to (modelCloudIds ?: "")
        )
        subscribe(
            api.checkFilesStatus(param),
            object : ResponseSubscriber<BaseResponse<List<FileProcessBean>>>() {
                override fun onSuccess(t: BaseResponse<List<FileProcessBean>>) {
                    iBaseView.checkFileStatusSuccess(t.data)
                }

                override fun onFailure(msg: String, errorCode: Int) {
                    iBaseView.showErrorInfo(msg, errorCode)
                }
            })
    }

    /**
     * Only visible positions are scanned, so a bean for a row that is off screen is not changed by
     * this call.
     */
    fun updateProgress(
        progress: Progress,
        layoutManager: LinearLayoutManager,
        adapter: EmptyResultAdapter
    ) {
        val firstItem = layoutManager.findFirstVisibleItemPosition()
        val lastItem = layoutManager.findLastVisibleItemPosition()
        for (position in firstItem..lastItem) {
            val bean = adapter.getItem(position) as HouseFileBean?
            if (bean != null && TextUtils.equals(progress.tag, bean.tag)) {
                bean.currentSize = progress.currentSize
                bean.status = progress.status
                // Float division gives the ratio the adapter draws, e.g. 300 of 1200 bytes gives
                // 0.25, shown as 25.
                bean.fraction = progress.currentSize.toFloat() / progress.totalSize
                // Rebinding this position runs bindData again, which redraws status and bar from
                // the fields just set.
                adapter.notifyItemChanged(position, "")
                break
            }
        }
    }


}
