/*
 * Loads, deletes and shares notes for a list view, including a separate note list for a living
 * room identified by spaceId. The two list loads read the page size from pageSize and tell the
 * view whether the result is for page 1. Unlike delete and share, they show no loading dialog.
 * Delete and share take a position that is not sent with the request but handed back to the view
 * on success, so the view can find the affected row.
 */
package com.ralsaren.cn.ui.note.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.NoteInfo
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.note.api.NoteListAPI
import com.ralsaren.cn.ui.note.view.NoteListIView
import com.ralsaren.cn.utils.AppHelper

class NoteListPresenter : BasePresenter2<NoteListAPI, NoteListIView>() {
    /**
     * Default page size for both list loads; searchNotes can override it per call.
     */
    val pageSize = 20
    fun searchNotes(pageNo: Int, content: String, isPage: Int = 1,
                             pageSize: Int = this.pageSize,
                             userId: String = AppHelper.getUserId()) {

        // Values here stay as Int, while loadLivingRoomNotes turns the same kind of values into
        // strings before sending.
        val map = mapOf(
                "userId" to userId,
                "pageNo" to pageNo,
                "pageSize" to pageSize,
                "isPage" to isPage,
                "content" to content
        )

        // The flag is true only for pageNo 1; for example, pageNo 2 gives false. The data is
        // passed through without a null check.
        subscribeWithCallbacks(api.selectList(map), onSuccess = {
                    iBaseView.getDataSuccess(it.data,pageNo==1)
                }, onError = { msg, code ->
                    iBaseView.showErrorInfo(msg, code)

                })
    }


    /**
     *  删除笔记本
     */
    fun deleteNotes(ids: String, position: Int,isShareLivingRoom:Boolean) {
        // The ids string goes to deleteNotepad unchanged; position and isShareLivingRoom only come
        // back through deleteSuccess.
        iBaseView.showLoadingDialog()
        subscribeWithCallbacks(api.deleteNotepad(ids), onSuccess = {
                    iBaseView.hideLoadDialog()
                    iBaseView.deleteSuccess(position,isShareLivingRoom)
                }, onError = { msg, code ->
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                })
    }

    //加载直播间群笔记列表
    fun loadLivingRoomNotes(pageNo: Int, spaceId: String) {
        val map = mapOf(
                "userId" to AppHelper.getUserId(),
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString(),
                "isPage" to 1.toString(),
                "spaceId" to spaceId
        )

        // A null data list is replaced with an empty ArrayList, so this callback never receives
        // null.
        subscribeWithCallbacks(api.livingRoomNoteList(map), onSuccess = {
                    iBaseView.livingRoomNoteListSuccess(it.data
                            ?: ArrayList(), pageNo == 1)
                }, onError = { msg, code ->
                    iBaseView.showErrorInfo(msg, code)
                })
    }

    fun shareNoteItem(spaceId: String, targetId: String, item: NoteInfo, position: Int) {
        iBaseView.showLoadingDialog()
        val map = mapOf(
                "userId" to AppHelper.getUserId(),
                "spaceId" to spaceId,
                "shareType" to 3.toString(),
                "targetId" to targetId
        )
        // The caller's item is changed in place: groupChatMsg is overwritten from the response,
        // and becomes null when the response has no data. The same item then goes to the view, and
        // the id falls back to an empty string.
        subscribeWithCallbacks(api.addAppShare(map), onSuccess = {
                    iBaseView.hideLoadDialog()
                    item.groupChatMsg = it.data?.groupChatMsg
                    iBaseView.addNoteShareSuc(it.data?.id ?: "", item, position)
                }, onError = { msg, code ->
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                })

    }
}
