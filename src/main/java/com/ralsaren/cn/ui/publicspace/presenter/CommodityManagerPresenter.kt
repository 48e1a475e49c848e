/*
 * Drives a goods-management screen: it fetches one page of the current user's goods in a space,
 * marks a goods item as sold out, and deletes a goods item, reporting each outcome to the view.
 * Every method builds string parameters, passes the API call with a ResponseSubscriber to
 * subscribe, and answers through iBaseView in onSuccess or onFailure. The paged load sends its
 * parameters as a JSON body and passes the view a flag that is true only for page 1. The two edit
 * calls show a loading dialog first, hide it in both callbacks, and pass the item and its position
 * back on success.
 */
package com.ralsaren.cn.ui.publicspace.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.common.ConfigOptions
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.publicspace.api.CommodityMangerAPI
import com.ralsaren.cn.ui.publicspace.view.ICommodityManagerView
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.greendao.biz.CommonConfigBiz

class CommodityManagerPresenter : BasePresenter2<CommodityMangerAPI, ICommodityManagerView>() {
    /**
     * Default page size of 20. loadUserGoods uses it when no pageSize is given, and getPageSize
     * returns it.
     */
    private val pageSize = 20
    fun getPageSize(): Int {
        return pageSize
    }

    /**
     * Requests one page of goods in spaceId. All numbers are sent as decimal strings, so pageNo 3
     * with the default size becomes pageNo "3" and pageSize "20".
     */
    fun loadUserGoods(
            isPage: Int, pageNo: Int, spaceId: String, pageSize:Int=this.pageSize
    ) {
        val params = HashMap<String, String>()
        // The user id is read from the stored common config under "user_id", not passed in, so
        // this lists the goods of whichever user is saved there.
        params["userId"] = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        params["pageSize"] = pageSize.toString()
        params["pageNo"] = pageNo.toString()
        params["spaceId"] = spaceId
        params["isPage"] = isPage.toString()
        // Unlike the other two calls here, the parameters go out as one JSON request body built
        // from the map.
        val reqBody = ConfigOptions.requestBody(JsonUtils.toJson2(params))
        subscribe(
                getApi().getGoodsByUser(reqBody),
                object : ResponseSubscriber<BaseResponse<List<SpaceCommodityInfoBean>>>() {
                    override fun onSuccess(response: BaseResponse<List<SpaceCommodityInfoBean>>) {
                        // The flag is true only when pageNo is 1. Any other page number, including
                        // 0 or a negative number, passes false.
                        if (pageNo == 1) {
                            iBaseView.getGoodsSuccess(response.data, true)
                        } else {
                            iBaseView.getGoodsSuccess(response.data, false)
                        }
                    }

                    // On failure the error is shown first, and then getGoodsFailed gets the same
                    // first-page flag as the success path.
                    override fun onFailure(msg: String?, code: Int) {
                        iBaseView.showErrorInfo(msg, code)
                        if (pageNo == 1) {
                            iBaseView.getGoodsFailed(true)
                        } else {
                            iBaseView.getGoodsFailed(false)
                        }
                    }
                })
    }

    /**
     * Shows the loading dialog, then asks the server to mark goodsId as sold out for userId. item
     * and position are not sent; they are only handed back to commoditySoldOutSuc.
     */
    fun markCommoditySoldOut(userId: String,goodsId: String,item: SpaceCommodityInfoBean,position:Int) {
        iBaseView.showLoadingDialog()
        val options = mapOf<String, String>(
            "userId" to userId,
            "goodsId" to goodsId
        )
        subscribe(
                getApi().commoditySoldOut(options),
                        object : ResponseSubscriber<BaseResponse<Any>>() {
                            override fun onSuccess(response: BaseResponse<Any>) {
                                iBaseView.hideLoadDialog()
                                iBaseView.commoditySoldOutSuc(item,position)
                            }

                            // The error is shown before the dialog is hidden, so the dialog does
                            // not stay open after a failed request.
                            override fun onFailure(msg: String?, code: Int) {
                                iBaseView.showErrorInfo(msg, code)
                                iBaseView.hideLoadDialog()
                            }
                        })
    }
    /**
     * Same flow as markCommoditySoldOut, but it sends only goodsId. On success the view receives
     * the item and its position; on failure it gets the error, and the dialog is hidden either
     * way.
     */
    fun deleteCommodity(goodsId: String, item: SpaceCommodityInfoBean, position: Int) {
        iBaseView.showLoadingDialog()
        val options = mapOf<String, String>(
            "goodsId" to goodsId
        )
        subscribe(
            getApi().commodityDelete(options),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.commodityDeleteSuc(item, position)
                }

                override fun onFailure(msg: String?, code: Int) {
                    iBaseView.showErrorInfo(msg, code)
                    iBaseView.hideLoadDialog()
                }
            })
    }
}
