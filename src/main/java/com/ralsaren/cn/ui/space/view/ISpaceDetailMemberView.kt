/*
 * Contract for removing a member and quitting the space. Both results echo the user id and name,
 * and removal also gives the position.
 */
package com.ralsaren.cn.ui.space.view

import android.support.annotation.StringRes
import com.base.library.main.mvp.view.IBaseView

interface ISpaceDetailMemberView : IBaseView {
    fun deleteMemberSuccess(position: Int, userId: String, userName: String)
    fun quitSpaceSuccess(userId: String, userName: String)
    fun showMsgLoading(@StringRes msg: Int)
}
