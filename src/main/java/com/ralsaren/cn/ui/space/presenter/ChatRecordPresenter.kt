/*
 * Sends a request to delete selected chat records of a space and reports the outcome to the chat
 * view. The ids are joined into one string, a loading dialog is shown, and both callbacks hide it
 * before telling the view either which records were deleted or what error came back.
 */
package com.ralsaren.cn.ui.space.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.space.api.NewSpaceDetailChatApi
import com.ralsaren.cn.ui.space.view.INewSpaceDetailChatView

class ChatRecordPresenter : BasePresenter2<NewSpaceDetailChatApi, INewSpaceDetailChatView>() {


    fun deleteChatRecords(deleteChatRecordIdsList: MutableList<String>, spaceId: String, userId: String) {
        // Comma-separated record ids
        val builder = StringBuilder()
        builder.clear()
        // Example: ["a","b","c"] gives "a,b,c"; a single id is appended as is; an empty list
        // leaves the string empty and the request is still sent.
        if (deleteChatRecordIdsList.size == 1) {
            builder.append(deleteChatRecordIdsList[0])
        } else if (deleteChatRecordIdsList.size > 1) {
            deleteChatRecordIdsList.forEachIndexed { index, s ->

                if (index == deleteChatRecordIdsList.size - 1) {
                    builder.append(s)
                } else {
                    builder.append(s)
                    builder.append(",")
                }
            }
        }
        iBaseView.showLoadingDialog()
        subscribeWithCallbacks(this, api.deleteChatRecordMsgs(builder.toString(), spaceId, userId), { response ->
            iBaseView.hideLoadDialog()
            // The view gets back the same list the caller passed in, not anything read from the
            // response.
            iBaseView.deleteChatRecordMsgsSuccess(deleteChatRecordIdsList)

        }, { msg, code ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        })
    }
}
