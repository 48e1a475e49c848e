/*
 * Runs the wallet screen. initData wires each entry to its screen and asks once for the
 * first-recharge title, while onResume reloads the wallet info on every return. Results come back
 * through IWalletView callbacks: getWalletSuc caches the info and shows the balances,
 * getCheckPhoneAndPwdSuc gates the withdraw screen, and getFirstRechargeSuc toggles the promo
 * text. Withdraw is the one entry that starts a presenter check instead of opening a screen
 * directly.
 */
package com.ralsaren.cn.ui.user

import android.view.View
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.GiftBagInfoBean
import com.ralsaren.cn.bean.WalletInfoBean
import com.ralsaren.cn.extend.onClickWithLimit
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.AppPaymentBaseActivity
import com.ralsaren.cn.ui.my.MyBillActivity
import com.ralsaren.cn.ui.user.presenter.WalletPresenter
import com.ralsaren.cn.ui.user.view.IWalletView
import kotlinx.android.synthetic.main.activity_my_wallet.*

/**
 * 我的钱包：余额、收益；充值、提现（需已绑定手机并设置支付密码）、兑换、银行卡、明细、账单、支付安全
 */
class MyWalletActivity : AppPaymentBaseActivity<BaseView, WalletPresenter>(), IWalletView {

    // The last wallet info shown; ExchangeYTBActivity reads it from the "data" extra.
    private var walletInfo: WalletInfoBean? = null

    override fun createPresenter(): WalletPresenter = WalletPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun initView() {
        setContentView(R.layout.activity_my_wallet)
    }

    override fun initData() {
        titleView.leftIconView.onClickWithLimit { finish() }
        titleView.leftTitleView.onClickWithLimit { finish() }
        rechargeView.onClickWithLimit { startActivity<RechargeActivity>() }
        // Opens nothing itself; getCheckPhoneAndPwdSuc handles what happens once the check
        // returns.
        withdrawView.onClickWithLimit { presenter.checkPhoneAndPwd() }
        // Passes the cached info, which is null if no wallet result has arrived yet.
        exchangeView.onClickWithLimit { startActivity<ExchangeYTBActivity>("data" to walletInfo) }
        bankCardView.onClickWithLimit { startActivity<BankCardListActivity>() }
        // AccountBalanceDetailActivity maps type 0 to its first type, 1.
        detailView.onClickWithLimit { startActivity<AccountBalanceDetailActivity>("type" to 0) }
        billView.onClickWithLimit { startActivity<MyBillActivity>() }
        securityView.onClickWithLimit { startActivity<PaymentSecurityActivity>() }
        // Requested once per creation rather than on resume, so the promo text is not reloaded
        // when the user comes back.
        presenter.loadFirstRecharge()
    }

    override fun onResume() {
        super.onResume()
        // Balances change after recharge, withdraw and exchange, so they are reloaded on return.
        presenter.loadWalletInfo()
    }

    override fun getWalletSuc(info: WalletInfoBean?) {
        walletInfo = info
        // Null info or null amounts show "0"; otherwise the amounts are shown as the strings
        // returned.
        balanceTv.text = info?.availableAmount ?: "0"
        revenueTv.text = info?.availableRevenue ?: "0"
    }

    /**
     * Withdrawing needs a bound phone and a payment password; otherwise the user is sent to set
     * them up first.
     */
    override fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?) {
        info ?: return
        // The withdraw launch is passed as a lambda to the base class helper together with info; a
        // null info returns above without any action.
        checkPhoneAndPwdResult(info, { startActivity<WithDrawDepositActivity>() })
    }

    override fun getFirstRechargeSuc(result: GiftBagInfoBean?) {
        // A null or empty title hides the text, so a result without a title behaves like no offer.
        if (result == null || result.title.isNullOrEmpty()) {
            firstRechargeTv.visibility = View.GONE
        } else {
            firstRechargeTv.visibility = View.VISIBLE
            firstRechargeTv.text = result.title
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }
}
