/*
 * Contract for a paged living-room list. Success and failure both carry isRefresh, and deleting a
 * space reports its position.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LivingRoomNewBean

interface ILivingRoomView : IBaseView {
    fun getLivingRoomSuccess(list: MutableList<LivingRoomNewBean>?, isRefresh: Boolean)
    fun getLivingRoomFailed(isRefresh: Boolean)
    fun deleteSpaceSuccess(position: Int)


}
