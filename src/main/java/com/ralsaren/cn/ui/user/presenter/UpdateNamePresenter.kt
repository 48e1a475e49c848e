/*
 * Sends the new nickname along with the current user id. On success it saves the nickname locally,
 * then hides the loading dialog and calls updateNameSuc. On failure it hides the dialog and shows
 * the error.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.PersonalServiceAPI
import com.ralsaren.cn.ui.user.view.IUpdateNameView
import com.ralsaren.cn.utils.AppUtils

/**
 * 修改昵称
 */
class UpdateNamePresenter : BasePresenter2<PersonalServiceAPI, IUpdateNameView>() {

    fun updateName(nickname: String) {
        // The user id is read from AppUtils each time this runs, so it always belongs to whoever
        // is signed in at that moment.
        val params = mapOf("userId" to AppUtils.instance.getUserId(), "nickname" to nickname)
        iBaseView.showLoadingDialog()
        subscribe(serviceApi.updateName(params), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(response: BaseResponse<Any>) {
                // The new nickname is stored before the view is told, so pages refreshing on the
                // update message read the new value.
                AppUtils.instance.saveNickname(nickname)
                iBaseView.hideLoadDialog()
                iBaseView.updateNameSuc()
            }

            // A failed request leaves the locally saved nickname unchanged.
            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }
}
