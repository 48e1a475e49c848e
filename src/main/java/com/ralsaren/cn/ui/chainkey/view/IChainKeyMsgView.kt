/*
 * View callbacks for the message list, where isRefresh distinguishes a refresh from other loads.
 * deleteMsgSuc passes back an Int position.
 */
package com.ralsaren.cn.ui.chainkey.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.ChainKeyMsgBean

interface IChainKeyMsgView : IBaseView {

    /** 通过手机 找回/管理链钥消息*/
    fun getChainKeyMsgSuc(infos: List<ChainKeyMsgBean>?, isRefresh: Boolean)

    /** 获取失败 */
    fun getChainKeyMsgFailed(isRefresh: Boolean)

    /** 删除 找回/管理链钥消息*/
    fun deleteMsgSuc(position: Int)
}
