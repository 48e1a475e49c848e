/*
 * Sends the current user's new remark for a friend to the server. On success, the same friendMark
 * is handed back to the view so it can show the new value without reloading. Any failure goes to
 * showErrorInfo.
 */
package com.ralsaren.cn.ui.user.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.user.api.SetFriendMarkAPI
import com.ralsaren.cn.ui.user.view.ISetFriendMarkView
import com.ralsaren.cn.utils.AppUtils

class FriendMarkPresenter : BasePresenter2<SetFriendMarkAPI, ISetFriendMarkView>() {
    /**
     * 修改好友备注
     */
    fun updateFriendMark2(friendId: String, friendMark: String) {
        iBaseView?.showLoadingDialog()

        val map = mapOf(
            "userId" to AppUtils.instance.getUserId(),
            "friendId" to friendId,
            "friendMark" to friendMark
        )

        subscribeWithCallbacks(
            this,
            serviceApi.updateFriendMark(map),
            { response: BaseResponse<Any> ->
                iBaseView?.hideLoadDialog()
                // The view gets the argument it was called with, not anything read from the
                // response.
                iBaseView.updateFriendMarkSuc(friendMark)
            },
            { msg: String, code: Int ->
                iBaseView?.hideLoadDialog()
                iBaseView?.showErrorInfo(msg, code)
            }
        )
    }
}
