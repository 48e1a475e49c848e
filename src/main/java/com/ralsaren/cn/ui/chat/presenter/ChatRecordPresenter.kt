/*
 * Loads paged chat history for a space, either as seen by a visitor or as the current user's own
 * messages, at a fixed page size. Each request builds a string parameter map. The page number
 * tells the view whether the result is a refresh (page 1) or an added page. On error the view gets
 * the same refresh flag before the message is shown.
 */
package com.ralsaren.cn.ui.chat.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.chat.api.ChatRecordApi
import com.ralsaren.cn.ui.chat.view.IChatRecordView

/**
 * 聊天记录：空间的聊天记录、我的聊天记录
 */
class ChatRecordPresenter : BasePresenter2<ChatRecordApi, IChatRecordView>() {

    /** 每页条数 */
    val defaultPageSize: Int = 20

    /**
     * 空间聊天记录
     * @param spaceId 空间id
     * @param visitorUid 浏览人用户id
     * @param userId 当前用户id
     * @param pageNo 页码，第1页为刷新
     */
    fun loadChatRecords(spaceId: String, visitorUid: String, userId: String, pageNo: Int) {
        val params = mapOf(
                "spaceId" to spaceId,
                "visitorUid" to visitorUid,
                "userId" to userId,
                "pageNo" to pageNo.toString(),
                "isPage" to "1",
                "pageSize" to defaultPageSize.toString()
        )
        // Unlike loadMyChatRecords, the data goes to the view as returned, possibly null.
        subscribeWithCallbacks(api.getChatRecordData(params), {
            iBaseView.getChatRecordDataSuccess(it.data, pageNo == 1)
        }, { msg, code ->
            iBaseView.getChatRecordFailure(pageNo == 1)
            iBaseView.showErrorInfo(msg, code)
        })
    }

    /**
     * 我的聊天记录
     * @param spaceId 空间id
     * @param userId 当前用户id
     * @param pageNo 页码，第1页为刷新
     */
    fun loadMyChatRecords(spaceId: String, userId: String, pageNo: Int) {
        val params = mapOf(
                "spaceId" to spaceId,
                "userId" to userId,
                "pageNo" to pageNo.toString(),
                "pageSize" to defaultPageSize.toString()
        )
        subscribeWithCallbacks(api.getMyChatRecordData(params), {
            // This request sends no isPage flag. A null list is replaced by an empty mutable one,
            // so the view always gets a list.
            iBaseView.getMyChatRecordDataSuccess(it.data?.toMutableList() ?: mutableListOf(), pageNo == 1)
        }, { msg, code ->
            iBaseView.getChatRecordFailure(pageNo == 1)
            iBaseView.showErrorInfo(msg, code)
        })
    }
}
