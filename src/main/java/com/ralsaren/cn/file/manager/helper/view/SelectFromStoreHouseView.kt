/*
 * Returns fragment_select_from_store_house as the layout ID that the BaseView parent asks this
 * screen for.
 */
package com.ralsaren.cn.file.manager.helper.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * @Description:   <SelectFromStoreHouseView>   从仓库选择 View
 */
class SelectFromStoreHouseView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_select_from_store_house
    }

}
