/*
 * Supplies the fragment_space_no_pw layout; only getLayoutID is overridden.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class SpaceNoPwdView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_space_no_pw
    }

}
