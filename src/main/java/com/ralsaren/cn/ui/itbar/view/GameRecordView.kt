/*
 * Returns fragment_order as the layout, the same layout that GameRecordFragment's synthetic views
 * come from.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class GameRecordView : BaseView() {
    override fun getLayoutID(): Int = R.layout.fragment_order
}
