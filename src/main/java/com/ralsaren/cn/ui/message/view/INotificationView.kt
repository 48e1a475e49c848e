/*
 * Callbacks through which a presenter reports message list pages, accept or refuse results for
 * friend requests, and message counts; isRefresh marks whether a page came from a refresh.
 */
package com.ralsaren.cn.ui.message.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.MessageInfoBean
import com.ralsaren.cn.bean.MsgNumBean

interface INotificationView : IBaseView {
    fun getMsgListSuc(list: List<MessageInfoBean>?, isRefresh: Boolean)

    fun getMsgListFailed(isRefresh: Boolean)

    fun acceptFriendSuc(item: MessageInfoBean, position: Int)

    fun refuseFriendSuc(item: MessageInfoBean, position: Int)

    fun getMsgNumSuc(list: List<MsgNumBean>?)

    fun getMsgNumFailed()
}
