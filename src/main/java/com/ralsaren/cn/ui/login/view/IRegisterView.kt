/*
 * Callbacks a registration presenter makes to RegisterFragment: code sending, registration, and
 * code checks whose failure carries a numeric code.
 */
package com.ralsaren.cn.ui.login.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LoginBean

interface IRegisterView : IBaseView {
    fun sendCodeSuc()
    fun sendCodeFailed(msg: String, code: Int)
    fun registerSuc(bean: LoginBean)
    fun checkCodeSuc()
    fun checkCodeFailed(code:Int)
}
