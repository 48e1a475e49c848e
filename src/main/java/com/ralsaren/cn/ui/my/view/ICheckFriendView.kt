/*
 * Friend-check callbacks for side-bar index strings, the friend list, and completion of member
 * add, member delete and message operations.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FriendModel

/**
 *@function 检朋友接口
 */
interface ICheckFriendView : IBaseView {
    fun setSideBarText(downs: Array<String>)

    fun getFriendSuccess(models: List<FriendModel>)

    fun deleteMemberSuccess()

    fun addMemberSuccess()

    fun operationMsgSuccess()
}
