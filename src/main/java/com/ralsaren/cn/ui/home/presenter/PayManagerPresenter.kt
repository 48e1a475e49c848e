/*
 * Drives the payment-management screen for the user id read from AppUtils. Each method shows the
 * loading dialog, sends one request through the inherited apiService, and reports to
 * IPayManagerView. A success goes to a method-specific callback and a failure goes to
 * showErrorInfo with the server message and code. The dialog is hidden only after that view call
 * returns. The class keeps no fields of its own, so its methods can be called in any order.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.WareHousePayManagerBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.WareHousePayManagerAPI
import com.ralsaren.cn.ui.home.view.IPayManagerView
import com.ralsaren.cn.utils.AppUtils

class PayManagerPresenter : BasePresenter2<WareHousePayManagerAPI, IPayManagerView>() {


    /**
     * 获取支付管理信息
     */
    fun loadPaymentManager() {

        iBaseView?.showLoadingDialog()

        // The payment data in response.data is passed to getPaymentManageSuc as is; nothing here
        // checks it for null or changes it.
        addSubscription(apiService.getWareHousePayManager(AppUtils.instance.getUserId()), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<WareHousePayManagerBean>>(){
            override fun onSuccess(response: BaseResponse<WareHousePayManagerBean>) {
                iBaseView.getPaymentManageSuc(response.data)
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })

    }


    /**
     * 取消自动续费
     */
    fun cancelAutoRenew( type: Int = 2) {

        iBaseView?.showLoadingDialog()

        // This calls the same updateAutoRenew endpoint as openAutoRenew. The two differ only in
        // the type default (2 here, 1 there) and in the view callback, so a caller who passes
        // another type still triggers cancelAutoPaySuc.
        addSubscription(apiService.updateAutoRenew(AppUtils.instance.getUserId(), type), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<Any>>(){
            override fun onSuccess(response: BaseResponse<Any>) {

                iBaseView.cancelAutoPaySuc()
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })

    }

    /**
     * 打开自动续费
     */
    fun openAutoRenew( type: Int = 1) {

        iBaseView?.showLoadingDialog()

        // This is the same request as cancelAutoRenew with type defaulting to 1. The response body
        // is ignored, and success is reported through openAutoPaySuc.
        addSubscription(apiService.updateAutoRenew(AppUtils.instance.getUserId(), type), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<Any>>(){
            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.openAutoPaySuc()
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })

    }

    /**
     *  支付宝签约
     */
    fun signAlipay() {
        iBaseView?.showLoadingDialog()
        // The map holds only the user id and a fixed terminalType; cancelAlipaySign builds an
        // identical map for its own request.
        val params: MutableMap<String, String> = mutableMapOf("userId" to AppUtils.instance.getUserId(), "terminalType" to "1")
        addSubscription(apiService.appSignZFB(params), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<String>>(){
            override fun onSuccess(response: BaseResponse<String>) {
                // The string in response.data is forwarded unchanged to openAutoAZFBPaySuc.
                iBaseView.openAutoAZFBPaySuc(response.data)
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })

    }

    /**
     *  支付宝取消签约
     */
    fun cancelAlipaySign() {
        iBaseView?.showLoadingDialog()
        val params: MutableMap<String, String> = mutableMapOf("userId" to AppUtils.instance.getUserId(), "terminalType" to "1")
        addSubscription(apiService.appSignZFBCancel(params), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<String>>(){
            override fun onSuccess(response: BaseResponse<String>) {
                // Success goes to cancelAutoPaySuc, the same callback cancelAutoRenew uses, so the
                // view cannot tell the two cancellations apart. The returned string is discarded.
                iBaseView.cancelAutoPaySuc()
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })

    }

}
