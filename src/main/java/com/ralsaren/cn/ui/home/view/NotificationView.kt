/*
 * Returns the fragment_notification layout from getLayoutID and has no other behaviour or state.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * 类说明 通知页面
 */
class NotificationView : BaseView() {

    override fun getLayoutID(): Int {
        return R.layout.fragment_notification
    }
}
