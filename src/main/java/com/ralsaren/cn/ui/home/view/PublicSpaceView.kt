/*
 * Gives BaseView the fragment_public_space layout through getLayoutID and nothing else.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class PublicSpaceView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_public_space
    }
}
