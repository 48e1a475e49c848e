/*
 * Backs the exchange screen: it loads recharge options, submits an exchange of imcoreMoney guarded
 * by the pay password, and checks the user's phone and password state. Loading the config reports
 * straight to the view with no dialog. The exchange and the check both show a dialog and hide it
 * on either outcome before calling the view.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.RechargeBean
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.ExchangeYTBAPI
import com.ralsaren.cn.ui.user.view.IExchangeYTBView
import com.ralsaren.cn.utils.AppHelper

class ExchangeYTBPresenter : BasePresenter2<ExchangeYTBAPI, IExchangeYTBView>() {

    fun loadRechargeConfig() {
        // Uses a ResponseSubscriber directly. The list may be null and is passed to getConfigSuc
        // unchanged.
        subscribe(api.rechargeConfig(), object : ResponseSubscriber<BaseResponse<MutableList<RechargeBean>?>>() {
            override fun onSuccess(result: BaseResponse<MutableList<RechargeBean>?>) {
                iBaseView.getConfigSuc(result.data)
            }
            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    fun exchangeYTB2(imcoreMoney: String, payPassword: String, userId: String = AppHelper.getUserId()) {
        iBaseView?.showMsgLoading(R.string.exchanging)
        // The raw pay password is never put into the request map. Only the value returned by
        // AppHelper.encryptPayPassword is sent.
        val encryPassword = AppHelper.encryptPayPassword(payPassword)
        val map = mutableMapOf(
            "imcoreMoney" to imcoreMoney,
            "payPassword" to encryPassword,
            "userid" to userId
        )

        // A failed exchange is reported through exchageFailure with the message and code, not
        // through the generic showErrorInfo used by the other calls.
        subscribeWithCallbacks(this, api.exchangeYTB(map), onSuccess = { response: BaseResponse<Any> ->
            iBaseView.hideLoadDialog()
            iBaseView.exchangeSuccess()
        }, onError = { msg: String, code: Int ->
            iBaseView.hideLoadDialog()
           iBaseView.exchageFailure(msg, code)
        }
        )
    }

    fun checkPhoneAndPwd5(userId: String = AppHelper.getUserId()) {
        iBaseView.showLoadingDialog()
        // userId is passed as a plain argument, not inside a map, and the data field goes to the
        // view as received.
        subscribeWithCallbacks(this, api.checkPhoneAndPwd(userId), onSuccess  = { response: BaseResponse<CheckPhoneAndPwdBean> ->
            iBaseView.hideLoadDialog()
            iBaseView.getCheckPhoneAndPwdSuc(response.data)
        }, onError =  { msg: String, code: Int ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        }
        )
    }
}
