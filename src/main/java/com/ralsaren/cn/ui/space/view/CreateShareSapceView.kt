/*
 * Contract for a share-space editor: it loads a SpaceInfo, then creates, updates or deletes the
 * space, and each success is reported separately.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.SpaceInfo

interface CreateShareSapceView : IBaseView {
    fun getSpaceInfoSuccess(data: SpaceInfo)
    fun createSpaceSuccess(spaceId: String)
    fun deleteSpaceSuccess()
    fun createSpace(imgPath: String?)
    fun updateSpace(imgPath: String?)
    fun updateSpaceSuccess()

}
