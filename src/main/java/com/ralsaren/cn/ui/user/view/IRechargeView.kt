/*
 * Declares the recharge callbacks: a nullable configuration list, a finished recharge, and order
 * results as a nullable string or a WeChatPayModel.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.RechargeBean
import com.ralsaren.third.model.WeChatPayModel

interface IRechargeView : IBaseView {
    fun getConfigSuc(data: MutableList<RechargeBean>?)
    fun rechargeSuc()
    fun orderSuc(data: String?)
    fun orderWechatSuc(data: WeChatPayModel?)
}
