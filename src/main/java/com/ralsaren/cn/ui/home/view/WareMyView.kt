/*
 * Gives BaseView the fragment_ware_house_my layout through getLayoutID and nothing else.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class WareMyView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_ware_house_my
    }
}
