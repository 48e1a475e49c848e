/*
 * Declares the callbacks for checking and for setting the payment password.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView

interface ISetPaymentPwdNewView : IBaseView {
    fun checkPaymentPwdSuc()
    fun setPaymentPwdSuc()
}
