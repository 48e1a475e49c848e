package com.ralsaren.cn.ui.chat.view

import com.base.library.main.mvp.view.IBaseView

/**
 * 消息编辑页面接口
 */
interface IChatEditView : IBaseView {

    /**
     * 发送消息成功
     */
    fun sendChatSuccess()
}
