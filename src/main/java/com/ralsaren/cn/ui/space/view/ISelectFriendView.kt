/*
 * Receives the non-null list of members to choose from.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FriendModel

interface ISelectFriendView : IBaseView {

    fun getMemberSuccess(members: MutableList<FriendModel>)

}
