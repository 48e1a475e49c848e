/*
 * Callbacks that deliver a loaded area-code list and the strings for a side bar.
 */
package com.ralsaren.cn.ui.login.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.AreaCodeBean

interface ISelectAreaCodeView:IBaseView{
    fun getAreaCodeSuc(areaCodeList:List<AreaCodeBean>)
    fun setSideBarText(texts: Array<String>)
}
