/*
 * Runs the upload screen for a shared folder. It looks up a target folder by name, lists that
 * folder's files, checks the processing state of uploaded files and writes upload progress into
 * the visible list rows. Each network method builds a parameter map holding the current user's id,
 * subscribes to the api call and routes success or failure to the view. searchEmptyFolder and
 * searchFolderFiles also show a loading dialog and hide it in both callbacks. updateUploadProgress
 * makes no network call and only changes adapter data.
 */
package com.ralsaren.cn.ui.space.presenter

import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.EmptyFolderBean
import com.ralsaren.cn.bean.FileProcessBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.space.adapter.ShareAddFolderUpAdapter
import com.ralsaren.cn.ui.space.api.ShareAddFolderUploadApi
import com.ralsaren.cn.ui.space.view.IShareAddFolderUploadView
import com.ralsaren.cn.utils.AppHelper
import com.lzy.okgo.model.Progress

class ShareAddFolderUploadPresenter : BasePresenter2<ShareAddFolderUploadApi, IShareAddFolderUploadView>() {

    /**
     * 根据输入目标文件夹名称获取目标文件夹对象
     * @param folderName 目标文件夹名称
     */
    fun searchEmptyFolder(folderName: String?) {
        iBaseView.showLoadingDialog()
        // A null folderName is sent as an empty string instead of being left out.
        val map = mapOf("userId" to AppHelper.getUserId(),
                "folderName" to (if (folderName != null) folderName else ""))
        subscribe(api.folderNameSearch(map), object : ResponseSubscriber<BaseResponse<EmptyFolderBean>>() {
            override fun onSuccess(result: BaseResponse<EmptyFolderBean>) {
                iBaseView.hideLoadDialog()
                iBaseView.createFolderSuccess(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.createFolderFailed(msg, code)
            }
        })
    }

    /**
     * 根据目标文件夹获取该目录下所有文件
     */
    fun searchFolderFiles(secretFolderId: String?, secretFolderName: String?) {
        iBaseView.showLoadingDialog()
        // When secretFolderId is present it is used. Only when it is null or empty does the lookup
        // go by secretFolderName, and a null name becomes an empty string. Both maps ask for
        // pageNo 1, pageSize 20 and isPage 0, all as strings.
        val map = if (secretFolderId.isNullOrEmpty()) {
            mapOf("userId" to AppHelper.getUserId(),
                    "secretFolderName" to (if (secretFolderName != null) secretFolderName else ""),
                    "pageNo" to 1.toString(),
                    "pageSize" to 20.toString(),
                    "isPage" to 0.toString())
        } else {
            mapOf("userId" to AppHelper.getUserId(),
                    "secretFolderId" to secretFolderId,
                    "pageNo" to 1.toString(),
                    "pageSize" to 20.toString(),
                    "isPage" to 0.toString())
        }
        subscribe(api.folderSearchFiles(map), object : ResponseSubscriber<BaseResponse<MutableList<HouseFileBean>>>() {
            override fun onSuccess(result: BaseResponse<MutableList<HouseFileBean>>) {
                iBaseView.hideLoadDialog()
                iBaseView.searchFilesSuccess(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    fun onSecretFolderChanged(secretFolderId: String?, secretFolderName: String) {
    }

    /**
     * Only rows between the first and last visible positions are scanned, so rows off screen keep
     * their old values until they are bound again. The first visible row whose tag equals
     * progress.tag receives currentSize, status and fraction, and the loop stops there. For
     * example, 300 of 1200 bytes gives a fraction of 0.25.
     */
    fun updateUploadProgress(progress: Progress, layoutManager: LinearLayoutManager, adapter: ShareAddFolderUpAdapter) {
        //得到当前屏幕看到的Item
        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastItemPosition = layoutManager.findLastVisibleItemPosition()

        for (i in firstItemPosition..lastItemPosition) {
            //根据Tag找到对应的下载项
            val data = adapter.getItem(i) as HouseFileBean?
            if (data != null) {
                if (TextUtils.equals(progress.tag, data.tag)) {
                    data.currentSize = progress.currentSize
                    data.status = progress.status
                    data.fraction = progress.currentSize.toFloat() / progress.totalSize
                    // Passing a payload lets the adapter rebind this single row as a partial
                    // change.
                    adapter.notifyItemChanged(i, "")
                    break
                }
            }
        }
    }

    /**
     * 批量查询文件处理状态
     */
    fun checkFilesStatus4(secretFileIds: String?) {
        // Unlike the two searches, no loading dialog is shown or hidden here. A null secretFileIds
        // is sent as an empty string.
        val map = mapOf("userId" to AppHelper.getUserId(),
                "secretFileIds" to (if (secretFileIds != null) secretFileIds else ""))
        subscribe(api.checkFilesStatus(map), object : ResponseSubscriber<BaseResponse<MutableList<FileProcessBean>>>() {
            override fun onSuccess(result: BaseResponse<MutableList<FileProcessBean>>) {
                iBaseView.checkFileStatusSuccess(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }
}
