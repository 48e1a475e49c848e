/*
 * Recharge detail screen view; getLayoutID returns fragment_recharge_detail and nothing else is
 * overridden.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 *@function 充值明细
 */
class RechargeDetailView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_recharge_detail
    }
}
