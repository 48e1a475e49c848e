/*
 * Contract for a space's shared-content tab. It covers paged list loading, notepad info and
 * updates, single and batch deletion, saving a share, and a start check. A save success returns
 * the share type and the chosen folder. A batch delete returns the tab type and a list of strings.
 * canStartSuc pairs a nullable result with the room type.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CanStartBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.bean.SpaceShareListBean

interface INewSpaceDetailChatShareView : IBaseView {
    fun getSpaceShareListSuccess(data: MutableList<SpaceShareListBean>?, isRefresh: Boolean)
    fun getSpaceShareListFailed(isRefresh: Boolean)
    fun getNotePadInfoSuccess()
    fun deleteSpaceShareListSuccess()
    fun deleteSpaceShareListFailed()
    fun updateNoteSuccess()
    fun saveSpaceShareSuccuss(shareType: Int, selectedItemFolderBean: HouseFileBean)
    fun saveSpaceShareFailure(msg: String?, code: Int)
    fun batchDeleteSpaceShareSuccuss(tabType: Int, result: MutableList<String>)
    fun batchDeleteSpaceShareFailure(msg: String?, code: Int)
    fun canStartSuc(bean: CanStartBean?, roomType: Int)

}
