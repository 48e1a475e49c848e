/*
 * Supplies the select-friend activity layout; getLayoutID is its only override.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class SelectFriendView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.activity_select_friend
    }

}
