/*
 * Submits an activation request for the current user and reports the result to
 * IWareHouseActivateView, with the loading dialog shown while the request runs.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.WareHouseActivateAPI
import com.ralsaren.cn.ui.home.view.IWareHouseActivateView
import com.ralsaren.cn.utils.AppUtils

class WareHouseActivatePresenter : BasePresenter2<WareHouseActivateAPI, IWareHouseActivateView>() {

    /**
     * 申请激活
     */
    fun applyActivate2() {

        iBaseView?.showLoadingDialog()

        // The response is typed BaseResponse<Int>, but its data is never read, because
        // applyActivateSuc takes no arguments. Only success or failure reaches the view.
        addSubscription(apiService.applyActivate(AppUtils.instance.getUserId()), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<Int>>(){
            override fun onSuccess(response: BaseResponse<Int>) {

                iBaseView.applyActivateSuc()
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })
    }

}
