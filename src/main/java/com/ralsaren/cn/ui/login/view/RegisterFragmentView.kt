/*
 * Layout holder that RegisterFragment is typed with; getLayoutID returns the register container
 * layout.
 */
package com.ralsaren.cn.ui.login.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class RegisterFragmentView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.layout_register_container

    }
}
