/*
 * Bill screen view whose only override returns the fragment_my_bill layout resource.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class BillFragmentView : BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_my_bill
    }
}
