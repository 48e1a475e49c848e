/*
 * Sets and checks the payment password for a given user id, passing the result of encryptPassword
 * to the server rather than the typed value. Both methods follow one pattern: build the request
 * map, show the loading dialog, and subscribe with a ResponseSubscriber. Each callback then hides
 * the dialog and reports either success or the failure message and code.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.SetPaymentPwdAPI
import com.ralsaren.cn.ui.user.view.ISetPaymentPwdNewView
import com.ralsaren.cn.utils.AppUtils

/**
 * 支付密码
 */
class PaymentPasswordPresenter : BasePresenter2<SetPaymentPwdAPI, ISetPaymentPwdNewView>() {

    /**
     * 设置支付密码
     */
    fun setPaymentPassword(userId: String, payPassword: String) {
        val defPayPassword = AppUtils.instance.encryptPassword(payPassword)
        // Here userId comes from the caller rather than being read from AppUtils.
        val requestBody = mapOf(
            "userId" to userId,
            "payPassword" to defPayPassword
        )
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.setPaymentPwdNew(requestBody),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(listBaseResponse: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.setPaymentPwdSuc()
                }

                override fun onFailure(msg: String, i: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, i)
                }
            })
    }

    /**
     * 校验支付密码
     */
    fun checkPaymentPassword(userId: String, payPassword: String) {
        val defPayPassword = AppUtils.instance.encryptPassword(payPassword)
        // The check sends the password under the key oldPayPassword, while setPaymentPassword uses
        // payPassword.
        val requestBody = mapOf(
            "userId" to userId,
            "oldPayPassword" to defPayPassword
        )
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.checkPaymentPwd(requestBody),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                // The response body is ignored; reaching onSuccess is the only signal passed to
                // the view.
                override fun onSuccess(listBaseResponse: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.checkPaymentPwdSuc()
                }

                override fun onFailure(msg: String, i: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, i)
                }
            })
    }
}
