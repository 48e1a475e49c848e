/*
 * Declares the callbacks for setting the payment password and for sending a verification code.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView

interface ISetPaymentPwdView : IBaseView {
    fun setPaymentPwdSuc()

    fun sendCodeSuc()
    fun sendCodeFailed(msg:String, code: Int)
}
