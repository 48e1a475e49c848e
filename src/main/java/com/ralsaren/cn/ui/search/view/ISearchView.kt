/*
 * Hands the view the list of house files found by a search.
 */
package com.ralsaren.cn.ui.search.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.HouseFileBean

interface ISearchView : IBaseView {

    fun searchSuccess(fileList: List<HouseFileBean>)

}
