/*
 * Sends the payment screen's requests: loading one order, checking phone and password, and paying
 * with an encoded password. Each method shows the loading dialog, subscribes to a
 * FittimePaymentAPI call and hides the dialog before it reports success or failure to
 * IFittimePaymentView. A payment failure goes to payOrderFailed, and the other failures go to
 * showErrorInfo.
 */
package com.ralsaren.cn.ui.order.a

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.FittimeOrderBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.order.api.FittimePaymentAPI
import com.ralsaren.cn.ui.order.view.IFittimePaymentView
import com.ralsaren.cn.utils.AppUtils

class FittimePaymentPresenter : BasePresenter2<FittimePaymentAPI, IFittimePaymentView>() {

    /** 订单信息 */
    fun loadOrderInfo(orderId: String) {
        iBaseView.showLoadingDialog()

        addSubscription(mApi.getOrderInfo(orderId),
            object : ResponseSubscriber<BaseResponse<FittimeOrderBean>>() {
                override fun onSuccess(orderResponseBaseResponse: BaseResponse<FittimeOrderBean>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.getOrderInfo(orderResponseBaseResponse.data)
                }

                override fun onFailure(msg: String, i: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, i)
                }
            })
    }

    /** 支付订单 */
    fun payOrder3(type: Int, orderId: String, payPassword: String) {
        // The buyer id comes from AppUtils, not from the caller, and the type is sent as text, so
        // -1 becomes "-1".
        val passwordEncode = AppUtils.instance.encodePassword(payPassword)
        // paySource is always the fixed value "2", and the order id is sent under "imCoreOrderId".
        val paramsMap = hashMapOf("type" to type.toString(),
            "buyUserId" to AppUtils.instance.getUserId(),
            "paySource" to "2",
            "imCoreOrderId" to orderId,
            "payPassword" to passwordEncode)

        iBaseView.showLoadingDialog()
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

    /** 检验 */
    fun checkPhoneAndPwd4(userId: String) {
        iBaseView.showLoadingDialog()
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
