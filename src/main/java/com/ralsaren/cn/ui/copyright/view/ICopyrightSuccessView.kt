/*
 * View callbacks for certificate lists: a paged certificate list with a refresh flag, the child
 * category list, and the files of one type.
 */
package com.ralsaren.cn.ui.copyright.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.bean.ProveSuccessBean

/**
 * 存证证书列表：证书、分类、分类下的文件
 */
interface ICopyrightSuccessView : IBaseView {

    fun getSuccessList(list: List<ProveSuccessBean>?, isRefresh: Boolean)

    fun proveBranchSuccessList(listChild: List<ProveSuccessBean>?)

    fun proveFilesByTypeSuccess(list: List<HouseFileBean>?)
}
