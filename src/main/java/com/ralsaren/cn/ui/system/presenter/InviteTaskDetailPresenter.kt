/*
 * Loads the detail of one invite task for the current user and shows a loading dialog while the
 * request runs.
 */
package com.ralsaren.cn.ui.system.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.system.api.InviteTaskDetailApi
import com.ralsaren.cn.ui.system.view.IInviteTaskDetailView
import com.ralsaren.cn.utils.AppHelper

class InviteTaskDetailPresenter : BasePresenter2<InviteTaskDetailApi, IInviteTaskDetailView>() {
    fun loadTaskDetail(taskListId: String) {
        iBaseView.showLoadingDialog()
        val params = mapOf("userId" to AppHelper.getUserId(), "id" to taskListId)
        // Both callbacks hide the dialog first. On error, the view gets the message and then a
        // failure call. If the response itself is null, responseData?.data passes null to the
        // view.
        subscribeWithCallbacks(this, getApi().giftInviteTaskListDetail(params), onSuccess = { responseData ->
            iBaseView.hideLoadDialog()
            iBaseView.getTaskDetailSuc(responseData?.data)
        }, onError = { msg, code ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
            iBaseView.getTaskDetailFailed()
        })
    }
}
