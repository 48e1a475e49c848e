/*
 * Requests the user's services and opens or deletes one, reporting each result to MyServeView.
 * Listing sends the fixed isPage value and a page size but no page number, and it shows no loading
 * dialog. Open and delete show the dialog and hide it before calling the view on either outcome.
 * They pass the caller's item and position back unchanged.
 */
package com.ralsaren.cn.ui.my.friendcheck

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.ServiceInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.my.api.MyServeAPI
import com.ralsaren.cn.ui.my.view.MyServeView

class ServePresenter :BasePresenter2<MyServeAPI,MyServeView>(){

    /**
     * Fixed at 1 for every listing request; callers cannot change it.
     */
    private val isPage = 1
    val pageSize = 10
    /**
     * 获取我的服务
     */
    fun loadMyServices(userId: String, condition: Int, pageSize:Int= this.pageSize){
        subscribe(getApi().getMyService(userId,condition,isPage,pageSize),
                object :ResponseSubscriber<BaseResponse<List<ServiceInfoBean>>>(){
                    override fun onSuccess(response: BaseResponse<List<ServiceInfoBean>>) {
                        // Here the boolean passed to the view comes from condition, not from
                        // paging: condition 1 gives true, and 2 gives false.
                        if (condition == 1){
                            iBaseView.getServiceSuc(response.data,true)
                        }else{
                            iBaseView.getServiceSuc(response.data,false)
                        }
                    }

                    // Error info is shown before the failed callback, which gets the same
                    // condition-derived flag.
                    override fun onFailure(msg: String, code: Int) {
                        iBaseView.showErrorInfo(msg,code)
                        if (condition == 1){
                            iBaseView.getServiceFailed(true)
                        }else{
                            iBaseView.getServiceFailed(false)
                        }
                    }
                })
    }

    /**
     * 开启服务
     */
    fun openService(userId: String, goodsId: String, fileId: String, item: ServiceInfoBean,position: Int) {
        iBaseView.showLoadingDialog()
        subscribe(getApi().openMyService(userId,goodsId,fileId),
                object :ResponseSubscriber<BaseResponse<ServiceRespBean>>(){
                    override fun onSuccess(response: BaseResponse<ServiceRespBean>) {
                        iBaseView.hideLoadDialog()
                        // item and position are the caller's own values, echoed beside the
                        // server's ServiceRespBean.
                        iBaseView.openServiceSuc(item,response.data,position)
                    }

                    override fun onFailure(msg: String, code: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg,code)
                    }
                })
    }
    /**
     * 删除服务
     */
    fun deleteService(userGoodsId: String,position: Int) {
        iBaseView.showLoadingDialog()
        subscribe(getApi().deleteMyService(userGoodsId),
                object :ResponseSubscriber<BaseResponse<Any>>(){
                    override fun onSuccess(response: BaseResponse<Any>) {
                        iBaseView.hideLoadDialog()
                        // Only the position goes back, not the userGoodsId that was deleted.
                        iBaseView.deleteServiceSuc(position)
                    }

                    override fun onFailure(msg: String, code: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg,code)
                    }
                })
    }
}
