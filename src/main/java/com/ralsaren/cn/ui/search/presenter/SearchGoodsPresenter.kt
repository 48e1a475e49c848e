/*
 * Runs one page of a goods search. search builds the request map, calls searchGoodsByStroll when
 * isStroll is true and searchGoods otherwise, then subscribes and reports results to
 * ISearchGoodsView. Only page 1 shows and hides the loading dialog, and page 1 is reported to the
 * view with the flag true.
 */
package com.ralsaren.cn.ui.search.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.search.api.SearchGoodSAPI
import com.ralsaren.cn.ui.search.view.ISearchGoodsView

class SearchGoodsPresenter : BasePresenter2<SearchGoodSAPI, ISearchGoodsView>() {
    /**
     * Default page size used when search is called without pageSize.
     */
    val pageSize = 20

    fun search(userId: String = "",
               state: Int = 1,
               pageSize: Int = this.pageSize,
               pageNo: Int,
               condition: String,
               isPage: Int = 1,
               spaceType: Int = 1,
               isStroll : Boolean = false) {

        // spaceType is sent as a string, while the other numbers are sent as Int.
        val map = mapOf("userId" to userId,
                "state" to state,
                "pageSize" to pageSize,
                "pageNo" to pageNo,
                "condition" to condition,
                "isPage" to isPage,
                "spaceType" to spaceType.toString())

        val observable = if (isStroll) api.searchGoodsByStroll(map) else api.searchGoods(map)

        // Later pages load without a dialog, so only page 1 needs to hide it afterwards.
        if (pageNo == 1) {
            iBaseView.showLoadingDialog()
        }
        subscribe(observable, object : ResponseSubscriber<BaseResponse<List<CommodityInfoBean>>>() {
            override fun onSuccess(response: BaseResponse<List<CommodityInfoBean>>) {
                if (pageNo == 1) {
                    iBaseView?.searchGoodsSuccess(response.data, true)
                    iBaseView.hideLoadDialog()
                } else {
                    iBaseView?.searchGoodsSuccess(response.data, false)
                }
            }

            override fun onFailure(message: String?, code: Int) {
                // Every failure shows the error message first, then reports a failure flagged true
                // only for page 1.
                iBaseView?.showErrorInfo(message, code)
                if (pageNo == 1) {
                    iBaseView?.searchGoodsFailed(true)
                    iBaseView.hideLoadDialog()
                } else {
                    iBaseView?.searchGoodsFailed(false)
                }
            }
        })
    }
}
