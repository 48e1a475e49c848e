/*
 * Contract for a living-room create and edit screen: theme loading, space info fetch, creation,
 * update, deletion and quitting. createSpace and updateSpace take a nullable image path.
 * updateSpaceSuccess echoes the id, name, image path and theme id. showMsgLoading takes a string
 * resource id, not text.
 */
package com.ralsaren.cn.ui.space.view

import android.support.annotation.StringRes
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CreateLivingRoomSucBean
import com.ralsaren.cn.bean.LivingRoomThemeBean
import com.ralsaren.cn.bean.SpaceInfo

interface ICreateLivingRoomView : IBaseView {
    fun getLivingRoomThemeSuc(list: MutableList<LivingRoomThemeBean>?)
    fun getLivingRoomThemeFailed()
    fun createSpace(imgPath: String?)
    fun createSpaceSuccess(model: CreateLivingRoomSucBean?)
    fun getSpaceInfoSuccess(data: SpaceInfo)
    fun getSpaceInfoField(msg: String, code: Int)
    fun updateSpaceSuccess(spaceId: String, spaceName: String?, imagePath: String, themeId: String?)
    fun updateSpace(imgPath: String?)
    fun updateSpaceField()
    fun deleteSpaceSuccess()
    fun quitSpaceSuccess()
    fun showMsgLoading(@StringRes msg: Int)
}
