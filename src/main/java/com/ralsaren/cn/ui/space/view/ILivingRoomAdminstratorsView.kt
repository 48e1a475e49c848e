/*
 * Contract for assigning wardens one at a time or all at once. Failures carry a message, and
 * single failures also carry the list position. Successes carry a status code.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FriendModel

interface ILivingRoomAdminstratorsView : IBaseView{

    fun setSideBarText(texts: Array<out String>)

    fun getFriendSuccess(models: MutableList<FriendModel>?)

    fun setWardenFailed(msg: String?, position: Int)

    fun setWardenSuccess(statusCode: Int, userId: String?)

    fun setAllWardenFailed(msg: String?)

    fun setAllWardenSuccess(statusCode: Int)

}
