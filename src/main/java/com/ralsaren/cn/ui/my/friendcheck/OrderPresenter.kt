/*
 * Sends order requests for the user and reports results to IOrderView. loadOrders and
 * loadGameOrders page through results and tell the view whether the reply was for page 1.
 * cancelOrder2 cancels one order and returns the bean and list position it was given. The cancel
 * and game-order calls show the loading dialog and hide it on both outcomes.
 */
package com.ralsaren.cn.ui.my.friendcheck

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.my.api.MyOrderAPI
import com.ralsaren.cn.ui.my.view.IOrderView
import com.ralsaren.cn.utils.AppUtils

class OrderPresenter : BasePresenter2<MyOrderAPI,IOrderView>() {

    /**
     * Default page size for both list loaders when the caller gives none.
     */
    val pageSize = 10
    /**
     * 获取我的订单
     */
    fun loadOrders(userId:String,condition:Int,isPage:Int,pageNo:Int, pageSize:Int= this.pageSize){
        // Every value is sent as a string, unlike loadGameOrders, which sends ints.
        val param = mapOf("userId" to userId, "condition" to condition.toString(),
                "isPage" to isPage.toString(),"pageSize" to pageSize.toString(),"pageNo" to pageNo.toString())
        subscribe(getApi().getMyOrders(param),
                object :ResponseSubscriber<BaseResponse<List<OrderInfoBean>>>(){
                    override fun onSuccess(response: BaseResponse<List<OrderInfoBean>>) {
                        // The flag is true only for pageNo 1, so pageNo 3 yields
                        // getMyOrderSuc(data, false).
                        if (pageNo == 1){
                            iBaseView?.getMyOrderSuc(response.data,true)
                        }else{
                            iBaseView?.getMyOrderSuc(response.data,false)
                        }
                    }

                    override fun onFailure(msg: String, code: Int) {
                        iBaseView.showErrorInfo(msg,code)
                        if (pageNo == 1){
                            iBaseView.getMyOrderFailed(true)
                        }else{
                            iBaseView.getMyOrderFailed(false)
                        }
                    }
                })
    }
    /**
     * 取消订单
     */
    fun cancelOrder2(userId:String,orderInfoBeans:OrderInfoBean?,position:Int){
        // A null bean or id sends an empty orderId. The request still goes out, and the same bean,
        // possibly null, comes back in cancelOrderSuc.
        val orderId = orderInfoBeans?.id ?:""
        val param = mapOf("userId" to userId, "orderId" to orderId)
        iBaseView.showLoadingDialog()
        subscribe(getApi().cancelOrder(param),
                object :ResponseSubscriber<BaseResponse<Any>>(){
                    override fun onSuccess(response: BaseResponse<Any>) {
                        iBaseView.hideLoadDialog()
                        iBaseView.cancelOrderSuc(orderInfoBeans,position)
                    }

                    override fun onFailure(msg: String, code: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg,code)
                    }
                })
    }

    /**
     * userId defaults to the id from AppUtils, evaluated at each call that omits it.
     */
    fun loadGameOrders(pageNo:Int,pageSize:Int = this.pageSize,isPage:Int =1,userId:String = AppUtils.instance.getUserId()){
        val param = mutableMapOf("isPage" to isPage, "pageNo" to pageNo,
                "pageSize" to pageSize,"userId" to userId)
        iBaseView.showLoadingDialog()
        subscribeWithCallbacks(getApi().gameOrder(param),{
                iBaseView.hideLoadDialog()
                    iBaseView.getMyOrderSuc(it.data,pageNo == 1)
                    },{
            // The code is ignored and, unlike loadOrders, no error info is shown. Only the dialog
            // is hidden and the page-1 flag is reported.
            msg,_->iBaseView.hideLoadDialog()
            if (pageNo == 1){
                iBaseView.getMyOrderFailed(true)
            }else{
                iBaseView.getMyOrderFailed(false)
            }
        })

    }
}
