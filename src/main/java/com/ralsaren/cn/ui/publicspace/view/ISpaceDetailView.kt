/*
 * Callbacks for a space detail screen: commodity pages, comment paging, sending and deleting,
 * order creation, and the response to opening a commodity.
 */
package com.ralsaren.cn.ui.publicspace.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CommentInfoBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean

interface ISpaceDetailView:IBaseView{
    fun getSpaceCommoditySuc(list:List<SpaceCommodityInfoBean>?,isRefresh:Boolean)
    /**
     * Unlike getCommentFailed, the commodity failure carries no refresh flag.
     */
    fun getSpaceCommodityFailed()
    fun sendCommentSuc(gId:String)
    fun getCommentSuc(list:List<CommentInfoBean>?,isRefresh:Boolean)
    fun getCommentFailed(isRefresh: Boolean)
    fun addOrderSuc(orderInfo: OrderInfoBean)
    fun deleteCommentSuc(position:Int)

    fun openServiceSuc(item:SpaceCommodityInfoBean,itemResponse:ServiceRespBean)

}
