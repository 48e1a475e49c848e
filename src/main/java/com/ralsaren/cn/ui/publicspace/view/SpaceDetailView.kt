/*
 * Supplies the space member fragment's layout resource to the MVP base view.
 */
package com.ralsaren.cn.ui.publicspace.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class SpaceDetailView:BaseView(){
    override fun getLayoutID(): Int = R.layout.fragment_sapce_detail_member
}
