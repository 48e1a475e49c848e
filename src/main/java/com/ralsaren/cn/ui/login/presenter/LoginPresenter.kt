/*
 * Drives the login screen: password login, SMS-code login, sending a login code and third-party
 * login. Each method shows the loading dialog, subscribes a ResponseSubscriber to a UserServiceAPI
 * call, and hides the dialog in both onSuccess and onFailure. The two phone logins copy
 * phoneAreaName onto the returned LoginBean, save it with AppUtils, record the login with
 * Analytics and then notify the view. Third-party login saves only when a phone is present and
 * passes the result on together with the login type.
 */
package com.ralsaren.cn.ui.login.presenter

import com.base.library.util.Logger
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.login.api.UserServiceAPI
import com.ralsaren.cn.ui.login.view.ILoginView
import com.ralsaren.cn.utils.Analytics
import com.ralsaren.cn.utils.AppUtils

/**
 * 登陆
 */

class LoginPresenter : BasePresenter2<UserServiceAPI, ILoginView>() {

    /**
     * 账号登陆
     */
    fun loginByPassword(username: String, password: String, phoneAreaCode: String, phoneAreaName: String?) {

        // The password is passed through AppUtils.hashRepeatedly and only that result is sent. The
        // username goes out as area code, underscore, number: "86" and "12345" give "86_12345".
        // saveLoginInfo below still receives the bare username.
        val originalPassword = AppUtils.instance.hashRepeatedly(password)
        //phoneAreaCode作为username的前缀
        val params = mapOf("username" to "${phoneAreaCode}_$username", "password" to originalPassword)
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.login(params), object : ResponseSubscriber<BaseResponse<LoginBean>>() {
            override fun onSuccess(loginResponseBaseResponse: BaseResponse<LoginBean>) {
                iBaseView.hideLoadDialog()
                // Setting phoneAreaName before saveLoginInfo lets the saved login info carry it.
                loginResponseBaseResponse.data.phoneAreaName = phoneAreaName
                AppUtils.instance.saveLoginInfo(loginResponseBaseResponse.data, username)
                Analytics.onLogin(context)
                iBaseView.loginSuccess(loginResponseBaseResponse.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    /**
     * 验证码登陆
     */
    fun loginByCode(phone: String, code: String, phoneAreaCode: String, phoneAreaName: String?) {

        val params = mapOf("phone" to phone, "code" to code, "phoneAreaCode" to phoneAreaCode)

        iBaseView.showLoadingDialog()
        subscribe(serviceApi.loginMsg(params), object : ResponseSubscriber<BaseResponse<LoginBean>>() {
            override fun onSuccess(loginResponseBaseResponse: BaseResponse<LoginBean>) {
                iBaseView.hideLoadDialog()
                loginResponseBaseResponse.data.phoneAreaName = phoneAreaName
                AppUtils.instance.saveLoginInfo(loginResponseBaseResponse.data, phone)
                Analytics.onLogin(context)
                iBaseView.loginSuccess(loginResponseBaseResponse.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    /**
     * 获取验证码
     */
    fun sendLoginCode(type: Int, phone: String, phoneAreaCode: String?) {
        iBaseView.showLoadingDialog()
        // Code-send results go to sendCodeSuc and sendCodeFailed rather than the login callbacks,
        // and the view is notified before the dialog is hidden.
        subscribe(serviceApi.sendCode(type, phone, phoneAreaCode), object : ResponseSubscriber<BaseResponse<String>>() {
            override fun onSuccess(loginResponseBaseResponse: BaseResponse<String>) {
                iBaseView.sendCodeSuc()
                iBaseView.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.sendCodeFailed(msg, code)
                iBaseView.hideLoadDialog()
            }
        })
    }

    /**
     * 第三方登陆接口
     */
    fun loginByThird(imgUrl: String, nickname: String, openId: String, gender: String, type: Int) {
        // Keeps only characters in U+4E00–U+9FA5, digits and ASCII letters, so "Tom_ 99!" becomes
        // "Tom99". The cleaned name is both sent and later set on the result.
        val nname = nickname.replace("[^\\u4e00-\\u9fa50-9a-zA-Z]".toRegex(), "")
        iBaseView.showLoadingDialog()

        // Gender is sent as "1" only for exactly "男" and as "2" for any other value; type is sent
        // as its decimal string.
        val params = mapOf(
                "imgUrl" to imgUrl,
                "nickname" to nname,
                "openId" to openId,
                "type" to "$type",
                "gender" to if ("男" == gender) "1" else "2")

        subscribe(serviceApi.thirdLogin(params), object : ResponseSubscriber<BaseResponse<LoginBean>>() {
            override fun onSuccess(info: BaseResponse<LoginBean>) {
                iBaseView.hideLoadDialog()
                // Login info is saved only when the returned phone is not blank, and in that case
                // with an empty username.
                if (AppUtils.instance.isNotBlank(info.data.phone)) {
                    AppUtils.instance.saveLoginInfo(info.data, "")
                }
                Logger.debug("nickname: $nname")

                info.data.nickname = nname//第三方登录的昵称
                info.data.openId = openId //保存第三方登录唯一id
                iBaseView.thirdLoginSuccess(info.data, type)

            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }
}
