/*
 * Shows one account detail category by giving an AccountBalanceDetailFragment a "type" argument
 * and placing it in frameAccountBalanceDetail. Both title controls finish the activity, and no
 * view interface is wired because createViewInterface returns null.
 */
package com.ralsaren.cn.ui.user

import android.os.Bundle
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.onClickWithLimit
import com.ralsaren.cn.extend.replaceFragment
import com.ralsaren.cn.ui.user.fragment.AccountBalanceDetailFragment
import kotlinx.android.synthetic.main.activity_account_balance_detail.*

/**
 * 账户明细：按 "type" 显示一类明细（AccountBalanceDetailFragment），未指定类型时显示第一类
 */
class AccountBalanceDetailActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    override fun initView() {
        setContentView(R.layout.activity_account_balance_detail)
        val type = intent.getIntExtra("type", 0)
        val fragment = AccountBalanceDetailFragment()
        // Types outside 1..6 fall back to 1: a missing extra (0) or 7 gives 1, while 3 stays 3.
        // MyWalletActivity opens this screen with 0, so it shows type 1.
        fragment.arguments = Bundle().apply { putInt("type", if (type in 1..6) type else 1) }
        replaceFragment(R.id.frameAccountBalanceDetail, fragment)
    }

    override fun initData() {
        titleView.leftIconView.onClickWithLimit {
            finish()
        }
        titleView.leftTitleView.onClickWithLimit {
            finish()
        }
    }

    override fun createViewInterface(): IBaseView? = null
}
