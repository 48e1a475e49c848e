/*
 * Looks up the result for a chain key by user id and key head id, and sends a regain request by
 * key head id, reporting to IFindKeyResultView. The lookup shows a loading dialog that both
 * callbacks hide. regainKey shows none and calls the view only on success.
 */
package com.ralsaren.cn.ui.chainkey.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.FindPwdResultBean
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.chainkey.api.FindKeyResultApi
import com.ralsaren.cn.ui.chainkey.view.IFindKeyResultView

class FindKeyResultPresenter : BasePresenter2<FindKeyResultApi, IFindKeyResultView>() {

    fun loadFindKeyResult(userId: String, keyHeadId: String) {
        val map = mapOf(
            "userId" to userId,
            "keyHeadId" to keyHeadId
        )
        iBaseView.showLoadingDialog()
        addSubscription(api.lookPwd(map),
            object : ResponseSubscriber<BaseResponse<FindPwdResultBean?>>() {
                override fun onSuccess(response: BaseResponse<FindPwdResultBean?>) {
                    iBaseView.hideLoadDialog()
                    // The result type is nullable, so the view receives null when the response
                    // carries no data.
                    iBaseView.getDataSuccess(response.data)
                }

                override fun onFailure(msg: String, code: Int) {
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                }
            })
    }

    fun regainKey(keyHeadId: String) {
        // keyHeadId goes to the api as a direct argument rather than inside a map.
        addSubscription(api.regainData(keyHeadId),
            object : ResponseSubscriber<BaseResponse<Any>>() {
                override fun onSuccess(response: BaseResponse<Any>) {
                    iBaseView?.regainSuc()
                }

                override fun onFailure(msg: String, code: Int) {
                }
            })
    }
}
