/*
 * Gives BaseView, through getLayoutID, the layout resource for the login design screen.
 */
package com.ralsaren.cn.ui.login.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class LoginDesignView : BaseView() {

    override fun getLayoutID(): Int {

        return R.layout.activity_login_design
    }
}
