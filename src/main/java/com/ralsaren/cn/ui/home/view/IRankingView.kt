/*
 * Ranking screen callbacks: a nullable ranking list with isRefresh and its failure, plus order
 * creation and opening a service. A failed service opening reports a message and a code.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.IndexGoodsInfo
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean

interface IRankingView : IBaseView {

    fun getRankingSuc(list: List<IndexGoodsInfo>?,isRefresh:Boolean)

    fun getRankingFailed(isRefresh:Boolean)

    fun addOrderSuc(orderInfo: OrderInfoBean)

    fun openServiceSuc(goodsName: String, itemResponse: ServiceRespBean)

    fun openServiceFailed(msg: String, code: Int)
}
