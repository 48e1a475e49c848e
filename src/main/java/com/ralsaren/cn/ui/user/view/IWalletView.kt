/*
 * Declares the wallet callbacks for wallet info, the phone-and-password check and the
 * first-recharge gift bag result, and each payload is nullable.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.GiftBagInfoBean
import com.ralsaren.cn.bean.WalletInfoBean

/**
 * 钱包View
 */
interface IWalletView : IBaseView {
    fun getWalletSuc(info: WalletInfoBean?)

    fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?)
    fun getFirstRechargeSuc(result: GiftBagInfoBean?)
}
