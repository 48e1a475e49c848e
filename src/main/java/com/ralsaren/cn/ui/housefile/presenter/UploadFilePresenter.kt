/*
 * Runs the upload screen's folder-creation and capacity-check calls. Each method shows the loading
 * dialog, sends one request through serviceApi and hides the dialog on both success and failure. A
 * success goes to its own IUploadFileView callback, and a failure goes to showErrorInfo.
 */
package com.ralsaren.cn.ui.housefile.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.housefile.api.HouseFileServiceAPI
import com.ralsaren.cn.ui.housefile.view.IUploadFileView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.model.TransferModel

class UploadFilePresenter : BasePresenter2<HouseFileServiceAPI, IUploadFileView>() {

    /**
     * The user id comes from CommonConfigBiz under "user_id". The String in the response data is
     * passed to the view as is.
     */
    fun createFolder(fileName: String, parentId: String) {
        iBaseView.showLoadingDialog()
        request(
            serviceApi.createFolder(
                CommonConfigBiz.getInstance().getStringCommonConfig(
                    "user_id"
                ), fileName, parentId
            ),
            object : ResponseSubscriber<BaseResponse<String>>() {
                override fun onSuccess(listBaseResponse: BaseResponse<String>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.createFolderSuccess(listBaseResponse.data)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    /**
     * transferModel is not sent; it is handed back to the view with the server's Boolean answer.
     */
    fun checkCapacity(capacity: Long?, transferModel: MutableList<TransferModel>) {
        iBaseView.showLoadingDialog()
        val map = mapOf(
            "userId" to AppUtils.instance.getUserId(),
            "capacity" to capacity.toString()
        )
        request(serviceApi.capacityCheck(map),
            object : ResponseSubscriber<BaseResponse<Boolean>>() {
                override fun onSuccess(result: BaseResponse<Boolean>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.judgeCapacitySuccess(result.data, transferModel)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }
}
