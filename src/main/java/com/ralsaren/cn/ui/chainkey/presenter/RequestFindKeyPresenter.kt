/*
 * Sends a refuse request for a message, carrying user id, message id and status, and reports to
 * IRequestFindKeyView. A loading dialog covers the request and is hidden in both callbacks.
 */
package com.ralsaren.cn.ui.chainkey.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.chainkey.api.RequestFindKeyApi
import com.ralsaren.cn.ui.chainkey.view.IRequestFindKeyView

class RequestFindKeyPresenter : BasePresenter2<RequestFindKeyApi, IRequestFindKeyView>() {

    fun refuseRequest(userId: String, msgId: String, status: String) {
        // status is forwarded as given; the presenter neither sets nor checks its value.
        val map = mapOf(
            "userId" to userId,
            "msgId" to msgId,
            "status" to status
        )
        iBaseView.showLoadingDialog()
        addSubscription(api.refuse(map),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.refuseSuc()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }
}
