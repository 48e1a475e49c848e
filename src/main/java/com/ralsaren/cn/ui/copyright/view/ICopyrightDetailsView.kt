/*
 * View callbacks for a deposit's details page: real-name lookup, details, order information and
 * deletion. Only deletion carries no data.
 */
package com.ralsaren.cn.ui.copyright.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ProveDetailsBean

/**
 * 存证详情
 */
interface ICopyrightDetailsView : IBaseView {

    fun queryUserRealNameSuccess(realName: String?)

    fun proveDetailsSuccess(proveDetailsBean: ProveDetailsBean?)

    fun orderSuccess(orderInfoBean: OrderInfoBean?)

    fun deleteProveSuccess()
}
