/*
 * Loads a paged list of goods for a live room and deletes single goods, passing results to the
 * goods view. Paging uses a fixed page size of 20, also returned by getPageSize. Each list
 * callback passes pageNo == 1, so the view can tell a first-page result from a later page.
 * Deletion shows a loading dialog, hides it in both callbacks, and on success hands the page
 * number back.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.LivingRoomGoodsBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.space.api.LivingRoomGoodsAPI
import com.ralsaren.cn.ui.space.view.ILivingRoomGoodsView
import com.ralsaren.cn.utils.AppUtils

class LivingRoomGoodsPresenter : BasePresenter2<LivingRoomGoodsAPI, ILivingRoomGoodsView>() {
    private val pageSize = 20

    fun getPageSize() = pageSize

    fun loadLivingRoomGoods(spaceId: String, pageNo: Int) {
        // Every value is sent as a string; "isPage" is fixed at "1", so this request is always
        // paged.
        val map: MutableMap<String, String> = mutableMapOf(
            "userId" to AppUtils.userId,
            "spaceId" to spaceId,
            "pageNo" to pageNo.toString(),
            "isPage" to 1.toString(),
            "pageSize" to pageSize.toString()
        )
        subscribe(
            api.getLivingRoomGoodsList(map),
            object : ResponseSubscriber<BaseResponse<MutableList<LivingRoomGoodsBean>>>() {
                override fun onSuccess(response: BaseResponse<MutableList<LivingRoomGoodsBean>>?) {
                    // The response or its data may be null, and that null is passed to the view as
                    // is, not replaced by an empty list.
                    iBaseView.getLivingRoomGoodsSuccess(response?.data, pageNo == 1)

                }

                override fun onFailure(msg: String?, code: Int) {
                    iBaseView.showErrorInfo(msg, code)
                    iBaseView.getLivingRoomGoodsFailed(pageNo == 1)

                }
            }
        )
    }
    /**
     * pageNo is not sent to the server; it is only carried through to
     * deleteLivingRoomGoodsSuccess.
     */
    fun deleteLivingRoomGoods(goodsId: String,pageNo:Int) {
        iBaseView.showLoadingDialog()
        val map = mutableMapOf("goodsId" to goodsId)
        subscribe(api.commodityDelete(map), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.deleteLivingRoomGoodsSuccess(pageNo)
            }

            // The error is shown before the dialog is hidden, and the view gets no separate
            // delete-failed callback.
            override fun onFailure(msg: String?, code: Int) {
                iBaseView.showErrorInfo(msg, code)
                iBaseView.hideLoadDialog()
            }
        })
    }
}
