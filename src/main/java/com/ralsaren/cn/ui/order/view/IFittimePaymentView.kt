/*
 * Result callbacks for the imcorepay payment screen: order lookup, payment success or failure with
 * message and code, and binding state.
 */
package com.ralsaren.cn.ui.order.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.FittimeOrderBean

interface IFittimePaymentView : IBaseView {
    fun getOrderInfo(model: FittimeOrderBean?)
    fun payOrderSuc()
    fun payOrderFailed(msg: String?, code: Int)
    fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?)
}
