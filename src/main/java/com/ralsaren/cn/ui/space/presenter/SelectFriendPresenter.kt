/*
 * Loads the members of a space for a friend-picking screen and hands them to the view. A loading
 * dialog is shown first, and both callbacks hide it again.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.space.api.SelectFriendApi
import com.ralsaren.cn.ui.space.view.ISelectFriendView
import com.ralsaren.cn.utils.AppHelper

//空间成员内部的联系人列表
class SelectFriendPresenter : BasePresenter2<SelectFriendApi, ISelectFriendView>() {
    fun searchSpaceFriends(spaceId: String, searchStr: String = "") {
        iBaseView.showLoadingDialog()
        val map = mapOf("spaceId" to spaceId,
                "searchStr" to searchStr,
                "sendUid" to AppHelper.getUserId())
        // searchStr defaults to an empty string and is sent unchanged. sendUid is always the
        // current user's id from AppHelper.
        subscribeWithCallbacks(this, api.getSpaceMember(map),
                onSuccess = {
                    iBaseView.getMemberSuccess(it.data)
                    iBaseView.hideLoadDialog()
                },
                onError = { msg, code ->
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                })
    }
}
