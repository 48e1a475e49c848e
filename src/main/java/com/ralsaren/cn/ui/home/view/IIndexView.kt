/*
 * Callbacks for the index screen: user info, index data (nullable on success, with a separate
 * failure callback), an added order, and a service opened for a named goods item.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.IndexDataInfo
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.UserResponse

interface IIndexView : IBaseView {

    fun getUserInfoSuccess(result: UserResponse)

    fun getIndexDataFailed()

    fun getIndexDataSuc(info: IndexDataInfo?)

    fun addOrderSuc(orderInfo: OrderInfoBean)

    fun openServiceSuc(goodsName: String,itemResponse: ServiceRespBean)
}
