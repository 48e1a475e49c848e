package com.ralsaren.cn.ui.copyright.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.WorkTypeBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.copyright.api.CopyrightEditApi
import com.ralsaren.cn.ui.copyright.view.ICopyrightEditView
import com.ralsaren.cn.utils.AppUtils

class CopyrightEditPresenter : BasePresenter2<CopyrightEditApi, ICopyrightEditView>() {

    /**
     * Sends no arguments and no paging keys, and hands the whole WorkTypeBean list in data to
     * getProductTypeSuccess in one callback.
     */
    fun loadProductTypes() {
        iBaseView.showLoadingDialog()
        subscribe(api.productTypeList(), object : ResponseSubscriber<BaseResponse<List<WorkTypeBean>>>() {
            override fun onSuccess(productTypeBean: BaseResponse<List<WorkTypeBean>>) {
                iBaseView.hideLoadDialog()
                iBaseView.getProductTypeSuccess(productTypeBean.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    /**
     * Makes the same request, with the same callbacks, as loadRealName in the details presenter,
     * keyed by AppUtils.userId at call time.
     */
    fun loadRealName() {
        iBaseView.showLoadingDialog()
        subscribe(api.queryUserRealNameIdNum(AppUtils.userId), object : ResponseSubscriber<BaseResponse<String>>() {
            override fun onSuccess(data: BaseResponse<String>) {
                iBaseView.hideLoadDialog()
                iBaseView.queryUserRealNameSuccess(data.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

}
