/*
 * Callbacks reporting successful password resets and the result of sending a verification code.
 */
package com.ralsaren.cn.ui.setting.view

import com.base.library.main.mvp.view.IBaseView

interface IResetPwdView : IBaseView {

    fun resetLoginPwdSuc()

    fun resetPaymentPwdSuc()

    fun sendCodeSuc()

    fun sendCodeFailed(msg: String, code: Int)
}
