package com.ralsaren.cn.ui.copyright.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.bean.ProveSuccessBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.copyright.api.CopyrightSuccessApi
import com.ralsaren.cn.ui.copyright.view.ICopyrightSuccessView
import com.ralsaren.cn.utils.AppUtils

class CopyrightSuccessPresenter : BasePresenter2<CopyrightSuccessApi, ICopyrightSuccessView>() {
    private val pageSize = 20
    /**
     * Exposes the field that every paging call here sends as pageSize, unless loadSuccessList is
     * given another size.
     */
    fun getPageSize(): Int {
        return pageSize
    }

    /**
     * 获取版权成功列表
     */
    fun loadSuccessList(pageNo: Int?, userId: String = AppUtils.userId, isPage: Int = 1, pageSize: Int = this.pageSize) {
        iBaseView.showLoadingDialog()
        val map = mapOf(
                "userId" to userId,
                "isPage" to isPage.toString(),
                "pageSize" to pageSize.toString(),
                "pageNo" to pageNo.toString()
        )
        subscribe(api.successList(map), object : ResponseSubscriber<BaseResponse<List<ProveSuccessBean>>>() {
            override fun onSuccess(prove: BaseResponse<List<ProveSuccessBean>>) {
                iBaseView.hideLoadDialog()
                iBaseView.getSuccessList(prove.data, pageNo == 1)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    /**
     * 版权申请分支创建成功列表
     */
    fun loadBranchList(proveId: String?) {
        iBaseView.showLoadingDialog()
        // Sends only the id, with null turned into an empty string, and no paging keys.
        subscribe(api.proveBranchList(proveId ?: ""), object : ResponseSubscriber<BaseResponse<List<ProveSuccessBean>>>() {
            override fun onSuccess(prove: BaseResponse<List<ProveSuccessBean>>) {
                iBaseView.hideLoadDialog()
                iBaseView.proveBranchSuccessList(prove.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    /**
     * 版权分支附件列表
     */
    fun loadProveFilesByType(proveId: String?, type: Int?, pageNo: Int?) {
        iBaseView.showLoadingDialog()
        // isPage is fixed at 0 here, while the other calls send 1, yet pageSize and pageNo are
        // still included. type and pageNo go through toString, so a null is sent as the text null.
        val map = mapOf(
                "proveId" to (proveId ?: ""),
                "type" to type.toString(),
                "isPage" to 0.toString(),
                "pageSize" to pageSize.toString(),
                "pageNo" to pageNo.toString()
        )
        subscribe(api.proveFilesByType(map), object : ResponseSubscriber<BaseResponse<List<HouseFileBean>>>() {
            override fun onSuccess(prove: BaseResponse<List<HouseFileBean>>) {
                iBaseView.hideLoadDialog()
                iBaseView.proveFilesByTypeSuccess(prove.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    /**
     * 版权成功搜索
     */
    fun searchProveSuccess(proveName: String?, pageNo: Int?) {
        iBaseView.showLoadingDialog()
        // userId is always the current AppUtils user, isPage is 1 and the page size is the class
        // field. Unlike searchProves, the name key here is proveName.
        val map = mapOf(
                "proveName" to (proveName ?: ""),
                "userId" to AppUtils.userId,
                "isPage" to 1.toString(),
                "pageSize" to pageSize.toString(),
                "pageNo" to pageNo.toString()
        )
        subscribe(api.searchProveSuccessList(map), object : ResponseSubscriber<BaseResponse<List<ProveSuccessBean>>>() {
            override fun onSuccess(prove: BaseResponse<List<ProveSuccessBean>>) {
                iBaseView.hideLoadDialog()
                iBaseView.getSuccessList(prove.data, pageNo == 1)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }
}
