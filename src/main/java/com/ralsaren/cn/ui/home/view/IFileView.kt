/*
 * Callbacks the presenter calls for the file list. List loading passes isRefresh on both success
 * and error, alongside search, delete and rename results.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.HouseFileBean

interface IFileView : IBaseView {
    fun getFileListSuccess(fileList: List<HouseFileBean>?, isRefresh: Boolean)
    fun getFileListError(isRefresh: Boolean)
    fun searchSuccess(fileList: List<HouseFileBean>?)
    fun deleteFileSuccess()
    fun fileRenameSuccess()
}
