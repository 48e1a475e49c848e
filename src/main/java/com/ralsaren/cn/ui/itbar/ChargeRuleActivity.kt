/*
 * Static screen that shows the charge rules layout; its title bar back icon closes it, and it uses
 * no presenter or view interface.
 */
package com.ralsaren.cn.ui.itbar

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity

/**
 * 收费规则页
 */
class ChargeRuleActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    override fun initView() {
        setContentView(R.layout.activity_charge_rule)
    }

    override fun initData() {
        val titleLayout = findViewById<TitleBarLayout>(R.id.custom_title_bar)
        titleLayout.leftIconView.setOnClickListener { finish() }
    }

    /**
     * Returning null leaves the screen without a presenter, since it loads no data.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }
}
