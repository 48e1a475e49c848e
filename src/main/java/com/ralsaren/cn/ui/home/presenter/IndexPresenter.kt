/*
 * Runs the home screen's network requests and sends their results to the IIndexView. Each method
 * builds the request arguments, passes the api observable to subscribe with a ResponseSubscriber,
 * and maps onSuccess and onFailure to view callbacks. Placing an order and opening a service show
 * a loading dialog before subscribing and hide it in both callbacks, so the dialog closes
 * whichever way the call ends. Loading the index data shows no dialog.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.IndexDataInfo
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.IndexAPI
import com.ralsaren.cn.ui.home.view.IIndexView

class IndexPresenter : BasePresenter2<IndexAPI, IIndexView>() {

    /**
     * Failure calls showErrorInfo before getIndexDataFailed, so the view gets the error text and
     * also a separate signal that the index load did not finish.
     */
    fun getIndexData(userId: String) {
        subscribe(api.indexData(userId), object : ResponseSubscriber<BaseResponse<IndexDataInfo>>() {
            override fun onSuccess(baseResponse: BaseResponse<IndexDataInfo>) {
                iBaseView.getIndexDataSuc(baseResponse.data)
            }

            override fun onFailure(desc: String, code: Int) {
                iBaseView.showErrorInfo(desc, code)
                iBaseView.getIndexDataFailed()
            }
        })
    }

    fun addOrder2(spaceId: String, goodsId: String, userId: String, num: Int) {
        // Every value is a String: num is turned into text, so a quantity of 3 is sent as "3".
        val params = mutableMapOf("spaceId" to spaceId, "goodsId" to goodsId, "userId" to userId, "num" to num.toString())
        // The dialog opens before the request starts, and both callbacks below close it.
        iBaseView.showLoadingDialog()
        subscribe(api.addOrder(params), object : ResponseSubscriber<BaseResponse<OrderInfoBean>>() {
            override fun onSuccess(baseResponse: BaseResponse<OrderInfoBean>) {
                iBaseView.hideLoadDialog()

                iBaseView.addOrderSuc(baseResponse.data)
            }

            override fun onFailure(desc: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(desc, code)
            }
        })
    }

    /**
     * goodsName is not sent to the server; it is handed back to openServiceSuc together with the
     * response data.
     */
    fun openService(userId: String, goodsId: String, fileId: String, goodsName: String) {
        iBaseView.showLoadingDialog()
        subscribe(api.openMyService(userId, goodsId, fileId), object : ResponseSubscriber<BaseResponse<ServiceRespBean>>() {
            override fun onSuccess(baseResponse: BaseResponse<ServiceRespBean>) {
                iBaseView.hideLoadDialog()

                iBaseView.openServiceSuc(goodsName, baseResponse.data)
            }

            override fun onFailure(desc: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(desc, code)
            }
        })
    }

}
