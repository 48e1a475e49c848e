/*
 * Contract for listing applications and switching their sharing on or off. The add and delete
 * results carry the item and its list position, and add also returns an id.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.ApplicationItemBean

interface IAddApplicationView : IBaseView{

    fun getApplicationSuccess(list: MutableList<ApplicationItemBean>?)

    fun getApplicationFailed()

    fun deleteAppShareSuc(item: ApplicationItemBean, position: Int)

    fun addAppShareSuc(id: String, item: ApplicationItemBean, position: Int)
}
