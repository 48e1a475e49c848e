/*
 * Sends a chain key's label, password, confirmation value and remark to the server for
 * verification, then reports the outcome to IAddChainKeyView. A loading dialog is shown before the
 * request and hidden in both callbacks. After that the view gets either chainKeyVertifySuc or the
 * server's message and code.
 */
package com.ralsaren.cn.ui.chainkey.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.chainkey.api.AddChainKeyApi
import com.ralsaren.cn.ui.chainkey.view.IAddChainKeyView

class AddChainKeyPresenter : BasePresenter2<AddChainKeyApi, IAddChainKeyView>() {

    fun verifyChainKey(userId: String, labelContent: String, password: String, remark: String?, checkPasswrod: String) {
        // A null remark is sent as an empty string, so the map always holds all five keys.
        val map = mapOf(
            "userId" to userId,
            "labelContent" to labelContent,
            "password" to password,
            "remark" to (remark ?: ""),
            "checkPasswrod" to checkPasswrod
        )
        iBaseView.showLoadingDialog()
        addSubscription(api.chainKeyVertify(map),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    iBaseView.hideLoadDialog()
                    iBaseView.chainKeyVertifySuc()
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }
}
