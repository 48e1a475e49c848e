package com.ralsaren.cn.ui.chat.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.SocialRecordsBean

/**
 * 聊天界面接口
 */
interface IChatView : IBaseView {
    /**
     * 加载聊天列表
     */
    fun storageChatListSuccess(list: MutableList<SocialRecordsBean>?, isRefresh: Boolean)

    /**
     * 加载搜索结果
     */
    fun chatSearchSuccess(list: MutableList<SocialRecordsBean>?, isRefresh: Boolean)
}
