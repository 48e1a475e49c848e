/*
 * Receives a space's non-null member list and a confirmation that the user quit.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FriendModel

interface ISpaceMemberView : IBaseView {
    fun getSpaceMembersSuccess(models: MutableList<FriendModel>)
    fun quitSpaceSuccess()
}
