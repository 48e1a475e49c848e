package com.ralsaren.cn.ui.copyright.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * 版权存证列表页布局（CopyrightDepositFragment）
 */
class CopyrightDepositView : BaseView() {
    /**
     * Layout only; list logic lives in the fragment.
     */
    override fun getLayoutID(): Int = R.layout.fragment_copyright_deposit
}
