/*
 * Submits a user's ID card number, phone and name for a chain key identity check and reports to
 * IChainKeyVerificationIdCardView. A loading dialog covers the request and is hidden in both
 * callbacks before success is signalled or the server's message and code are shown.
 */
package com.ralsaren.cn.ui.chainkey.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.chainkey.api.ChainKeyVerificationIdCardApi
import com.ralsaren.cn.ui.chainkey.view.IChainKeyVerificationIdCardView

class ChainKeyVerificationIdCardPresenter : BasePresenter2<ChainKeyVerificationIdCardApi, IChainKeyVerificationIdCardView>() {

    fun verifyIdCard(userId: String, cardNum: String, phone: String, name: String) {
        // All four values are sent exactly as given, with no local check for empty input.
        val map = mapOf(
            "userId" to userId,
            "cardNum" to cardNum,
            "phone" to phone,
            "name" to name
        )
        iBaseView.showLoadingDialog()
        addSubscription(api.chainKeyCardCheck(map),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.chainKeyVertifyIdCardSuc()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }
}
