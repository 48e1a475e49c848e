/*
 * Declares the success and failure callbacks for loading account balance detail entries, and both
 * carry the isRefresh flag of the request.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.AccountBalanceDetailBean

interface IAccountBalanceDetailView : IBaseView {
    /**
     * The list may be null.
     */
    fun getAccountBalanceDetailSuc(list: MutableList<AccountBalanceDetailBean>?, isRefresh: Boolean)
    fun getAccountBalanceDetailFailed(isRefresh: Boolean)

    /**
     * Ends the pull-to-refresh animation.
     */
    fun stopRefreshing()
}
