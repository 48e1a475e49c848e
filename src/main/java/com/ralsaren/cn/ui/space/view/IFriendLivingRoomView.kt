/*
 * Receives a possibly null living-room list, with isRefresh marking whether it is a refresh.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LivingRoomBean

interface IFriendLivingRoomView : IBaseView{

    fun getLivingRoomSuccess(list: MutableList<LivingRoomBean>?, isRefresh: Boolean)

}
