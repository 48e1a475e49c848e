/*
 * Callbacks delivering a one-to-one message page, or its failure, with a refresh flag.
 */
package com.ralsaren.cn.ui.message.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FriendMsgInfoBean

interface IOneToOneMsgDetailView : IBaseView {
    fun getFriendMsgListSuc(list: List<FriendMsgInfoBean>?, isRefresh: Boolean)
    fun getFriendMsgListFailed(isRefresh: Boolean)
}
