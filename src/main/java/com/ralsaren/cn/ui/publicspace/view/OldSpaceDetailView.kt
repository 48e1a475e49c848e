/*
 * Supplies the space detail activity's layout resource to the MVP base view.
 */
package com.ralsaren.cn.ui.publicspace.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class OldSpaceDetailView:BaseView(){
    override fun getLayoutID(): Int = R.layout.activity_space_detail
}
