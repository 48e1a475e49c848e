/*
 * Callbacks through which the add/edit note presenter reports loading, errors and each finished
 * note operation to its screen.
 */
package com.ralsaren.cn.ui.note.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.NoteInfo

interface AddNoteIView : IBaseView {
    fun addSuccess()
    fun lookNoteError(msg:String?)
    fun lookNoteSuc(info: NoteInfo?)
    fun updateSuccess(title:String?,content:String?)
    fun delteSuccess()
    fun showLoading(msg: String)
    fun addNoteShareSuc(id: String, item: NoteInfo)

}
