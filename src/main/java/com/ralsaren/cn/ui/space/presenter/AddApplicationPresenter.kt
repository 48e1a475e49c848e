/*
 * Presenter that loads a space's applications and adds or removes an app share for a target,
 * reporting to an IAddApplicationView. Each call builds a string map that includes the current
 * user id and passes the API Observable to subscribeWithCallbacks with success and failure
 * lambdas. Adding and deleting show a loading dialog and hide it on both outcomes; the list load
 * shows none.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.ApplicationItemBean
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.space.api.AddApplicationAPI
import com.ralsaren.cn.ui.space.view.IAddApplicationView
import com.ralsaren.cn.utils.AppUtils

class AddApplicationPresenter : BasePresenter2<AddApplicationAPI, IAddApplicationView>() {

    fun getAllSpaceApps(spaceId: String) {
        val map = mapOf(
                "userId" to AppUtils.instance.getUserId(),
                "spaceId" to spaceId,
                "isPage" to 0.toString())
        subscribeWithCallbacks(this, api.getAllSpaceApp(map), {
            iBaseView.getApplicationSuccess(it.data)
        }, { msg: String, i: Int ->
            iBaseView.showErrorInfo(msg, i)
            // On failure, the view gets both the error and a separate failed signal.
            iBaseView.getApplicationFailed()
        })
    }
    /***
     * [targetId]好友id或群id
     * [spaceId]空间id
     */
    fun addAppShare2(spaceId: String, targetId: String, item: ApplicationItemBean, position: Int) {
        iBaseView.showLoadingDialog()
        // shareType is fixed at 2; targetId may be a friend id or a group id.
        val map = mapOf("userId" to AppUtils.instance.getUserId(),
                "spaceId" to spaceId,
                "shareType" to 2.toString(),
                "targetId" to targetId)
        subscribeWithCallbacks(this, api.addAppShare(map), {
            iBaseView.hideLoadDialog()
            // Mutates the caller's item with the returned groupChatMsg before notifying the view;
            // null data sets it to null.
            item.groupChatMsg = it.data?.groupChatMsg
            // A missing id is passed to the view as an empty string.
            iBaseView.addAppShareSuc(it.data?.id ?: "", item, position)
        }, { msg: String, i: Int ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, i)
        })
    }

    fun deleteAppShare2(spaceShareId: String, item: ApplicationItemBean, position: Int) {
        iBaseView.showLoadingDialog()
        val map = mapOf("userId" to AppUtils.instance.getUserId(), "spaceShareId" to spaceShareId)
        // On success, the same item and position are handed back unchanged.
        subscribeWithCallbacks(this, api.deleteAppShare(map), {
            iBaseView.hideLoadDialog()
            iBaseView.deleteAppShareSuc(item, position)
        }, { msg: String, i: Int ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, i)
        })
    }


}
