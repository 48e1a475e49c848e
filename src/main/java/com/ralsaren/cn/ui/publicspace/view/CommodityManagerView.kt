/*
 * Supplies the commodity manager screen's layout resource to the MVP base view.
 */
package com.ralsaren.cn.ui.publicspace.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class CommodityManagerView:BaseView(){
    override fun getLayoutID(): Int  = R.layout.activity_commodity_manager
}
