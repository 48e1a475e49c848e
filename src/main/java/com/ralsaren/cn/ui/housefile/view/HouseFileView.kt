/*
 * Supplies the house-file fragment layout to the base view.
 */
package com.ralsaren.cn.ui.housefile.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class HouseFileView : BaseView() {

    override fun getLayoutID(): Int = R.layout.fragment_house_file
}
