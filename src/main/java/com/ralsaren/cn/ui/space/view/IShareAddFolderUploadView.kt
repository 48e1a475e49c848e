/*
 * Contract for a folder-upload screen. It covers folder creation, with a message and code on
 * failure, file status checks and file search results. Each result list may be null.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.EmptyFolderBean
import com.ralsaren.cn.bean.FileProcessBean
import com.ralsaren.cn.bean.HouseFileBean

interface IShareAddFolderUploadView : IBaseView {
    fun createFolderSuccess(folder: EmptyFolderBean?)
    fun createFolderFailed(msg: String?, code: Int)
    fun checkFileStatusSuccess(files: MutableList<FileProcessBean>?)
    fun searchFilesSuccess(files: List<HouseFileBean>?)
}
