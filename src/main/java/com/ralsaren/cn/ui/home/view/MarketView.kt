/*
 * Supplies the fragment_market layout through getLayoutID and adds nothing else.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class MarketView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_market
    }
}
