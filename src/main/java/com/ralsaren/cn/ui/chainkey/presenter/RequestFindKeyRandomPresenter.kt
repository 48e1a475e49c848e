/*
 * Sends an agree request for a message, carrying user id, message id, status and a random code,
 * and reports to IRequestFindKeyRandomView. The loading dialog shown first is hidden in both
 * callbacks before agreeSuc or the error is passed on.
 */
package com.ralsaren.cn.ui.chainkey.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.chainkey.api.RequestFindKeyRandomApi
import com.ralsaren.cn.ui.chainkey.view.IRequestFindKeyRandomView

class RequestFindKeyRandomPresenter : BasePresenter2<RequestFindKeyRandomApi, IRequestFindKeyRandomView>() {

    fun agreeRequest(userId: String, msgId: String, status: String, randomCode: String) {
        // Unlike the refuse request, this map also carries randomCode; every value is sent as
        // given.
        val map = mapOf(
            "userId" to userId,
            "msgId" to msgId,
            "status" to status,
            "randomCode" to randomCode
        )
        iBaseView.showLoadingDialog()
        addSubscription(api.agree(map),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.agreeSuc()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }
}
