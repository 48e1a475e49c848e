/*
 * Runs the password-reset flows of the settings screens: payment-password reset, login-password
 * reset, reset followed by automatic login, and sending a verification code. Each method builds
 * its parameters, shows the loading dialog and sends the request. Every outcome hides the dialog
 * and calls one success or error method on the view. resetPwd2 differs by chaining the reset and
 * login calls in one stream and storing the returned login data.
 */
package com.ralsaren.cn.ui.setting.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.bindLifecycle
import com.ralsaren.cn.extend.checkResponse
import com.ralsaren.cn.extend.subscribe
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.setting.api.ResetPwdAPI
import com.ralsaren.cn.ui.setting.view.IResetPwdView
import com.ralsaren.cn.utils.AppUtils

class ResetPwdPresenter: BasePresenter2<ResetPwdAPI,IResetPwdView>() {

    /**
     * 重置支付密码
     */
    fun resetPaymentPwd2(userId:String, payPassword:String,phone:String,code:String) {
        val params = mapOf("userId" to userId,"payPassword" to payPassword,"phone" to phone,"code" to code)
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.resetPaymentPwd(params),object : ResponseSubscriber<BaseResponse<Any>>(){
            override fun onSuccess(loginResponseBaseResponse: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.resetPaymentPwdSuc()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }


    fun resetPwd(password:String,phone:String,code:String,phoneAreaCode:String?) {
        // The login password is sent only as AppUtils.hashRepeatedly output. A null area code
        // becomes an empty string, so the map never carries a null value.
        val params = mapOf("password" to AppUtils.hashRepeatedly(password),"phone" to phone,"code" to code,"phoneAreaCode" to (phoneAreaCode?:""))
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.resetPwd(params),object : ResponseSubscriber<BaseResponse<Any>>(){
            override fun onSuccess(loginResponseBaseResponse: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.resetLoginPwdSuc()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }


    /**
     * 重置登录密码后用新密码登录
     */
    fun resetPwd2(password:String,phone:String,code:String,phoneAreaCode:String,phoneAreaName:String?) {
        // The password is hashed once and reused, so the reset body and the login body carry the
        // same password value.
        val pwd = AppUtils.hashRepeatedly(password)
        val params = mapOf("password" to pwd,"phone" to phone,"code" to code,"phoneAreaCode" to phoneAreaCode)
        // The login user name joins area code and phone with an underscore: area code 86 and phone
        // 5550100 give 86_5550100.
        val loginParams = mapOf("username" to phoneAreaCode+"_"+phone,"password" to pwd)
        serviceApi.resetPwd(params)
            .flatMap {
                // checkResponse runs on the reset result before the login request is built, so
                // login is only requested after the reset call has returned.
                it.checkResponse()
                serviceApi.login(loginParams)
            }.bindLifecycle(lifeCycleAction)
            .doOnSubscribe {
                // The dialog opens when the chained stream is subscribed and stays up across both
                // calls. On success the login data gets phoneAreaName set and is saved with the
                // phone before the view hears of the reset.
                iBaseView.showLoadingDialog()
            }
            .subscribe(this, onNext = {
                it.data.phoneAreaName = phoneAreaName
                AppUtils.saveLoginInfo(it.data,phone)
                iBaseView.hideLoadDialog()
                iBaseView.resetLoginPwdSuc()
            }, onError = { error, code ->
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(error, code)
            })
    }

    /**
     * 发送验证码
     */
    fun sendCode3(codeType: Int,phone:String,phoneAreaCode:String?) {
        iBaseView.showLoadingDialog()
        // The area code may be null here and is passed through unchanged. A failure goes to
        // sendCodeFailed rather than showErrorInfo.
        subscribe(serviceApi.sendCode(codeType,phone,phoneAreaCode),object : ResponseSubscriber<BaseResponse<String>>(){
            override fun onSuccess(loginResponseBaseResponse: BaseResponse<String>) {
                iBaseView.hideLoadDialog()
                iBaseView.sendCodeSuc()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.sendCodeFailed(msg, code)
            }

        })
    }
}
