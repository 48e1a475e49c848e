/*
 * Layout holder whose getLayoutID returns the login container layout for BaseView.
 */
package com.ralsaren.cn.ui.login.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class LoginFragmentView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.layout_login_container
    }
}
