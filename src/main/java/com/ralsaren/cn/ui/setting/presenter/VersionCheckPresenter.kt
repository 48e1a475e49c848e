/*
 * Asks the server for the latest app version and hands the returned VersionCheckBean to the
 * settings view, or the error message and code on failure, closing the loading dialog either way.
 */
package com.ralsaren.cn.ui.setting.presenter

import com.ralsaren.cn.bean.VersionCheckBean
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.setting.api.SuggestAPI
import com.ralsaren.cn.ui.setting.view.ISettingView

class VersionCheckPresenter: BasePresenter2<SuggestAPI, ISettingView>() {


    fun checkVersion2() {
        iBaseView?.showLoadingDialog()
        // osType is sent as the string "1", and the value is fixed for every call.
        val map = mapOf("osType" to 1.toString())
        subscribe(serviceApi.checkVersion(map),object : ResponseSubscriber<BaseResponse<VersionCheckBean>>(){
            override fun onSuccess(orderResponseBaseResponse: BaseResponse<VersionCheckBean>) {
                iBaseView.checkVersionSuc(orderResponseBaseResponse.data)
                iBaseView.hideLoadDialog()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView?.showErrorInfo(msg, code)
                iBaseView.hideLoadDialog()
            }
        })
    }
}
