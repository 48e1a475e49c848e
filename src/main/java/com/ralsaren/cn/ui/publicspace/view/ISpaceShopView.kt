/*
 * Callbacks for a space shop screen: commodity pages and failures flagged by refresh, a created
 * order and an opened service.
 */
package com.ralsaren.cn.ui.publicspace.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean

interface ISpaceShopView :IBaseView{
    fun getSpaceCommoditySuc(infos:List<SpaceCommodityInfoBean>?,isRefresh:Boolean)
    fun getSpaceCommodityFailed(isRefresh:Boolean)
    fun addOrderSuc(orderInfo: OrderInfoBean)
    /**
     * Only the goods name arrives here, not the item, so no row position is passed.
     */
    fun openServiceSuc(goodsName:String,itemResponse:ServiceRespBean)



}
