/*
 * Recycle bin callbacks: a list load with isRefresh, a load failure that takes no arguments, and
 * restore and delete success notices.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.HouseFileBean

interface IRecycleBinView : IBaseView {
    fun getRecycleBinListSuc(fileList: List<HouseFileBean>?, isRefresh: Boolean)

    fun getRecycleBinField()

    fun restoreRecycleBinSuc()
    fun deleteRecycleBinSuc()
}
