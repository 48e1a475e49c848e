/*
 * Shows a payment screen for an order passed in the intent, with a countdown to the order's
 * deadline, and pays it from the wallet or sends the user to recharge. On start it reads the order
 * and asks the presenter for wallet info; getWalletSuc then replaces the balance, fills the price
 * views and starts the countdown. Tapping pay compares balance with price: a shortfall opens
 * RechargeActivity, whose OK result reloads the wallet, and otherwise the presenter's phone and
 * password check leads to the password popup or to SetPaymentPwdActivity. Password entry calls
 * payOrder2, and the success callbacks dismiss the popup, set a result and finish.
 */
package com.ralsaren.cn.ui.itbar

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.KeyEvent
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.WalletInfoBean
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.AppPaymentBaseActivity
import com.ralsaren.cn.ui.copyright.CopyrightDetailsActivity
import com.ralsaren.cn.ui.order.a.CommodityOrderPresenter
import com.ralsaren.cn.ui.order.view.ICommodityOrderView
import com.ralsaren.cn.ui.user.RechargeActivity
import com.ralsaren.cn.ui.user.SetPaymentPwdActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.popu.PaymentPasswordPopup

class ItBarOrderActivity : AppPaymentBaseActivity<BaseView, BasePresenter<*>>(), ICommodityOrderView {

