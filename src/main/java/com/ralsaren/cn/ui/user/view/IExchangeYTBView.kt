/*
 * Declares the exchange screen callbacks: a nullable recharge configuration, submit and message
 * loading indicators, the phone-and-password check result, and exchange success or failure with a
 * message and code.
 */
package com.ralsaren.cn.ui.user.view

import android.support.annotation.StringRes
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.RechargeBean

interface IExchangeYTBView : IBaseView {
    fun getConfigSuc(data: MutableList<RechargeBean>?)

    fun sumbitDataLoading()
    fun showMsgLoading(@StringRes msg: Int)

    fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?)

    fun exchangeSuccess()
    fun exchageFailure(msg:String, code: Int)
}
