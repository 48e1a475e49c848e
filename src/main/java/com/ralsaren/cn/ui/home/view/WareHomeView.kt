/*
 * Returns the activity_store_house layout from getLayoutID, a layout name that differs from the
 * class name.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class WareHomeView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.activity_store_house
    }
}
