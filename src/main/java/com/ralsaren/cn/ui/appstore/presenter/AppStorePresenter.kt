/*
 * Sends three app-store requests through api and reports each result to the IAppStoreView. Each
 * method builds a parameter map, subscribes using BasePresenter2's subscribe, and on success
 * passes the response data to the view, or null when the response is null. On failure, every
 * request shows the error message and code and then calls getAppStoreDataFailed. Search and add
 * show a loading dialog first and hide it on both outcomes, while the initial load shows none.
 */
package com.ralsaren.cn.ui.appstore.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.AppStoreBean
import com.ralsaren.cn.bean.AppStoreReq
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.appstore.api.AppStoreApi
import com.ralsaren.cn.ui.appstore.view.IAppStoreView

class AppStorePresenter : BasePresenter2<AppStoreApi, IAppStoreView>() {

    fun loadAppStore(userId: String) {
        val map = mapOf("userId" to userId)
        subscribe(api.getAppstore(map), object : ResponseSubscriber<BaseResponse<AppStoreReq>>() {
            override fun onSuccess(response: BaseResponse<AppStoreReq>?) {
                iBaseView.getAppStoreDataSuc(response?.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
                iBaseView.getAppStoreDataFailed()
            }
        })
    }

    fun searchAppStore(userId: String, appName: String) {
        iBaseView.showLoadingDialog()
        val map = mapOf("userId" to userId, "appName" to appName)
        subscribe(api.getAppstoreSearch(map), object : ResponseSubscriber<BaseResponse<List<AppStoreBean>>>() {
            override fun onSuccess(response: BaseResponse<List<AppStoreBean>>?) {
                iBaseView.hideLoadDialog()
                iBaseView.getAppStoreSearchDataSuc(response?.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
                iBaseView.getAppStoreDataFailed()
            }
        })
    }

    /**
     * bean and index are not sent to the server. The callback keeps them and hands them back to
     * appStoreAddSuc, so the view knows which item the result belongs to.
     */
    fun addAppStore(userId: String, appId: String, bean: AppStoreBean?, index: Int?) {
        iBaseView.showLoadingDialog()
        val map = mapOf("userId" to userId, "appId" to appId)
        subscribe(api.appstoreAdd(map), object : ResponseSubscriber<BaseResponse<List<AppStoreBean>>>() {
            override fun onSuccess(response: BaseResponse<List<AppStoreBean>>?) {
                iBaseView.hideLoadDialog()
                iBaseView.appStoreAddSuc(response?.data, bean, index)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
                // A failed add reports through the same failure callback as a failed load or
                // search.
                iBaseView.getAppStoreDataFailed()
            }

        })
    }
}