    /**
     * Starts as the order's balance, or "0" without an order, and is overwritten by the wallet's
     * available amount once wallet info arrives.
     */
    private lateinit var balance: String
    private lateinit var couponType: String
    /**
     * Holds the order's total price, compared as a double against balance to choose between paying
     * and recharging.
     */
    private lateinit var couponMoney: String
    private var payPwdPopup: PaymentPasswordPopup? = null
    private var orderInfo: OrderInfoBean? = null
    /**
     * Read from the intent and passed on to payOrderFailedTips when payment fails.
     */
    private var gotoHomePage: Boolean = false
    private lateinit var userId: String

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_itbar_order)
        userId = AppUtils.getUserId()
        // Without an "order" extra this stays null, so startCountDown shows nothing and the
        // password callback never calls payOrder2.
        orderInfo = intent.getSerializableExtra("order") as OrderInfoBean?
        gotoHomePage = intent.getBooleanExtra("goto_home_page", false)
        balance = orderInfo?.balance ?: "0"
        couponType = orderInfo?.goodsName ?: ""
        couponMoney = orderInfo?.totalPrice ?: ""
        (presenter as CommodityOrderPresenter).getUserWalletInfo2(userId)
    }

    private fun showPriceInfo() {
        findViewById<CustomTextView>(R.id.tvBalancePay).text = getString(R.string.itbar_order_balance_pay_format)
        findViewById<CustomTextView>(R.id.tvMoney).text = couponMoney
        findViewById<CustomTextView>(R.id.tvCouponType).text = getString(R.string.itbar_order_pay_type_format, couponType)

        // Equal amounts count as enough to pay, because only a strictly smaller balance switches
        // the button to recharge.
        if (balance.toDouble() < couponMoney.toDouble()) {
            findViewById<TextView>(R.id.tvPay).text = getString(R.string.go_recharge)
        } else {
            findViewById<TextView>(R.id.tvPay).text = getString(R.string.payment_now)
        }
        // Runs after every wallet load, including the reload after a recharge, so the countdown is
        // rebuilt from the current time each time.
        startCountDown()
    }

    private var countDownTimer: CountDownTimer? = null
    private fun startCountDown() {
        if (orderInfo != null) {
            // overTime is compared with the current epoch milliseconds; for example, a deadline
            // 90,000 ms away ticks once a second from "01:30" down and then closes the screen.
            val loseTime = orderInfo!!.overTime - System.currentTimeMillis()
            // Cancels any earlier timer so that a second wallet load does not leave two timers
            // writing the same view.
            countDownTimer?.cancel()
            if (loseTime > 0) {
                countDownTimer = object : CountDownTimer(loseTime, 1000) {
                    override fun onFinish() {
                        finish()
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        findViewById<CustomTextView>(R.id.pay_surplus_time_tv).text = (getString(R.string.pay_surplus_time_format, formatDuration(millisUntilFinished)))
                    }
                }
                countDownTimer?.start()
            } else {
                // A deadline already passed shows a zero time, and the screen stays open.
                findViewById<CustomTextView>(R.id.pay_surplus_time_tv).text = (getString(R.string.pay_surplus_time_format, formatDuration(0)))

            }
        }
    }

    override fun initData() {
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvPay).setOnClickListener {
            // Uses the same test as showPriceInfo, so the action matches the button's label.
            if (balance.toDouble() < couponMoney.toDouble()) {
                // Request code 1 is the one onActivityResult checks before reloading the wallet.
                startActivityForResult<RechargeActivity>(1)
            } else {
                (presenter as CommodityOrderPresenter).checkPhoneAndPwd3(AppUtils.getUserId())

            }
        }
    }

    /**
     * Pads to two digits: 7 gives "07", 12 gives "12".
     */
    fun formatTwoDigits(second: Int): String {
        return if (second > 9) second.toString() else "0$second"
    }

    /**
     * 3,725,000 ms is 3,725 s, which is 1 h, 2 min and 5 s, giving "01:02:05"; under one hour the
     * hour part is dropped, so 90,000 ms gives "01:30".
     */
    fun formatDuration(duration: Long): String {
        val totalSeconds = duration / 1000
        val hour = (totalSeconds / (60 * 60)).toInt()
        val min = ((totalSeconds % (60 * 60)).toInt() / 60)
        val second = ((totalSeconds % (60 * 60)).toInt()) % 60
        val buffer = StringBuffer()
        if (hour > 0) {
            buffer.append(formatTwoDigits(hour)).append(":")
        }
        buffer.append(formatTwoDigits(min)).append(":").append(formatTwoDigits(second))
        return buffer.toString()
    }


    private fun showPayPwdDialog() {
        // The callback gets the typed password and pays the current order, with an empty id if the
        // order has none.
        payPwdPopup = PaymentPasswordPopup(this) { password ->
            val orderInfo = showSetPwdDialog()
            if (orderInfo != null) {
                (presenter as CommodityOrderPresenter).payOrder2(orderInfo.id ?: "", AppUtils.getUserId(), password)
            }
        }
    }

    override fun onDestroy() {
        // Stops the timer so that no tick or finish call runs against a destroyed activity.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    override fun payOrderSuc() {
        payPwdPopup?.dismiss()
        postMessage(12131)
        showToastRes(R.string.payment_success)
        // The result is set before finish so that the calling screen receives it.
        setResultWithParams()
        finish()
    }

    override fun cancelOrderSuc() {
    }

    override fun payOrderFailed(msg: String?, code: Int) {
        // Failure handling is left to the base class, which gets the popup so it can act on it.
        payOrderFailedTips(msg, code, payPwdPopup, 2, gotoHomePage)

    }

    override fun cancelDepositOrderSuc(proveId: String?) {
    }

    override fun payDepositOrderSuc(proveId: String?) {
        payPwdPopup?.dismiss()
        startActivity<CopyrightDetailsActivity>("id" to proveId, "operation_type" to "copyright_ongoing")
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back sets a result of type 20015 and closes; the method returns false for every key,
        // including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultWithParams("type" to 20015)
            finish()
        }
        return false
    }

    /**
     * A set payment password leads to the password popup, and a missing one sends the user to set
     * one first.
     */
    override fun isPayPwdSetSuccess(isSuccess: Boolean) {
        if (isSuccess) {
            showPayPwdDialog()
        } else {
            startActivity<SetPaymentPwdActivity>()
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

    override fun getWalletSuc(info: WalletInfoBean) {
        balance = info.availableAmount
        showPriceInfo()
    }

    override fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?) {
        // A null result is ignored, so nothing follows the pay tap.
        info?.let {
            checkPhoneAndPwdResult(it, {
                showPayPwdDialog()
            })

        }
    }

    fun showSetPwdDialog(): OrderInfoBean? {
        return orderInfo
    }

    protected fun newPresenter(): CommodityOrderPresenter {
        return CommodityOrderPresenter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful recharge reloads the wallet, which refreshes the balance, the pay
        // button label and the countdown.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            (presenter as CommodityOrderPresenter).getUserWalletInfo2(userId)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
