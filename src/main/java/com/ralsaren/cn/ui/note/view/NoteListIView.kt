/*
 * Callbacks that report list loads, deletions and shares back to the note list screen, carrying
 * positions so single rows can be updated.
 */
package com.ralsaren.cn.ui.note.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.NoteInfo

interface NoteListIView : IBaseView {

    fun getDataSuccess(infos: MutableList<NoteInfo?>?, isRefresh: Boolean)
    /**
     * isShareLivingRoom tells the screen which list the deleted row belonged to.
     */
    fun deleteSuccess(position: Int, isShareLivingRoom: Boolean)
    fun addNoteShareSuc(id: String, item: NoteInfo, position: Int)
    fun livingRoomNoteListSuccess(infos: MutableList<NoteInfo?>?, isRefresh: Boolean)

}
