/*
 * Callbacks through which friend request, acceptance and user lookup results reach the view; both
 * list results carry an isRefresh flag.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FriendModel

interface IAddFriendView : IBaseView {

    fun getRequestMsgSuc(list: List<FriendModel>?, isRefresh: Boolean)

    fun acceptFriendSuc(item: FriendModel, position: Int)

    fun getUserInfoSuccess(it: List<FriendModel>, isRefresh: Boolean)

    fun getUserInfoFailed()
}
