/*
 * Sends the shop-space requests through SpaceShopAPI and reports the results to an ISpaceShopView.
 * Each request is handed to subscribe with a ResponseSubscriber whose callbacks call back into
 * iBaseView. The two list loads tell the view whether the result belongs to page 1 (flag true) or
 * a later page (flag false). openService and addOrder5 show a loading dialog before the request
 * and hide it in both the success and the failure callback.
 */
package com.ralsaren.cn.ui.publicspace.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.common.ConfigOptions
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.publicspace.api.SpaceShopAPI
import com.ralsaren.cn.ui.publicspace.view.ISpaceShopView
import com.ralsaren.cn.utils.JsonUtils

/**
 * @Description:
 * 1.请求共享商品列表
 */
class SpaceShopPresenter : BasePresenter2<SpaceShopAPI, ISpaceShopView>() {

    /**
     * Used as the page size whenever a caller omits pageSize.
     */
    val defaultPageSize = 30

    fun loadShareGoods(goodsId:String,userId:String,spaceId:String,pageNo:Int
                       ,pageSize:Int=defaultPageSize,isPage:Int=1) {
        // Every value is sent as a string. For example, pageNo 2 with the defaults sends pageNo
        // "2", pageSize "30" and isPage "1".
        val params = mapOf("goodsId" to goodsId
            , "userId" to userId, "spaceId" to spaceId
            ,"pageNo" to pageNo.toString(),"pageSize" to pageSize.toString(),"isPage" to isPage.toString())
        // This request passes the map to getShareGoods directly, while loadGoodsByUser sends the
        // same fields as a JSON body.
        subscribe(api.getShareGoods(params),object : ResponseSubscriber<BaseResponse<List<SpaceCommodityInfoBean>>>(){
            override fun onSuccess(response: BaseResponse<List<SpaceCommodityInfoBean>>?) {
                // A null response passes null data through. The flag is true only for pageNo 1.
                if(pageNo == 1){
                    iBaseView?.getSpaceCommoditySuc(response?.data,true)
                }else{
                    iBaseView?.getSpaceCommoditySuc(response?.data,false)
                }
            }
            override fun onFailure(msg: String, code: Int) {
                // The error is shown before the failure callback, which gets the same page-1 flag
                // as success does.
                iBaseView?.showErrorInfo(msg,code)
                if(pageNo == 1){
                    iBaseView?.getSpaceCommodityFailed(true)
                }else{
                    iBaseView?.getSpaceCommodityFailed(false)
                }
            }
        })
    }

    //商家里面的商品列表
    fun loadGoodsByUser(goodsId:String,userId:String,spaceId:String,pageNo:Int,isPage: Int=1,pageSize:Int=defaultPageSize) {
        // Here isPage comes before pageSize in the parameter list, the reverse of loadShareGoods.
        // Positional calls must follow this order.
        val params = mapOf("goodsId" to goodsId
            , "userId" to userId,"pageSize" to pageSize.toString(), "spaceId" to spaceId, "isPage" to isPage.toString(), "pageNo" to pageNo.toString())
        // The map is serialized with JsonUtils.toJson2 and wrapped by ConfigOptions.requestBody
        // instead of being sent as separate fields.
        subscribe(api.getGoodsByUser(ConfigOptions.requestBody(JsonUtils.toJson2(params))),object : ResponseSubscriber<BaseResponse<List<SpaceCommodityInfoBean>>>(){
            override fun onSuccess(response: BaseResponse<List<SpaceCommodityInfoBean>>?) {
                if(pageNo == 1){
                    iBaseView?.getSpaceCommoditySuc(response?.data,true)
                }else{
                    iBaseView?.getSpaceCommoditySuc(response?.data,false)
                }
            }

            override fun onFailure(msg: String?, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                if(pageNo == 1){
                    iBaseView?.getSpaceCommodityFailed(true)
                }else{
                    iBaseView?.getSpaceCommodityFailed(false)
                }
            }
        })
    }

    //打开客服
    fun openService(userId:String,goodsId:String,fileId:String,goodsName:String) {
        // The dialog is shown before subscribing, and both callbacks below hide it.
        iBaseView.showLoadingDialog()
        // goodsName is not sent with the request. It is captured by the callback and handed to
        // openServiceSuc together with the returned service data.
        subscribe(api.openMyService(userId,goodsId,fileId),object : ResponseSubscriber<BaseResponse<ServiceRespBean>>(){
            override fun onSuccess(serviceResponseBaseResponse: BaseResponse<ServiceRespBean>) {
                iBaseView.hideLoadDialog()
                iBaseView.openServiceSuc(goodsName,serviceResponseBaseResponse.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg,code)
            }
        })
    }

    //商品下单
    fun addOrder5(spaceId:String,goodsId:String,userId:String,num:Int) {
        // num is sent as a string, so ordering 3 items sends "3".
        var params = mapOf("spaceId" to spaceId,"goodsId" to goodsId,"userId" to userId,"num" to num.toString())
        iBaseView.showLoadingDialog()
        subscribe(api.addOrder(params),object : ResponseSubscriber<BaseResponse<OrderInfoBean>>(){
            override fun onSuccess(orderResponseBaseResponse: BaseResponse<OrderInfoBean>) {
                iBaseView.hideLoadDialog()
                // The dialog is hidden first, then the response's OrderInfoBean data goes to
                // addOrderSuc.
                iBaseView.addOrderSuc(orderResponseBaseResponse.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg,code)
            }
        })
    }

}
