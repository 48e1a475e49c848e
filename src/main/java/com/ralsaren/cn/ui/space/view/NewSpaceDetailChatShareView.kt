/*
 * Provides the space detail chat-share layout to BaseView, and overrides only getLayoutID.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class NewSpaceDetailChatShareView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_space_detail_chat_share_new
    }

}
