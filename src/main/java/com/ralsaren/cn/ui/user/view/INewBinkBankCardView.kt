/*
 * Declares the callbacks for binding a new bank card: card info lookup success or failure,
 * real-name user data, a card was added, and a loading message given as a string resource.
 */
package com.ralsaren.cn.ui.user.view

import android.support.annotation.StringRes
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.BankCardInfo
import com.ralsaren.cn.bean.FriendSpaceBean

interface INewBinkBankCardView : IBaseView {
    fun getCardInfoSuccess(info: BankCardInfo)

    fun getCardInfoFailure()

    fun getRealNameCardSuccess(user: FriendSpaceBean.UserBean)

    fun addBankCradSuccess()

    fun showMsgLoading(@StringRes msg: Int)
}
