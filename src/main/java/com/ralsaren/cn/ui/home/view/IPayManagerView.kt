/*
 * Payment management callbacks for loaded settings and for turning auto-pay on or off. Opening the
 * AZFB variant returns an order string.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.WareHousePayManagerBean

//支付管理 view
interface IPayManagerView : IBaseView {

    fun getPaymentManageSuc(bean: WareHousePayManagerBean?)

    fun openAutoPaySuc()

    fun cancelAutoPaySuc()

    fun openAutoAZFBPaySuc(order: String)
}
