/*
 * Callbacks a login presenter makes to its screen: login and user-info results, code-sending
 * outcomes, and third-party login with a type.
 */
package com.ralsaren.cn.ui.login.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LoginBean

interface ILoginView : IBaseView {
    fun loginSuccess(info: LoginBean)
    fun getUserInfoSuccess(info: String)
    fun sendCodeSuc()
    fun sendCodeFailed(msg: String, code: Int)
    fun thirdLoginSuccess(info: LoginBean,type :Int)
}
