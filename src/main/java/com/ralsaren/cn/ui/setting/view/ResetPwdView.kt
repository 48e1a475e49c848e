/*
 * Supplies the reset-password screen's layout resource to the MVP base view.
 */
package com.ralsaren.cn.ui.setting.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class ResetPwdView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.activity_reset_pwd
    }
}
