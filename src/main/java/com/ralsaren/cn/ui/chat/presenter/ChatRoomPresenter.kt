/*
 * Backs the chat room screen with four requests: paged history, sending a text message,
 * translating a message, and switching room translation on or off. Each builds a parameter map,
 * passes the API call through bindLifecycle with lifeCycleAction, and reports to the view through
 * a success or failure callback. The failure path drops the error message and code, so the view
 * only learns that the call failed.
 */
package com.ralsaren.cn.ui.chat.presenter

import com.base.library.util.CommonUtil
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.bindLifecycle
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.chat.api.ChatRoomApi
import com.ralsaren.cn.ui.chat.view.IChatRoomView

/**
 * 聊天室：聊天记录、发送消息、翻译；请求在io线程，主线程回调（bindLifecycle），
 * 所以 loadRecords 先清 reloadPending、应答再置回
 */
class ChatRoomPresenter : BasePresenter2<ChatRoomApi, IChatRoomView>() {

    /**
     * Page size sent with every history request.
     */
    val pageSize: Int = 30

    /**
     * 获取聊天记录
     * @param spaceId 空间id
     * @param visitorUid 浏览人用户id
     * @param currPage 分页的页数
     * @param lastSearchTime 上次拉取的消息时间
     */
    fun loadChatRecords(spaceId: String, visitorUid: String, currPage: Int, lastSearchTime: Long = 0) {
        // The map is typed Any because lastSearchTime goes as a Long while the other values are
        // strings; it defaults to 0.
        val params = mutableMapOf<String, Any>(
                "spaceId" to spaceId,
                "visitorUid" to visitorUid,
                "pageNo" to currPage.toString(),
                "isPage" to "1",
                "pageSize" to pageSize.toString(),
                "lastSearchTime" to lastSearchTime
        )
        subscribeWithCallbacks(api.getChatRecordData(params).bindLifecycle(lifeCycleAction), {
            iBaseView.getChatRecordDataSuccess(it.data)
        }, { _, _ ->
            iBaseView.getChatRecordFailure()
        })
    }

    /**
     * 发送消息
     * @param spaceId 空间id
     * @param sendUid 发送人用户id
     * @param content 消息内容
     * @param spaceUid 空间创建人id
     * @param spaceType 空间类型
     * @param shareSpaceType 共享空间类型
     * @param spaceName 空间名称
     */
    fun sendMessage(spaceId: String, sendUid: String, content: String, spaceUid: String, spaceType: Int, shareSpaceType: Int, spaceName: String) {
        val params = mutableMapOf(
                "spaceId" to spaceId,
                "sendUid" to sendUid,
                "content" to content,
                "spaceUid" to spaceUid,
                "spaceType" to spaceType.toString(),
                "shareSpaceType" to shareSpaceType.toString(),
                "spaceName" to spaceName,
                "msgType" to "1"
        )
        // The dialog is shown before the request and hidden on both the success and failure paths,
        // so every outcome closes it.
        iBaseView.showLoadingDialog()
        subscribeWithCallbacks(api.sendMsg(params).bindLifecycle(lifeCycleAction), {
            iBaseView.hideLoadDialog()
            // Success needs the body to carry exactly true; false or a null data field is reported
            // as a send failure.
            if (it.data == true) {
                iBaseView.sendMsgSuccess()
            } else {
                iBaseView.sendMsgFailure()
            }
        }, { _, _ ->
            iBaseView.hideLoadDialog()
            iBaseView.sendMsgFailure()
        })
    }

    /**
     * 翻译消息
     * @param content 原文
     * @param type 目标语言
     * @param chatId 消息id
     */
    fun translateMessage(content: String, type: String, chatId: String) {
        // The trimmed text is used both as the q parameter and inside the signature, so the two
        // always match.
        val trimContent = content.trim()
        // A millisecond timestamp serves as the salt, so two requests for the same text get
        // different signatures.
        val salt = System.currentTimeMillis().toString()
        val appId = "YOUR_TRANSLATE_APP_ID"
        val key = "YOUR_TRANSLATE_SECRET_KEY"
        // The sign is the MD5 of appid, query, salt and secret key joined in that order; changing
        // one of these values without the sign breaks the signature.
        val map = mutableMapOf(
                "q" to trimContent,
                "from" to "auto",
                "to" to type,
                "appid" to appId,
                "salt" to salt,
                "sign" to CommonUtil.md5(appId + trimContent + salt + key)
        )
        subscribeWithCallbacks(api.translate(map).bindLifecycle(lifeCycleAction), {
            // The whole response is passed along with chatId so the view can attach the
            // translation to the right message.
            iBaseView.translateSuccess(it, chatId)
        }, { _, _ ->
            iBaseView.translateFailure()
        })
    }

    /**
     * 开关聊天室翻译
     * @param spaceId 空间id
     * @param languageType 目标语言
     * @param openType 0 关闭，其他为开启的语言位置
     */
    fun updateTranslateSetting(spaceId: String, languageType: String, openType: Int) {
        // openType is sent as an Int rather than a string.
        val params = mutableMapOf<String, Any>(
                "spaceId" to spaceId,
                "languageType" to languageType,
                "openType" to openType
        )
        subscribeWithCallbacks(api.settingTranslate(params).bindLifecycle(lifeCycleAction), {
            // Only a body of exactly true counts as the setting being applied; any other result
            // gives the view false.
            iBaseView.settingTanslateSuccess(it.data == true)
        }, { _, _ ->
            iBaseView.settingTranslateFailure()
        })
    }
}
