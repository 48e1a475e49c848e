/*
 * Supplies the account balance detail layout resource to the base view through getLayoutID.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * 账户余额明细View
 */
class AccountBalanceDetailView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_account_balance_detail
    }
}
