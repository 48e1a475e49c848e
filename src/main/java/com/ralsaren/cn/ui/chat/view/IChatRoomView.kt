/*
 * Declares the callbacks a chat room screen receives: translation results tied to a chat id, chat
 * record loading, changes to translation settings and message sending. Each of these four actions
 * has its own success and failure method.
 */
package com.ralsaren.cn.ui.chat.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.ChatRecordInfo
import com.ralsaren.cn.bean.TranslateResultInfo

/**
 * 聊天室接口
 */
interface IChatRoomView : IBaseView {

    /**
     * 翻译结果
     */
    fun translateSuccess(info: TranslateResultInfo, chatId: String)

    /**
     * 翻译失败
     */
    fun translateFailure()

    /**************聊天记录相关*************/
    /**
     * 获取聊天记录成功
     */
    fun getChatRecordDataSuccess(info: ChatRecordInfo)

    /**
     * 获取聊天记录失败
     */
    fun getChatRecordFailure()

    //----------设置翻译------------------
    fun settingTanslateSuccess(isSuccess: Boolean)

    /**
     * Takes no arguments, unlike settingTanslateSuccess, which receives a Boolean result.
     */
    fun settingTranslateFailure()

    /**
     * 发送消息成功
     */
    fun sendMsgSuccess()

    /**
     * 发送消息失败
     */
    fun sendMsgFailure()
}
