/*
 * Loads the silenced members of a space through SpeechStateApi and passes them to the view as a
 * mutable list. A loading dialog is shown while the request runs.
 */
package com.ralsaren.cn.ui.chat.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.chat.api.SpeechStateApi
import com.ralsaren.cn.ui.chat.view.ISpeechStateView
import com.ralsaren.cn.utils.AppUtils

class SpeechStatePresenter : BasePresenter2<SpeechStateApi, ISpeechStateView>() {

    /**
     * type defaults to 1 and userId defaults to the current user, and both are sent as strings.
     */
    fun loadSilentMembers(spaceId: String, type: Int = 1, userId: String = AppUtils.instance.currentUserId()) {
        val map = mapOf(
                "spaceId" to spaceId,
                "type" to type.toString(),
                "userId" to userId
        )
        iBaseView.showLoadingDialog()
        // A null data field becomes an empty mutable list, so the view never receives null.
        subscribeWithCallbacks(this, api.querySilentMember(map), onSuccess = {
            iBaseView.getDataSuccess(it.data?.toMutableList() ?: mutableListOf())
            iBaseView.hideLoadDialog()
        }, onError = { msg, code ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg,code)
        })
    }
}
