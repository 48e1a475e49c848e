/*
 * Contract for a member-picking screen. It covers the sidebar index letters, the space members
 * paired with a second list, the friends list, the unread request count, and the new member count
 * after adding.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CreateLivingRoomSucBean
import com.ralsaren.cn.bean.FriendModel

interface IFriendMemberView : IBaseView {
    fun setSideBarText(texts: Array<out String>)
    fun getSpaceMembersSuccess(members: MutableList<FriendModel>, data: MutableList<FriendModel>)
    fun getFriendSuccess(models: MutableList<FriendModel>)
    fun getUnReadRequestSuccess(num: Int)
    fun addMemberSuccess(memberCount: Int, model: CreateLivingRoomSucBean?)
}
