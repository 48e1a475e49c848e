/*
 * Sends the verification code and runs the three phone-bind requests. Each bind request builds its
 * own string map and hands it to the shared bind method. bind shows the loading dialog and, on
 * success, saves the login only when the answer carries a token. It then always passes the bean to
 * bindPhoneSuc, so the view decides what to do next from the token. Failures go to
 * bindPhoneFailed.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.ThirdLoginAPI
import com.ralsaren.cn.ui.user.view.IThirdLoginView
import com.ralsaren.cn.utils.AppUtils
import rx.Observable

/**
 * 第三方登录绑定手机号
 */
class BindPhonePresenter : BasePresenter2<ThirdLoginAPI, IThirdLoginView>() {

    /**
     * 发送验证码
     */
    fun sendCode(type: Int, phone: String, phoneAreaCode: String?) {
        // The loading dialog is hidden in both callbacks, so it closes whether the send succeeds
        // or fails.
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
     * 已登录账号绑定手机号
     */
    fun bindPhone(userId: String, phone: String, code: String, phoneAreaCode: String) {
        val params = mapOf("userId" to userId, "phone" to phone, "code" to code, "phoneAreaCode" to phoneAreaCode)
        // No area name is passed, so a saved login keeps whatever phoneAreaName the answer
        // carried.
        bind(serviceApi.bindPhone(params), phone, null)
    }

    /**
     * 第三方账号绑定手机号：手机号已有账号时直接登录，没有账号时返回的登录信息不带token
     */
    fun bindPhoneFirst(openId: String?, phone: String, code: String, type: Int, phoneAreaCode: String, phoneAreaName: String?) {
        // A null openId is sent as an empty string, and type is sent as its decimal text; for
        // example, 2 becomes "2".
        val params = mapOf("openId" to (openId ?: ""), "phone" to phone, "code" to code, "type" to "$type", "phoneAreaCode" to phoneAreaCode)
        bind(serviceApi.bindPhoneFirst(params), phone, phoneAreaName)
    }

    /**
     * 第三方账号绑定新手机号：设置密码和邀请码后注册并登录
     */
    fun bindPhone(openId: String?, phone: String, password: String, nickname: String, type: Int, invitationCode: String,
                  imgUrl: String, phoneAreaCode: String, phoneAreaName: String?) {
        val params = mapOf(
            "openId" to (openId ?: ""),
            "phone" to phone,
            "password" to AppUtils.instance.hashRepeatedly(password),
            "nickname" to nickname,
            "type" to "$type",
            "invitationCode" to invitationCode,
            "imgUrl" to imgUrl,
            "phoneAreaCode" to phoneAreaCode
        )
        bind(serviceApi.bindPhoneNext(params), phone, phoneAreaName)
    }

    private fun bind(observable: Observable<BaseResponse<LoginBean>>, phone: String, phoneAreaName: String?) {
        iBaseView.showLoadingDialog()
        subscribe(observable, object : ResponseSubscriber<BaseResponse<LoginBean>>() {
            override fun onSuccess(response: BaseResponse<LoginBean>) {
                iBaseView.hideLoadDialog()
                // When the answer has no data, an empty LoginBean is used, so bindPhoneSuc never
                // receives null.
                val bean = response.data ?: LoginBean()
                // Only an answer with a token is a signed-in account.
                if (!bean.access_token.isNullOrEmpty()) {
                    // The area name chosen on the client overwrites the server's value only when
                    // one was given.
                    if (phoneAreaName != null) bean.phoneAreaName = phoneAreaName
                    AppUtils.instance.saveLoginInfo(bean, phone)
                }
                iBaseView.bindPhoneSuc(bean)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                // The view callback takes the code first, the reverse of onFailure's argument
                // order.
                iBaseView.bindPhoneFailed(code, msg)
            }
        })
    }
}
