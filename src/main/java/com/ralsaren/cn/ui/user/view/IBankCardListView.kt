/*
 * Declares the bank card list callbacks: the list has loaded, a loading message given as a string
 * resource, a card was deleted at a position, and a default card was set.
 */
package com.ralsaren.cn.ui.user.view

import android.support.annotation.StringRes
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.BankModel

/**
 * 银行卡列表View
 */
interface IBankCardListView : IBaseView {
    fun getBankCardListSuccess(models: MutableList<BankModel>)

    fun showMsgLoading(@StringRes msg:Int)

    fun deleteBankSuccess(position: Int, bankCardId: String)

    fun setDefaultBankSuccess(bankCardId: String)
}
