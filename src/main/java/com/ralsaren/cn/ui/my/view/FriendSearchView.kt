/*
 * Friend search screen view that overrides only getLayoutID, returning the fragment_friend_search
 * layout resource.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 *@function 好友搜素界面
 */
class FriendSearchView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_friend_search
    }
}
