/*
 * Pages through the current user's stored chat messages of one content type, either all of them or
 * those matching a search keyword. Both requests send the user id, type, page and page size, and
 * the search adds the keyword as "content". Results reach the view with a refresh flag for page 1,
 * while errors only go to showErrorInfo.
 */
package com.ralsaren.cn.ui.chat.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.chat.api.ChatApi
import com.ralsaren.cn.ui.chat.view.IChatView
import com.ralsaren.cn.utils.AppUtils

/**
 * 聊天仓库：按消息内容类型加载、搜索
 */
class ChatStoragePresenter : BasePresenter2<ChatApi, IChatView>() {

    val pageSize: Int = 20

    /**
     * 按类型加载聊天仓库
     * @param type 消息内容类型
     * @param pageNo 页码，第1页为刷新
     */
    fun loadChatStorage(type: Int, pageNo: Int) {
        val map = mapOf(
                "userId" to AppUtils.instance.currentUserId(),
                "type" to type.toString(),
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString()
        )
        subscribeWithCallbacks(api.chatStorageByType(map), {
            // A null data field reaches the view as null, not as an empty list.
            iBaseView.storageChatListSuccess(it.data?.toMutableList(), pageNo == 1)
        }, { msg, code ->
            iBaseView.showErrorInfo(msg, code)
        })
    }

    /**
     * 按类型搜索消息
     * @param type 消息内容类型
     * @param pageNo 页码，第1页为刷新
     * @param key 搜索关键字
     */
    fun searchChatMessages(type: Int, pageNo: Int, key: String?) {
        // A null keyword is sent as an empty string.
        val map = mapOf(
                "userId" to AppUtils.instance.currentUserId(),
                "type" to type.toString(),
                "pageNo" to pageNo.toString(),
                "pageSize" to pageSize.toString(),
                "content" to (key ?: "")
        )
        subscribeWithCallbacks(api.chatMessageSearch(map), {
            iBaseView.chatSearchSuccess(it.data?.toMutableList(), pageNo == 1)
        }, { msg, code ->
            iBaseView.showErrorInfo(msg, code)
        })
    }
}
