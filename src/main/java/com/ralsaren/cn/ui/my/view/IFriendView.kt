/*
 * Friend-list callbacks for side-bar index strings, loaded friends, friend deletion by Int item,
 * and member add and delete completion.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FriendModel

interface IFriendView : IBaseView {
    fun setSideBarText(downs: Array<String>)

    fun getFriendSuccess(models: List<FriendModel>)

    fun deleteFriendSuccess(item: Int)

    fun deleteMemberSuccess()

    fun addMemberSuccess()
}
