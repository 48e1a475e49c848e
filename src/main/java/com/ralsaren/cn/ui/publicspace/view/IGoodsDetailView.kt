/*
 * Callbacks for a goods detail screen: comment pages and failures flagged by refresh, sent and
 * deleted comments, a created order, the loaded goods detail and an opened service.
 */
package com.ralsaren.cn.ui.publicspace.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CommentInfoBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean

interface IGoodsDetailView : IBaseView{
    fun sendCommentSuc(gId:String)
    fun getCommentSuc(list:List<CommentInfoBean>?,isRefresh:Boolean)
    fun getCommentFailed(isRefresh: Boolean)
    fun addOrderSuc(orderInfo: OrderInfoBean)
    /**
     * A deleted comment is reported by its list position only.
     */
    fun deleteCommentSuc(position:Int)

    fun getGoodsDetailSuc(info:SpaceCommodityInfoBean?)
    fun openServiceSuc(item: SpaceCommodityInfoBean,itemResponse: ServiceRespBean)
}
