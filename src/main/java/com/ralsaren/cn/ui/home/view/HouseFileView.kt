/*
 * Returns the fragment_file_function layout from getLayoutID for BaseView and has no other
 * behaviour.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * 类说明 文件各个Fragment
 */
class HouseFileView : BaseView() {

    override fun getLayoutID(): Int {
        return R.layout.fragment_file_function
    }
}
