/*
 * Order screen view whose only override supplies the fragment_order layout resource.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 *@function 我的订单页面
 */
class OrderView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_order
    }
}
