/*
 * Warehouse user info callbacks: a non-null bean on success and no arguments on failure.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.WareHouseUserInfo

interface IWareHouseMyView : IBaseView {

    fun getUserInfoField()

    fun getUserInfoSuc(bean: WareHouseUserInfo)
}
