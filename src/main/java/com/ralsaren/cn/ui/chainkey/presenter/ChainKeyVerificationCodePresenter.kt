/*
 * Drives the code steps of chain key verification for IChainKeyVerificationCodeView.
 * sendVerificationCode asks the server to send a code and calls the view only when that fails.
 * verifyCode submits the entered code with phone, area code and type. fetchRandomCode requests a
 * random code for a key head id and hands it to the view. The last two show a loading dialog,
 * which both of their callbacks hide.
 */
package com.ralsaren.cn.ui.chainkey.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.chainkey.api.ChainKeyVerificationCodeApi
import com.ralsaren.cn.ui.chainkey.view.IChainKeyVerificationCodeView

class ChainKeyVerificationCodePresenter : BasePresenter2<ChainKeyVerificationCodeApi, IChainKeyVerificationCodeView>() {

    /**
     * @param type 验证类型
     * @param phone 手机号
     */
    fun sendVerificationCode(type: Int, phone: String, phoneAreaCode: String?) {
        // phoneAreaCode may be null here and goes to the api unchanged; no loading dialog is shown
        // for sending.
        addSubscription(api.sendCode(type, phone, phoneAreaCode),
            object : ResponseSubscriber<BaseResponse<String>>() {
                override fun onFailure(msg: String, code: Int) {
                    iBaseView.sendCodeFailed(msg, code)
                }

                override fun onSuccess(response: BaseResponse<String>) {
                }
            })
    }

    /**
     * 验证短信验证码

     * @param type 验证类型
     * @param code 验证码
     */
    fun verifyCode(type: Int, phone: String, code: String, phoneAreaCode: String) {
        iBaseView.showLoadingDialog()
        // type is sent as its decimal string, e.g. 2 becomes "2". Here phoneAreaCode is non-null,
        // unlike in sendVerificationCode.
        val map = mapOf(
            "phone" to phone,
            "code" to code,
            "type" to type.toString(),
            "phoneAreaCode" to phoneAreaCode
        )
        addSubscription(api.verificationCode(map),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(o: BaseResponse<Any>) {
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
     * 解锁链获取随机码
     */
    fun fetchRandomCode(headId: String) {
        iBaseView.showLoadingDialog()
        val map = mapOf("keyHeadId" to headId)
        addSubscription(api.randomNum(map),
            object : ResponseSubscriber<BaseResponse<String>>() {
                override fun onSuccess(response: BaseResponse<String>) {
                    iBaseView.hideLoadDialog()
                    // data is the random code string and is passed straight to the view.
                    iBaseView.getRandomCodeSuc(response.data)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }
}
