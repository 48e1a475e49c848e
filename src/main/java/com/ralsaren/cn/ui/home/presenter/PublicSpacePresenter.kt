/*
 * Loads and searches public space listings page by page. The type passed in picks the listing, and
 * search can use either of two endpoints. Both methods turn pageNo into a first-page flag and
 * report through the same getShareSpaceSuc and getShareSpaceFailed callbacks. The view therefore
 * handles load results and search results the same way.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.PublicSpaceAPI
import com.ralsaren.cn.ui.home.view.IPublicSpaceView
import com.ralsaren.cn.base.BasePresenter2

class PublicSpacePresenter : BasePresenter2<PublicSpaceAPI, IPublicSpaceView>() {

    val pageSize = 10

    /**
     * type is sent as text, so type 2 becomes "2". pageSize and pageNo stay Int when passed to
     * getShareSpace.
     */
    fun loadShareSpace(type: Int, userId: String, pageNo: Int, pageSize: Int = this.pageSize, isPage: Int = 1) {
        subscribe(api.getShareSpace(type.toString(), userId, pageSize, pageNo, isPage), object : ResponseSubscriber<BaseResponse<List<CommodityInfoBean>>>() {
            override fun onSuccess(baseResponse: BaseResponse<List<CommodityInfoBean>>) {
                if (pageNo == 1) {
                    iBaseView?.getShareSpaceSuc(baseResponse.data, true)
                } else {
                    iBaseView?.getShareSpaceSuc(baseResponse.data, false)
                }
            }

            override fun onFailure(desc: String, code: Int) {
                iBaseView?.showErrorInfo(desc, code)
                if (pageNo == 1) {
                    iBaseView?.getShareSpaceFailed(true)
                } else {
                    iBaseView?.getShareSpaceFailed(false)
                }
            }
        })
    }

    /**
     * pageNo and condition have no defaults and come after parameters that do, so callers must
     * name them whenever they skip any of the earlier defaulted parameters.
     */
    fun searchSpace2(userId: String, state: Int = 1, pageSize : Int = this.pageSize,
                     pageNo : Int, condition : String, isPage : Int = 1, spaceType : Int = 1, isStroll : Boolean = false) {
        // Only spaceType is turned into a String here; the other values keep the Int or String
        // types they were given.
        val params = mutableMapOf("userId" to userId, "state" to state, "pageSize" to pageSize, "pageNo" to pageNo,
                            "condition" to condition, "isPage" to isPage, "spaceType" to spaceType.toString())
        // isStroll picks the endpoint. Both endpoints take the same params and report to the same
        // callbacks, so results look the same to the view.
        val observable = if (isStroll) api.searchSpaceByStroll(params) else  api.searchSpace(params)
        subscribe(observable, object : ResponseSubscriber<BaseResponse<List<CommodityInfoBean>>>() {
            override fun onSuccess(baseResponse: BaseResponse<List<CommodityInfoBean>>) {
                if (pageNo == 1) {
                    iBaseView?.getShareSpaceSuc(baseResponse.data, true)
                } else {
                    iBaseView?.getShareSpaceSuc(baseResponse.data, false)
                }
            }

            // desc is nullable in this override and is passed on to showErrorInfo unchanged.
            override fun onFailure(desc: String?, code: Int) {
                iBaseView?.showErrorInfo(desc, code)
                if (pageNo == 1) {
                    iBaseView?.getShareSpaceFailed(true)
                } else {
                    iBaseView?.getShareSpaceFailed(false)
                }
            }
        })
    }
}
