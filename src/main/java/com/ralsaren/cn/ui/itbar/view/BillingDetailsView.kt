/*
 * Binds the billing details screen to its layout resource through getLayoutID.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class BillingDetailsView : BaseView() {
    override fun getLayoutID(): Int = R.layout.fragment_billing_details
}
