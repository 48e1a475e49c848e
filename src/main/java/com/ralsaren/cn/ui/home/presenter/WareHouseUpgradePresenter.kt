/*
 * Backs the storage upgrade screen for the current user. It fetches capacity membership details,
 * sends an auto-renew status, and requests a signing string from appSignZFB. Each method shows the
 * loading dialog, subscribes to one WareHouseUpgradeAPI call and forwards either the result or the
 * error message and code to IWareHouseUpgradeView. The dialog is hidden on both success and
 * failure.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.WareHouseUpgradeBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.WareHouseUpgradeAPI
import com.ralsaren.cn.ui.home.view.IWareHouseUpgradeView
import com.ralsaren.cn.utils.AppUtils

class WareHouseUpgradePresenter :BasePresenter2<WareHouseUpgradeAPI,IWareHouseUpgradeView>(){

    fun loadCapacityMember(){
        iBaseView?.showLoadingDialog()
        subscribe(api.getCapacityMember(AppUtils.getUserId()), object : ResponseSubscriber<BaseResponse<WareHouseUpgradeBean>>(){
            override fun onSuccess(response: BaseResponse<WareHouseUpgradeBean>) {
                iBaseView.getCapacityMemberSuc(response.data)
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }

        })
    }

    /**
     * status defaults to 1. Whatever value is sent, success is reported through openAutoPaySuc.
     */
    fun updateAutoRenew2(status:Int = 1){
        iBaseView?.showLoadingDialog()
        subscribe(api.updateAutoRenew(AppUtils.getUserId(),status), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.openAutoPaySuc()
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
                iBaseView?.hideLoadDialog()
            }
        })
    }

    fun requestZfbSign(){
        iBaseView?.showLoadingDialog()
        // terminalType is fixed at "1" and sent alongside the user id in a string map.
        val map = mapOf("userId" to AppUtils.getUserId(),"terminalType" to "1")
        subscribe(api.appSignZFB(map),object :ResponseSubscriber<BaseResponse<String>>() {
            override fun onSuccess(response: BaseResponse<String>) {
                // The string in response.data is passed to the view unchanged.
                iBaseView.openAutoAZFBPaySuc(response.data)
                iBaseView?.hideLoadDialog()
            }
            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
                iBaseView?.hideLoadDialog()
            }

        })
    }
}
