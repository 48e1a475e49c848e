/*
 * Loads pages of shared-space commodities for the market screen. loadShareSpace calls
 * getShareSpace with the first argument fixed to "2". It tells the view whether the result is the
 * first page, so the view can tell a fresh load from a further page.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.MarketAPI
import com.ralsaren.cn.ui.home.view.IMarketView
import com.ralsaren.cn.base.BasePresenter2

class MarketPresenter : BasePresenter2<MarketAPI, IMarketView>(){

    /**
     * Default page size, used when a caller leaves pageSize out.
     */
    val pageSize = 10


    /**
     * The first-page flag comes from pageNo alone: pageNo 1 gives true and pageNo 3 gives false.
     * On failure, showErrorInfo runs before getShareSpaceFailed, which gets the same flag.
     */
    fun loadShareSpace(userId: String, pageNo: Int, pageSize : Int = this.pageSize, isPage : Int = 1) {
        subscribe(api.getShareSpace("2", userId, pageSize, pageNo, isPage), object : ResponseSubscriber<BaseResponse<List<CommodityInfoBean>>>() {
            override fun onSuccess(baseResponse: BaseResponse<List<CommodityInfoBean>>) {
                if(pageNo == 1){
                    iBaseView?.getShareSpaceSuc(baseResponse.data, true)
                }else{
                    iBaseView?.getShareSpaceSuc(baseResponse.data, false)
                }
            }

            override fun onFailure(desc: String, code: Int) {
                iBaseView?.showErrorInfo(desc, code)
                if(pageNo == 1){
                    iBaseView?.getShareSpaceFailed(true)
                }else{
                    iBaseView?.getShareSpaceFailed(false)
                }
            }
        })
    }

}
