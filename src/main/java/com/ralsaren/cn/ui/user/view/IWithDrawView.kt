/*
 * Declares the withdrawal callbacks: withdraw data, the bank card list, the phone-and-password
 * check result, and failure with a message and code, and only the check result is nullable.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.BankModel
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.WithdrawModel

interface IWithDrawView : IBaseView {
    fun getWithDrawDataSuccess(model: WithdrawModel)
    fun getBankCardListSuccess(models: MutableList<BankModel>)
    fun withDrawFailure(msg:String, code: Int)

    fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?)
}
