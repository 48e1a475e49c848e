/*
 * Supplies the space detail member fragment layout; only getLayoutID is overridden.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class SpaceDetailMemberView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_sapce_detail_member
    }

}
