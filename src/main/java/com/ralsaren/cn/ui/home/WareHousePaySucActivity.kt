/*
 * Shows a payment success screen with the amount taken from the "amount" intent extra. Confirm,
 * the title back icon and system back all go to the same place: WareHouseUpGradeActivity, started
 * with FLAG_ACTIVITY_CLEAR_TOP. There is no presenter, and the loading and error callbacks do
 * nothing.
 */
package com.ralsaren.cn.ui.home

import com.base.library.main.mvp.presenter.BasePresenter
import android.content.Intent
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.click
import kotlinx.android.synthetic.main.activity_ware_house_pay_suc.*

class WareHousePaySucActivity:AnimBaseActivity<BaseView, BasePresenter<*>>(),IBaseView {

    private val amount by lazy {
        intent.getStringExtra("amount")
    }

    override fun createPresenter(): BasePresenter2<BaseView, *>? =null

    override fun initView() {
        setContentView(R.layout.activity_ware_house_pay_suc)
        tvPrice.text=amount
    }

    override fun createViewInterface(): IBaseView = this


    override fun initData() {
        tvConfirm.setOnClickListener { onBackPressed() }
        titleView.leftIconView.click {
            onBackPressed()
        }
    }

    override fun showLoadingDialog() {

    }

    override fun hideLoadDialog() {

    }

    override fun showErrorInfo(msg: String?, code: Int) {

    }

    // super is not called, so this screen is never simply popped. If WareHouseUpGradeActivity is
    // already in the task, CLEAR_TOP finishes this activity and any others above it.
    override fun onBackPressed() {
        val intent = Intent(this, WareHouseUpGradeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }
}
