/*
 * Declares one callback that receives the updated friend mark string.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView

interface ISetFriendMarkView : IBaseView {
    fun updateFriendMarkSuc(friendMark: String)
}
