package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * Supplies only the layout for the chat share tabs (ChatShareViewPagerFragment); nothing else is overridden here.
 */
class ChatShareView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_chat_share_view_pager
    }

}
