/*
 * Supplies the folder intro fragment layout to BaseView and adds no other behaviour.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class ShareAddFolderIntroView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment__chat_share_add_folder_intro
    }
}
