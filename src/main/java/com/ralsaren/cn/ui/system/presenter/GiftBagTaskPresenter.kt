/*
 * Loads pages of gift-invite tasks and deletes single tasks through the presenter's API, passing
 * each result to the bound view. Both requests send the current user id from AppHelper and report
 * their outcome through subscribeWithCallbacks.
 */
package com.ralsaren.cn.ui.system.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.GiftBagTaskBean
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.system.api.GiftBagTaskApi
import com.ralsaren.cn.ui.system.view.IGiftBagTaskView
import com.ralsaren.cn.utils.AppHelper

class GiftBagTaskPresenter : BasePresenter2<GiftBagTaskApi, IGiftBagTaskView>() {
    /**
     * Default page size, used by loadTaskList when the caller gives none.
     */
    val pageSize = 20

    /**
     * The view is told whether this was the first page through pageNo == 1. For example, pageNo 3
     * with the default size sends pageSize "20", pageNo "3" and isPage "1", and both the success
     * and failure calls get false.
     */
    fun loadTaskList(pageNo: Int, pageSize: Int = this.pageSize, isPage: Int = 1) {
        val params = mapOf("userId" to AppHelper.getUserId(),
                "pageSize" to pageSize.toString(),
                "pageNo" to pageNo.toString(),
                "isPage" to isPage.toString())
        subscribeWithCallbacks(this, getApi().giftInviteTaskList(params), onSuccess = { responseData ->
            iBaseView.getTaskSuc(responseData.data, pageNo == 1)
        }, onError = { msg, code ->
            iBaseView.showErrorInfo(msg, code)
            iBaseView.getTaskFailed(pageNo == 1)
        })
    }

    fun deleteTask(bean: GiftBagTaskBean) {
        iBaseView.showLoadingDialog()
        // bean.id!! throws before any request is sent if the bean has no id. On success, the same
        // bean instance is handed back to deleteTaskSuc.
        subscribeWithCallbacks(this, getApi().deleteInviteTask(AppHelper.getUserId(), bean.id!!), onSuccess = {
            iBaseView.hideLoadDialog()
            iBaseView.deleteTaskSuc(bean)
        },onError = {msg,code ->
            iBaseView.showErrorInfo(msg,code)
            iBaseView.hideLoadDialog()
        })
    }
}
