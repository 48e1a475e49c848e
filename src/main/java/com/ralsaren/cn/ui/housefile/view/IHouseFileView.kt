/*
 * Callbacks that a house-file presenter uses to send results back to the screen. They cover
 * file-list loads with their parent folder and refresh flag, file-type filters, deletions,
 * renames, file-size checks, error dialogs and search results.
 */
package com.ralsaren.cn.ui.housefile.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FilterModel
import com.ralsaren.cn.bean.HouseFileBean

interface IHouseFileView : IBaseView {


    fun getFileListSuccess(fileList: List<HouseFileBean>?, parentId: String?, isRefresh: Boolean)

    fun getFileListError(isRefresh: Boolean)

    fun getFileTypeListSuccess(fileList: List<FilterModel>?)

    fun deleteFileSuccess(fileIdList: List<String>)

    /**
     * 修改成功
     */
    fun fileRenameSuccess(fileName: String?)

    /**
     * 验证文件大小成功
     */
    fun verifyFileSizeSuccess()

    /**
     * 验证文件大小失败
     */
    fun verifyFileSizeFailure(message: String?, code: Int?)

    fun showErrorDialog(msg: String?)

    fun searchSuccess(fileList: List<HouseFileBean>?)
}
