/*
 * Supplies the friend info space list layout resource to the base view through getLayoutID.
 */
package com.ralsaren.cn.ui.user.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * FragmentView
 */
class SpaceFragmentView : BaseView(){
    override fun getLayoutID(): Int {
        return R.layout.layout_friend_info_space_list
    }
}
