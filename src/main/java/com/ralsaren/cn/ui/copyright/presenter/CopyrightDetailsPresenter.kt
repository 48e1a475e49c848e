package com.ralsaren.cn.ui.copyright.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ProveDetailsBean
import com.ralsaren.cn.common.ConfigOptions
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.copyright.api.CopyrightDetailsApi
import com.ralsaren.cn.ui.copyright.view.ICopyrightDetailsView
import com.ralsaren.cn.utils.AppUtils
import java.io.File

class CopyrightDetailsPresenter : BasePresenter2<CopyrightDetailsApi, ICopyrightDetailsView>() {

    /**
     * Looks up the real-name record for the user id that AppUtils holds when the call is made, and
     * hands the String in data straight to queryUserRealNameSuccess.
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

    /**
     * 申请版权
     */
    fun submitProve(productName: String?,
                    productTypeId: String?,
                    copyrightNotice: String?,
                    fileIds: String?,
                    documentFileType: String?,
                    documentFileSize: String?,
                    sourceFileSize: String?,
                    files: List<File>) {
        iBaseView.showLoadingDialog()
        val map = mapOf(
                "userId" to ConfigOptions.requestBody(AppUtils.userId),
                "productName" to ConfigOptions.requestBody(productName ?: ""),
                "productTypeId" to ConfigOptions.requestBody(productTypeId ?: ""),
                "copyrightNotice" to ConfigOptions.requestBody(copyrightNotice ?: "无"),
                "fileIds" to ConfigOptions.requestBody(fileIds ?: ""),
                "documentFileType" to ConfigOptions.requestBody(documentFileType ?: ""),
                "documentFileSize" to ConfigOptions.requestBody(documentFileSize ?: ""),
                "sourceFileSize" to ConfigOptions.requestBody(sourceFileSize ?: "")
        )
        // The files list is turned into parts that all use the name file, and these go in the same
        // request as the field map; the map is passed whatever the list holds.
        subscribe(api.addProve(map, AppUtils.createFileParts("file", files)),
                object : ResponseSubscriber<BaseResponse<OrderInfoBean>>() {
                    override fun onSuccess(productTypeBean: BaseResponse<OrderInfoBean>) {
                        iBaseView.hideLoadDialog()
                        iBaseView.orderSuccess(productTypeBean.data)
                    }

                    override fun onFailure(msg: String, code: Int) {
                        iBaseView.hideLoadDialog()
                        iBaseView.showErrorInfo(msg, code)
                    }

                })
    }

    /**
     * A null proveId is sent as an empty string instead of skipping the request, so the server
     * decides what an empty id returns. checkOrder2, deleteProve2 and resubmitProve make the same
     * substitution.
     */
    fun loadProveDetails(proveId: String?) {
        iBaseView.showLoadingDialog()
        subscribe(api.proveDetails(proveId ?: ""), object : ResponseSubscriber<BaseResponse<ProveDetailsBean>>() {
            override fun onSuccess(proveDetailsBean: BaseResponse<ProveDetailsBean>) {
                iBaseView.hideLoadDialog()
                iBaseView.proveDetailsSuccess(proveDetailsBean.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    /**
     * 查询版权申请订单
     */
    fun checkOrder2(proveId: String?) {
        iBaseView.showLoadingDialog()
        subscribe(api.checkOrder(proveId ?: ""), object : ResponseSubscriber<BaseResponse<OrderInfoBean>>() {
            override fun onSuccess(proveDetailsBean: BaseResponse<OrderInfoBean>) {
                iBaseView.hideLoadDialog()
                iBaseView.orderSuccess(proveDetailsBean.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    fun deleteProve2(proveId: String?) {
        iBaseView.showLoadingDialog()
        // The body is typed Any and never read: only success or failure matters, and
        // deleteProveSuccess takes no data.
        subscribe(api.deleteProve(proveId ?: ""), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(proveDetailsBean: BaseResponse<Any>) {
                iBaseView.hideLoadDialog()
                iBaseView.deleteProveSuccess()
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    /**
     * 重新提交版权申请
     */
    fun resubmitProve(proveId: String?) {
        iBaseView.showLoadingDialog()
        subscribe(api.proveResubmit(proveId ?: ""), object : ResponseSubscriber<BaseResponse<OrderInfoBean>>() {
            override fun onSuccess(orderInfoBean: BaseResponse<OrderInfoBean>) {
                iBaseView.hideLoadDialog()
                iBaseView.orderSuccess(orderInfoBean.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

}
