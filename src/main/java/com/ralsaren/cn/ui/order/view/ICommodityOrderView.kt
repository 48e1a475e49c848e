/*
 * Result callbacks for the commodity order screen's wallet, evidence upload, cancel, payment and
 * password checks.
 */
package com.ralsaren.cn.ui.order.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.WalletInfoBean

interface ICommodityOrderView : IBaseView {
    fun getWalletSuc(info: WalletInfoBean)
    fun payDepositOrderSuc(proveId: String?)
    fun cancelDepositOrderSuc(proveId: String?)
    fun cancelOrderSuc()
    fun payOrderSuc()
    /**
     * The only failure callback here, carrying the server message and code for a failed payment.
     */
    fun payOrderFailed(msg: String?, code: Int)
    fun isPayPwdSetSuccess(isSuccess: Boolean)
    /**
     * 查询支付密码是否绑定以及绑定的手机号
     */
    fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?)
}
