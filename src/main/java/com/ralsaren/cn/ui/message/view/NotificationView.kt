/*
 * Supplies the fragment_msg layout id for screens built on BaseView.
 */
package com.ralsaren.cn.ui.message.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class NotificationView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_msg
    }
}
