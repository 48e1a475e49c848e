/*
 * Supplies the account and safety screen's layout to the MVP base view.
 */
package com.ralsaren.cn.ui.setting.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class AccountAndSafeView : BaseView() {

    override fun getLayoutID(): Int {
        return R.layout.activity_account_and_safe
    }
}
