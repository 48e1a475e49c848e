/*
 * Fetches the current user's profile once for each loadUserInfo call and passes it to
 * IWareHouseMyView, with the loading dialog shown while the request runs.
 */
package com.ralsaren.cn.ui.home.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.WareHouseUserInfo
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.home.api.WareHouseMyAPI
import com.ralsaren.cn.ui.home.view.IWareHouseMyView
import com.ralsaren.cn.utils.AppUtils

class WareHouseMyPresenter : BasePresenter2<WareHouseMyAPI, IWareHouseMyView>() {

    /**
     * 获取用户信息
     */
    fun loadUserInfo() {

        iBaseView?.showLoadingDialog()

        // The WareHouseUserInfo in response.data is forwarded unchanged. The dialog is hidden only
        // after getUserInfoSuc or showErrorInfo returns.
        addSubscription(apiService.getUserInfo(AppUtils.instance.getUserId()), object : com.ralsaren.cn.http.subscriber.ResponseSubscriber<BaseResponse<WareHouseUserInfo>>(){
            override fun onSuccess(response: BaseResponse<WareHouseUserInfo>) {
                iBaseView.getUserInfoSuc(response.data)
                iBaseView?.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {

                iBaseView.showErrorInfo(msg,code)
                iBaseView?.hideLoadDialog()
            }
        })
    }


}
