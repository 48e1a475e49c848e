/*
 * Loads ranking lists page by page, and places orders and opens services from the ranking screen.
 * loadRanking turns pageNo into a first-page flag for getRankingSuc and getRankingFailed. The
 * order and service calls show a loading dialog before subscribing and hide it first in each
 * callback. Order failures go to showErrorInfo, while service failures go to openServiceFailed.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.bean.IndexGoodsInfo
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.RankingAPI
import com.ralsaren.cn.ui.home.view.IRankingView
import com.ralsaren.cn.base.BasePresenter2

class RankingPresenter : BasePresenter2<RankingAPI, IRankingView>() {


    /**
     * Default page size is 20, used when loadRanking is called without pageSize.
     */
    val pageSize = 20

    fun loadRanking(type: Int, userId: String, pageNo: Int, pageSize: Int = this.pageSize, isPage: Int = 1) {
        // Every value is sent as a String. For example, type 1, pageNo 2 and the default size give
        // "1", "2" and "20".
        val params = mapOf("type" to type.toString(), "userId" to userId, "pageSize" to pageSize.toString(), "pageNo" to pageNo.toString(), "isPage" to isPage.toString())
        subscribe(api.getRankingData(params), object : ResponseSubscriber<BaseResponse<List<IndexGoodsInfo>>>() {
            override fun onSuccess(baseResponse: BaseResponse<List<IndexGoodsInfo>>) {
                // pageNo 1 sends true, so the view treats the data as a first page; any other
                // pageNo sends false.
                if (pageNo == 1) {
                    iBaseView?.getRankingSuc(baseResponse.data, true)
                } else {
                    iBaseView?.getRankingSuc(baseResponse.data, false)
                }
            }

            override fun onFailure(desc: String, code: Int) {
                iBaseView?.showErrorInfo(desc, code)
                if (pageNo == 1) {
                    iBaseView?.getRankingFailed(true)
                } else {
                    iBaseView?.getRankingFailed(false)
                }
            }
        })
    }

    /**
     * Sends spaceId, goodsId, userId and the quantity as text, then gives the returned order data
     * to addOrderSuc.
     */
    fun addOrder3(spaceId: String, goodsId: String, userId: String, num: Int) {
        val params = mutableMapOf("spaceId" to spaceId, "goodsId" to goodsId, "userId" to userId, "num" to num.toString())
        iBaseView.showLoadingDialog()
        subscribe(api.addOrder(params), object : ResponseSubscriber<BaseResponse<OrderInfoBean>>() {
            override fun onSuccess(response: BaseResponse<OrderInfoBean>) {
                iBaseView.hideLoadDialog()
                iBaseView.addOrderSuc(response.data)
            }

            override fun onFailure(desc: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(desc, code)
            }
        })
    }

    /**
     * goodsName is not sent; it is handed to openServiceSuc together with the server data.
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
                // The failure goes to openServiceFailed with both desc and code rather than to
                // showErrorInfo, so the view decides how to show it.
                iBaseView.openServiceFailed(desc, code)
            }
        })
    }
}
