/*
 * Handles sign-up. register2 posts phone, code, invitation code and area code, and on success
 * saves the returned LoginBean as login info and notifies the view. sendRegisterCode requests an
 * SMS code and passes any failure to the view.
 */
package com.ralsaren.cn.ui.login.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.login.api.RegisterAPI
import com.ralsaren.cn.ui.login.view.IRegisterView
import com.ralsaren.cn.utils.Analytics
import com.ralsaren.cn.utils.AppUtils

/**
 * Desc: 发送验证码 - 展示结果
 */
class RegisterPresenter : BasePresenter2<RegisterAPI, IRegisterView>() {

    fun register2(phone: String, code: String, invitationCode: String, phoneAreaCode: String, phoneAreaName: String?) {
        // invitationCode is always included in the map, as whatever string the caller passes.
        val params = mapOf("phone" to phone, "code" to code, "invitationCode" to invitationCode, "phoneAreaCode" to phoneAreaCode)

        iBaseView.showLoadingDialog()

        subscribe(serviceApi.register(params), object : ResponseSubscriber<BaseResponse<LoginBean>>() {
            override fun onSuccess(responseBaseBean: BaseResponse<LoginBean>) {
                iBaseView.hideLoadDialog()

                // phoneAreaName is set before saving so the stored login info carries it, and the
                // analytics call is skipped when context is null.
                responseBaseBean.data.phoneAreaName = phoneAreaName
                AppUtils.instance.saveLoginInfo(responseBaseBean.data, phone)
                context?.let { Analytics.onLogin(it) }
                iBaseView.registerSuc(responseBaseBean.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()

                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    /**
     * 发送验证码
     */
    fun sendRegisterCode(type: Int, phone: String, phoneAreaCode: String?) {
        // No loading dialog is shown for this request, and failures reach the view through
        // sendCodeFailed.
        subscribe(serviceApi.sendCode(type, phone, phoneAreaCode),
                object : ResponseSubscriber<BaseResponse<String>>() {
                    override fun onSuccess(loginResponseBaseResponse: BaseResponse<String>) {

                    }

                    override fun onFailure(msg: String, code: Int) {
                        iBaseView.sendCodeFailed(msg, code)
                    }
                })
    }
}
