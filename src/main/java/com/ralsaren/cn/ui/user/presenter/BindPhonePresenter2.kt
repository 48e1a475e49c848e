/*
 * Runs the code and phone requests for the bind-phone and change-phone screens. Every method shows
 * the loading dialog, subscribes, and hides the dialog in both callbacks. Success goes to a
 * method-specific view callback, while failure goes to showErrorInfo; sendCode is the exception
 * and reports failure through sendCodeFailed. checkOldPhoneSuc passes the checked number and code
 * back to the view, so they can be sent later as oldPhone and oldCode to changePhone, which needs
 * the old and the new phone each with its own code.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.UpdatePhoneAPI
import com.ralsaren.cn.ui.user.view.IUpdatePhoneView

/**
 * 绑定/修改手机号、身份验证（验证码）
 */
class BindPhonePresenter2 : BasePresenter2<UpdatePhoneAPI, IUpdatePhoneView>() {

    /**
     * 发送验证码
     */
    fun sendCode(type: Int, phone: String, phoneAreaCode: String?) {
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.sendCode(type, phone, phoneAreaCode),
            object : ResponseSubscriber<BaseResponse<String>>() {
                override fun onSuccess(response: BaseResponse<String>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.sendCodeSuc()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.sendCodeFailed(msg, code)
                }
            })
    }

    /**
     * 发送绑定手机的验证码
     */
    fun sendIdfySmsCode(type: Int, phone: String, phoneAreaCode: String?) {
        // Sends the same request as sendCode and reports through the same sendCodeSuc and
        // sendCodeFailed callbacks.
        sendCode(type, phone, phoneAreaCode)
    }

    /**
     * 已登录用户绑定手机号
     */
    fun bindPhone(userId: String, phone: String, code: String) {
        // Unlike verifyCode and checkOldPhone, this request sends no area code.
        val params = mapOf("userId" to userId, "phone" to phone, "code" to code)
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.userBindPhone(params),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    // The response body is not read; the view gets back the phone number it
                    // submitted.
                    iBaseView.userBindPhoneSuc(phone)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    /**
     * 验证码验证
     */
    fun verifyCode(type: Int, phone: String, code: String, phoneAreaCode: String) {
        // type is sent as its decimal text; for example, 3 becomes "3".
        val params = mapOf("type" to type.toString(), "phone" to phone, "code" to code, "phoneAreaCode" to phoneAreaCode)
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.verificationCode(params),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.codeVerificationSuc()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    /**
     * 检查原手机验证码
     */
    fun checkOldPhone(phone: String, code: String, phoneAreaCode: String) {
        val params = mapOf<String, Any>("phone" to phone, "code" to code, "phoneAreaCode" to phoneAreaCode)
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.checkOldPhone(params),
            object : ResponseSubscriber<BaseResponse<Void>>() {
                override fun onSuccess(response: BaseResponse<Void>) {
                    iBaseView.hideLoadDialog()
                    // The view gets back both the checked number and its code, and the server
                    // response is not read.
                    iBaseView.checkOldPhoneSuc(phone, code)
                }

                // The failure parameter is named errorCode so it does not shadow the method's own
                // code parameter.
                override fun onFailure(msg: String, errorCode: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, errorCode)
                }
            })
    }

    /**
     * 修改手机号：原手机号与验证码、新手机号与验证码
     */
    fun changePhone(oldPhone: String, phone: String, oldCode: String, code: String, oldPhoneAreaCode: String?, phoneAreaCode: String?) {
        // A null area code is sent as an empty string, so both area keys are always present.
        val params = mapOf<String, Any>(
            "oldPhone" to oldPhone, "phone" to phone,
            "oldCode" to oldCode, "code" to code,
            "oldPhoneAreaCode" to (oldPhoneAreaCode ?: ""), "phoneAreaCode" to (phoneAreaCode ?: "")
        )
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.changePhone(params),
            object : ResponseSubscriber<BaseResponse<Void>>() {
                override fun onSuccess(response: BaseResponse<Void>) {
                    iBaseView.hideLoadDialog()
                    // Only the new number goes back to the view.
                    iBaseView.changePhoneSuc(phone)
                }

                override fun onFailure(msg: String, errorCode: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, errorCode)
                }
            })
    }
}
