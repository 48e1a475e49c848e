/*
 * Supplies the space chat fragment's layout resource to the MVP base view.
 */
package com.ralsaren.cn.ui.publicspace.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class SpaceDetailChatView:BaseView(){
    override fun getLayoutID(): Int = R.layout.fragment_space_detail_chat
}
