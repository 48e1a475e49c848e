/*
 * View callbacks that deliver a possibly null key list, an unread message count as an Int, and the
 * key head id after a fail-count query.
 */
package com.ralsaren.cn.ui.chainkey.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.ChainKeyBean

interface IChainKeyManagerView : IBaseView {

    /** 获取链钥列表 */
    fun getChainKeyListSuc(infos: List<ChainKeyBean>?)

    /** 获取" 找回链钥" 的未读数量 */
    fun getUnreadMsgSuc(msgNum: Int)

    /**
     * 成功获取失败次数
     */
    fun getFailNumSuc(keyHeadId: String)

}
