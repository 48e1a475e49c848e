/*
 * Sends order requests from the commodity order screen: paying a full or deposit order, cancelling
 * either kind, loading wallet details and checking phone and password. Every method follows one
 * pattern. It calls showLoadingDialog, passes an API call to addSubscription, and in both outcomes
 * hides the loading dialog before it reports to the view. The two payment methods report failures
 * through payOrderFailed, and the other methods through showErrorInfo. The view receives the
 * response data as it is, with no checks.
 */
package com.ralsaren.cn.ui.order.a

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.WalletInfoBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.order.api.CommodityOrderAPI
import com.ralsaren.cn.ui.order.view.ICommodityOrderView
import com.ralsaren.cn.utils.AppUtils

class CommodityOrderPresenter : BasePresenter2<CommodityOrderAPI, ICommodityOrderView>() {

    /** 订单支付 */
    fun payOrder2(orderId: String, userId: String, payPassword: String) {
        // Only the encoded password goes into the request map.
        val passwordEncode = AppUtils.instance.encodePassword(payPassword)
        // The full payment sends the password under "payPassword", while payDepositOrder uses
        // "passwd".
        val paramsMap = hashMapOf("orderId" to orderId,
                "userId" to userId,
                "payPassword" to passwordEncode)

        iBaseView.showLoadingDialog()
        // On success only payOrderSuc is called; the response body is not read.
        addSubscription(mApi.payOrder(paramsMap),
                object : ResponseSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(orderResponseBaseResponse: BaseResponse<Any>) {
                        iBaseView.hideLoadDialog()
                        iBaseView.payOrderSuc()
                    }

                    override fun onFailure(msg: String, i: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.payOrderFailed(msg, i)
                    }
                })
    }

    /** 定金订单支付 */
    fun payDepositOrder(orderId: String, userId: String, payPassword: String) {
        // Same parameter order as payOrder2 (orderId, userId), but a different endpoint and
        // password key.
        val passwordEncode = AppUtils.instance.encodePassword(payPassword)
        val paramsMap = hashMapOf("orderId" to orderId,
                "userId" to userId,
                "passwd" to passwordEncode)

        iBaseView.showLoadingDialog()
        addSubscription(mApi.payProveOrder(paramsMap),
                object : ResponseSubscriber<BaseResponse<String>>() {
                    override fun onSuccess(orderResponseBaseResponse: BaseResponse<String>) {
                        iBaseView.hideLoadDialog()
                        // The deposit payment forwards the response's string data to the view,
                        // unlike payOrder2.
                        iBaseView.payDepositOrderSuc(orderResponseBaseResponse.data)
                    }

                    override fun onFailure(msg: String, i: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.payOrderFailed(msg, i)
                    }
                })
    }

    /** 取消订单 */
    fun cancelOrder3(userId: String, orderId: String) {
        // Both cancel methods take (userId, orderId), the reverse of the payment methods, so
        // callers must pass arguments in that order.
        val paramsMap = hashMapOf("userId" to userId,
                "orderId" to orderId
        )

        iBaseView.showLoadingDialog()
        addSubscription(mApi.cancelOrder(paramsMap),
                object : ResponseSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(orderResponseBaseResponse: BaseResponse<Any>) {
                        iBaseView.hideLoadDialog()
                        iBaseView.cancelOrderSuc()
                    }

                    override fun onFailure(msg: String, i: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg, i)
                    }
                })
    }

    /** 取消定金订单 */
    fun cancelDepositOrder2(userId: String, orderId: String) {
        // Goes to cancelDepositOrder, and its string response data is passed to
        // cancelDepositOrderSuc.
        val paramsMap = hashMapOf("userId" to userId,
                "orderId" to orderId
        )

        iBaseView.showLoadingDialog()
        addSubscription(mApi.cancelDepositOrder(paramsMap),
                object : ResponseSubscriber<BaseResponse<String>>() {
                    override fun onSuccess(orderResponseBaseResponse: BaseResponse<String>) {
                        iBaseView.hideLoadDialog()
                        iBaseView.cancelDepositOrderSuc(orderResponseBaseResponse.data)
                    }

                    override fun onFailure(msg: String, i: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg, i)
                    }
                })
    }


    //获取钱包明细
    fun getUserWalletInfo2(userId: String) {
        iBaseView.showLoadingDialog()
        // The user id is passed straight to the API, not wrapped in a parameter map.
        addSubscription(mApi.getUserWalletInfo(userId),
                object : ResponseSubscriber<BaseResponse<WalletInfoBean>>() {
                    override fun onSuccess(walletResponseBaseResponse: BaseResponse<WalletInfoBean>) {
                        iBaseView.hideLoadDialog()
                        iBaseView.getWalletSuc(walletResponseBaseResponse.data)
                    }

                    override fun onFailure(msg: String, i: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg, i)
                    }
                })
    }

    /** 检验 */
    fun checkPhoneAndPwd3(userId: String) {
        iBaseView.showLoadingDialog()
        // Same request and callbacks as checkPhoneAndPwd4 in FittimePaymentPresenter; the result
        // goes to getCheckPhoneAndPwdSuc.
        addSubscription(mApi.checkPhoneAndPwd(userId),
                object : ResponseSubscriber<BaseResponse<CheckPhoneAndPwdBean>>() {
                    override fun onSuccess(walletResponseBaseResponse: BaseResponse<CheckPhoneAndPwdBean>) {
                        iBaseView.hideLoadDialog()
                        iBaseView.getCheckPhoneAndPwdSuc(walletResponseBaseResponse.data)
                    }

                    override fun onFailure(msg: String, i: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg, i)
                    }
                })
    }

}
