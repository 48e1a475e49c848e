/*
 * Declares the third-party login callbacks for sending a code and binding a phone, with failures
 * carrying a message and code.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LoginBean

interface IThirdLoginView : IBaseView {
    fun sendCodeSuc()
    fun sendCodeFailed(msg:String, code: Int)

    fun bindPhoneFailed(code: Int, message: String)

    fun bindPhoneSuc(bean: LoginBean)
}
