/*
 * Personal page callbacks for user info, an uploaded goods image path, header picture upload and
 * friend info. Friend info success and error both pass isRefresh, and the error also carries a
 * code and a message.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.bean.UserResponse

interface IPersonalView : IBaseView {

    fun getUserInfoSuccess(userResponse: UserResponse)

    fun goodsImageUploadSuccess(imagePath: String)

    fun getFriendInfoSuccess(friendSpaceBean: FriendSpaceBean, isRefresh: Boolean)

    fun getFriendInfoError(code: Int, message: String, isRefresh: Boolean)

    fun uploadHeaderPicSuccess()
}
