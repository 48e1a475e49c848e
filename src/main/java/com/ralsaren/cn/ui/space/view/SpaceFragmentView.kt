/*
 * Returns the shared refresh-and-recycler list layout, which MyPublicSpaceFragmentView also uses.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class SpaceFragmentView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.common_smart_refresh_recycle_list
    }

}
