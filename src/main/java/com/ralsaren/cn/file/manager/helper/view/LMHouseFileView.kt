/*
 * Returns fragment_lm_house_file as the layout ID that the BaseView parent asks this screen for.
 */
package com.ralsaren.cn.file.manager.helper.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * @Description:   <LMHouseFileView>   LMHouse 文件 View
 */
class LMHouseFileView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_lm_house_file
    }
}
