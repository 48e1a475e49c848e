/*
 * Returns fragment_select_from_local as the layout ID that the BaseView parent asks this screen
 * for.
 */
package com.ralsaren.cn.file.manager.helper.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * @Description:   <SelectFromLocalView>   从本地选择 View
 */
class SelectFromLocalView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_select_from_local
    }
}
