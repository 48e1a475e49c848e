/*
 * Callbacks a presenter uses to hand a friend message page, or its failure, to the screen.
 */
package com.ralsaren.cn.ui.message.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FriendMsgInfoBean

interface IMsgView : IBaseView{
    fun getFriendMsgListSuc(list: List<FriendMsgInfoBean>?, isRefresh: Boolean)
    fun getFriendMsgListFailed(isRefresh: Boolean)
}
