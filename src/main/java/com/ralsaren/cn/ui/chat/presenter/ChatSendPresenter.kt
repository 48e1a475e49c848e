/*
 * Sends a private chat message from the current user to one friend. A loading dialog shows while
 * the request runs and is closed on both outcomes before success or the error message is reported.
 */
package com.ralsaren.cn.ui.chat.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.chat.api.ChatApi
import com.ralsaren.cn.ui.chat.view.IChatEditView
import com.ralsaren.cn.utils.AppUtils

/**
 * 私聊发送消息
 */
class ChatSendPresenter : BasePresenter2<ChatApi, IChatEditView>() {

    /**
     * 发送消息
     * @param friendId 接收人id
     * @param content 消息内容
     */
    fun sendChatMessage(friendId: String?, content: String) {
        // A null friendId is sent as an empty string instead of failing locally.
        val map = mapOf(
                "userId" to AppUtils.instance.currentUserId(),
                "friendId" to (friendId ?: ""),
                "content" to content
        )
        iBaseView.showLoadingDialog()
        subscribeWithCallbacks(api.chatSendMessage(map), {
            iBaseView.hideLoadDialog()
            iBaseView.sendChatSuccess()
        }, { msg, code ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        })
    }
}
