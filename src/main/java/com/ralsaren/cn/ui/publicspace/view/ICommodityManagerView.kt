/*
 * Callbacks for a commodity manager screen: a page of goods flagged as refresh or load-more, a
 * load failure, and delete and sold-out results.
 */
package com.ralsaren.cn.ui.publicspace.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.SpaceCommodityInfoBean

interface ICommodityManagerView :IBaseView{

    fun getGoodsSuccess(goods:List<SpaceCommodityInfoBean>?,isRefresh:Boolean)
    fun getGoodsFailed(isRefresh:Boolean)
    /**
     * Delete and sold-out results carry the item and its list position so the screen can update
     * that row.
     */
    fun commodityDeleteSuc(item: SpaceCommodityInfoBean,position:Int)
    fun commoditySoldOutSuc(item: SpaceCommodityInfoBean,position:Int)

}
