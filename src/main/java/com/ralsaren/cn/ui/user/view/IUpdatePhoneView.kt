/*
 * Declares the phone change callbacks: code send success or failure, phone bind results with a
 * LoginBean, old-phone confirmation and check, user binding, and code verification.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LoginBean

interface IUpdatePhoneView : IBaseView {
    fun changePhoneSuc(phone: String)

    fun sendCodeSuc()
    fun sendCodeFailed(msg:String, code: Int)

    fun bindPhoneSuc(bean: LoginBean)
    fun bindPhoneFailed(code: Int, message: String)

    fun sureOldPhoneSuc()

    fun checkOldPhoneSuc(phone: String, code: String)
    fun userBindPhoneSuc(phoneNum: String)


    fun codeVerificationSuc()

}
