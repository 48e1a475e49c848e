/*
 * Supplies the commodity order screen's layout resource to the MVP base view.
 */
package com.ralsaren.cn.ui.order.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class CommodityOrderView : BaseView() {
    override fun getLayoutID(): Int {

        return R.layout.activity_commodity_order
    }
}
