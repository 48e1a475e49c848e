/*
 * Defines the callbacks through which a view receives the results of the folder and file requests.
 * Only folder creation and adding files by store have their own failure callbacks, and failed
 * folder creation also passes a numeric code.
 */
package com.ralsaren.cn.ui.empty.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.EmptyFolderBean
import com.ralsaren.cn.bean.FileProcessBean
import com.ralsaren.cn.bean.HouseFileBean

interface IEmptyView : IBaseView {

    fun createFolderSuccess(folder: EmptyFolderBean?)

    fun createFolderFailed(msg: String?, code: Int)

    fun findCreatedSuccess()


    fun searchFilesSuccess(files: List<HouseFileBean>?)


    fun deleteFilesSuccess(item: HouseFileBean?,
                           position: Int)


    fun addFilesByStoreSuccess(houseFileBean: HouseFileBean?,
                               targetId: String)

    fun checkFileStatusSuccess(files: List<FileProcessBean>?)



    fun addFilesByStoreFailed(msg: String?)



    fun judgeCapacitySuccess(isEnough:Boolean)

}
