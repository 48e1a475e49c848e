package com.ralsaren.cn.ui.chat.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.ChatRecordInfo
import com.ralsaren.greendao.model.ChatRecordModel

/**
 * 聊天消息查询接口
 */
interface IChatRecordView : IBaseView {

    /**
     * 获聊天记录成功
     */
    fun getChatRecordDataSuccess(info: ChatRecordInfo, isRefresh: Boolean)

    /**
     * 获取聊天记录失败
     */
    fun getChatRecordFailure(isRefresh: Boolean)

    /**
     * 获取聊天记录成功
     */
    fun getMyChatRecordDataSuccess(models: MutableList<ChatRecordModel>, isRefresh: Boolean)
}
