/*
 * Order callbacks; load success and failure carry isRefresh, and cancellation passes a nullable
 * order with its position.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.OrderInfoBean

interface IOrderView : IBaseView {

    fun getMyOrderSuc(list: List<OrderInfoBean>?, isRefresh: Boolean)

    fun getMyOrderFailed(isRefresh: Boolean)

    fun cancelOrderSuc(item: OrderInfoBean?, position: Int)

}
