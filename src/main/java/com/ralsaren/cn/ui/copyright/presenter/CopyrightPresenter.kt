package com.ralsaren.cn.ui.copyright.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.ProveBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.copyright.api.CopyrightApi
import com.ralsaren.cn.ui.copyright.view.ICopyrightView
import com.ralsaren.cn.utils.AppUtils

class CopyrightPresenter : BasePresenter2<CopyrightApi, ICopyrightView>() {
    /**
     * Default page size for both list calls when the caller gives none.
     */
    private val pageSize = 20
    /**
     * 查询用户认证
     */
    fun loadAuthStatus() {
        iBaseView.showLoadingDialog()
        val userId = AppUtils.userId
        subscribe(api.queryUserAuthStatus(userId), object : ResponseSubscriber<BaseResponse<String>>() {
            override fun onSuccess(orderResponseBaseResponse: BaseResponse<String>) {
                iBaseView.hideLoadDialog()
                iBaseView.queryAuthSuccess(orderResponseBaseResponse.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    /**
     * 获取版权申请列表
     */
    fun loadProveList(pageNo: Int?, userId: String = AppUtils.userId, isPage: Int = 1, pageSize: Int = this.pageSize) {
        // The pageSize parameter shadows this field, so the default this.pageSize picks up the
        // field's 20. Every value goes into the map as a string, so a null pageNo is sent as the
        // text null.
        iBaseView.showLoadingDialog()
        val map = mapOf(
                "userId" to userId,
                "isPage" to isPage.toString(),
                "pageSize" to pageSize.toString(),
                "pageNo" to pageNo.toString()
        )
        subscribe(api.proveList(map), object : ResponseSubscriber<BaseResponse<List<ProveBean>>>() {
            override fun onSuccess(prove: BaseResponse<List<ProveBean>>) {
                iBaseView.hideLoadDialog()
                // pageNo == 1 is the first-page flag: page 1 gives true, while page 2 or a null
                // pageNo gives false.
                iBaseView.proveListSuccess(prove.data, pageNo == 1)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    /**
     * 根据产品名搜索
     */
    fun searchProves(pageNo: Int?, productName: String?, userId: String = AppUtils.userId, isPage: Int = 1, pageSize: Int = this.pageSize) {
        iBaseView.showLoadingDialog()
        // Uses the same paging keys as loadProveList plus productName, where a null name becomes
        // an empty string.
        val map = mapOf(
                "userId" to userId,
                "isPage" to isPage.toString(),
                "pageSize" to pageSize.toString(),
                "pageNo" to pageNo.toString(),
                "productName" to (productName ?: "")
        )
        subscribe(api.searchProveList(map), object : ResponseSubscriber<BaseResponse<List<ProveBean>>>() {
            override fun onSuccess(prove: BaseResponse<List<ProveBean>>) {
                iBaseView.hideLoadDialog()
                iBaseView.searchSuccess(prove.data, pageNo == 1)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }
}
