/*
 * Shows a static text page whose content comes from the layout. Only a "type" extra of 1008
 * changes it, swapping in the recharge rules text and a shorter recharge title; any other value,
 * or none, leaves the layout text. The title bar's back icon closes the page.
 */
package com.ralsaren.cn.ui.itbar

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity

class UserServicesAgreementActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initView() {
        setContentView(R.layout.activity_user_services_argeement)
        // A missing extra reads as 0, which keeps the default agreement text.
        val pageType = intent.getIntExtra("type", 0)
        // Type 1008 shows the recharge rules instead of the user agreement
        if (pageType == 1008) {
            findViewById<CustomTextView>(R.id.tvProtocol).text = getString(R.string.text_recharge_rule)
            findViewById<TitleBarLayout>(R.id.titleView).leftTitleView.text = getString(R.string.text_recharge_protocol_simple)
        }


    }

    override fun initData() {
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setOnClickListener { finish() }
    }
}
