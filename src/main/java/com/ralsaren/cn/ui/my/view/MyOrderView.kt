package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.IBaseView

/**
 *@function 我的订单
 */
interface MyOrderView : IBaseView {
}
