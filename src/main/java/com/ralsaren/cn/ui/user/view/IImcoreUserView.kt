/*
 * Declares the friend profile callbacks: friend info success or error with isRefresh, living-room
 * list success or failure, and friend deletion.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.bean.LivingRoomNewBean

interface IImcoreUserView : IBaseView {

    fun getFriendInfoSuccess(friendSpaceBean: FriendSpaceBean, isRefresh: Boolean)


    /**
     * Only actionType is non-null, and the list, key and id may be null.
     */
    fun getSMLivingRoomSuc(list: MutableList<LivingRoomNewBean>?, friendPublicKey: String?, actionType: Int, friendId: String?)

    fun getSmLivingRoomFailed(msg: String?)

    fun getFriendInfoError(code: Int, message: String, isRefresh: Boolean)

    fun deleteFriendSuccess()
}
