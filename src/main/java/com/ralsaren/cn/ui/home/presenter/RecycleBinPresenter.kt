/*
 * Drives the recycle bin screen. It loads pages of deleted HouseFileBean entries for the current
 * user, and it restores or permanently deletes a single entry by its warehouseRecycleId. Each call
 * shows the loading dialog, subscribes to the matching RecycleBinAPI request and reports the
 * outcome to IRecycleBinView.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.RecycleBinAPI
import com.ralsaren.cn.ui.home.view.IRecycleBinView
import com.ralsaren.cn.utils.AppUtils

class RecycleBinPresenter : BasePresenter2<RecycleBinAPI, IRecycleBinView>() {

    val pageSize = 20

    /**
     * recycleParentId defaults to "0" and pageSize to the 20 above. Every value is converted to a
     * string in the request map.
     */
    fun loadRecycleBinList(pageNo: Int, isPage: Int = 1, pageSize: Int = this.pageSize, recycleParentId: String = "0") {
        iBaseView?.showLoadingDialog()
        val map = mapOf("userId" to AppUtils.getUserId(), "recycleParentId" to recycleParentId, "pageNo" to pageNo.toString(), "isPage" to isPage.toString(), "pageSize" to pageSize.toString())
        subscribe(api.getRecycleBinList(map), object : ResponseSubscriber<BaseResponse<List<HouseFileBean>>>() {
            override fun onSuccess(response: BaseResponse<List<HouseFileBean>>) {
                // The second argument is true only for pageNo 1; for example, pageNo 3 passes
                // false.
                iBaseView.getRecycleBinListSuc(response.data, pageNo == 1)
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                // A failed load passes no message or code to the view, unlike restore and delete,
                // which forward both to showErrorInfo.
                iBaseView.getRecycleBinField()
                iBaseView?.hideLoadDialog()
            }
        })
    }

    fun restoreRecycleBinItem(warehouseRecycleId:String) {
        iBaseView?.showLoadingDialog()
        subscribe(api.restoreRecycleBin(AppUtils.getUserId(), warehouseRecycleId), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.restoreRecycleBinSuc()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
                iBaseView?.hideLoadDialog()
            }
        })
    }

    fun deleteRecycleBinItem(warehouseRecycleId:String) {
        iBaseView?.showLoadingDialog()
        subscribe(api.deleteRecycleBin(AppUtils.getUserId(), warehouseRecycleId), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(response: BaseResponse<Any>) {
                iBaseView.deleteRecycleBinSuc()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
                iBaseView?.hideLoadDialog()
            }
        })
    }
}
