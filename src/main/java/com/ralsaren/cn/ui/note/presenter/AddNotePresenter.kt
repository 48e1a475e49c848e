/*
 * Creates, edits, shares and checks notes for one view by building a string-keyed parameter map
 * from the arguments, passing it to the matching API call through subscribeWithCallbacks, and
 * forwarding the outcome to the view. Each method shows the loading dialog before the request and
 * hides it in both the success and error callbacks, so the dialog closes whatever the result.
 * Every error goes to showErrorInfo, except two codes in the status check, which get their own
 * view callback.
 */
package com.ralsaren.cn.ui.note.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.NoteInfo
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.note.api.AddNoteAPI
import com.ralsaren.cn.ui.note.view.AddNoteIView
import com.ralsaren.cn.utils.AppHelper

class AddNotePresenter : BasePresenter2<AddNoteAPI, AddNoteIView>(){
    /**
     *添加笔记
     */
    fun addNote2(title: String, content: String,
                 userId: String = AppHelper.getUserId()) {
        // When the caller omits userId, the default is read from AppHelper.getUserId() at call
        // time, not when the presenter is created.
        val map = mapOf(
                "content" to content,
                "userId" to userId,
                "title" to title
        )
        // Shown only after the map is built; both callbacks below hide it again.
        iBaseView.showLoadingDialog()
        subscribeWithCallbacks(api.addNote(map),
                onSuccess = {
                    iBaseView.addSuccess()
                    iBaseView.hideLoadDialog()
                }, onError = { s, i ->
            iBaseView.showErrorInfo(s, i)
            iBaseView.hideLoadDialog()
        })

    }

    fun updateNote2(id:String,title: String, content: String) {
        val map = mapOf(
                "content" to content,
                "id" to id,
                "title" to title
        )
        iBaseView.showLoadingDialog()
        // On success the view gets back the title and content that were sent, not values read from
        // the response.
        subscribeWithCallbacks(api.updateNote(map),
                onSuccess = {
                    iBaseView.updateSuccess(title,content)
                    iBaseView.hideLoadDialog()
                }, onError = { s, i ->
            iBaseView.showErrorInfo(s, i)
            iBaseView.hideLoadDialog()
        })

    }

    //发送到直播间
    fun shareNote(spaceId: String, targetId: String) {
        iBaseView.showLoadingDialog()
        val map = mapOf(
                "userId" to AppHelper.getUserId(),
                "spaceId" to spaceId,
                "shareType" to 3.toString(),
                "targetId" to targetId
        )
        // If the response has no data, the view still gets a callback, with an empty id and a
        // default-constructed NoteInfo instead of null.
        subscribeWithCallbacks(api.addAppShare(map), onSuccess = {
                    iBaseView.hideLoadDialog()
                    iBaseView.addNoteShareSuc(it.data?.id ?: "", it.data ?: NoteInfo())
                }, onError = { msg, code ->
                    iBaseView.hideLoadDialog()
                    iBaseView.showErrorInfo(msg, code)
                })
    }

    /**
     *查看 笔记状态
     */
    fun lookNote2(spaceId:String, targetId:String) {
        iBaseView.showLoadingDialog()
        val map = mapOf(
                "userId" to AppHelper.getUserId(),
                "spaceId" to spaceId,
                "targetId" to targetId
        )
        // On success the response data is passed on as is, so the view may receive null.
        subscribeWithCallbacks(api.lookNote(map), onSuccess = {
                    iBaseView.lookNoteSuc(it.data)
                    iBaseView.hideLoadDialog()
                }, onError = { msg, code ->
                    when(code){
                        // Codes 100003 and 903 go to lookNoteError with only the message, so the
                        // view can handle them apart from generic failures.
                        100003->{
                            iBaseView.lookNoteError(msg)
                        }
                        903->{
                            iBaseView.lookNoteError(msg)
                        }
                        else->{
                            // Any other code falls back to the generic error display; the dialog
                            // is hidden after the when in every branch.
                            iBaseView.showErrorInfo(msg, code)
                        }
                    }
                    iBaseView.hideLoadDialog()
                })
    }
}
