/*
 * Shows one order's details and pays for it with a password. initView reads the order id and pay
 * type from the intent, and initData then loads the order and wires the buttons to
 * FittimePaymentPresenter. Paying runs in three steps. A tap on tvPay asks checkPhoneAndPwd4 to
 * check the account. getCheckPhoneAndPwdSuc hands the result to checkPhoneAndPwdResult together
 * with a callback that opens the password popup. The password entered there goes to payOrder3.
 * orderId, payType and payDialog are the state shared across these callbacks.
 */
package com.ralsaren.cn.ui.order

import com.base.library.main.mvp.view.BaseView
import android.widget.Checkable
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.FittimeOrderBean
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.ui.AppPaymentBaseActivity
import com.ralsaren.cn.ui.order.a.FittimePaymentPresenter
import com.ralsaren.cn.ui.order.view.IFittimePaymentView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.widget.popu.PaymentPasswordPopup
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import kotlinx.android.synthetic.main.activity_fittime_payment.*

class FittimePaymentActivity : AppPaymentBaseActivity<BaseView, BasePresenter<*>>(), IFittimePaymentView {
    // Stays null when the intent has no "id" extra, and is then sent to the presenter as an empty
    // string.
    private var orderId: String? = null
    // Defaults to -1 when the intent has no "type" extra, and is forwarded unchanged to payOrder3.
    private var payType: Int = -1
    // Null until showPasswordDialog runs, so payOrderSuc uses a safe call and payOrderFailed may
    // receive null.
    private var payDialog: PaymentPasswordPopup? = null

    // The casts of mPresenter in this class rely on this returning a FittimePaymentPresenter.
    override fun createPresenter(): BasePresenter<*> {
        return showSetPwdDialog()
    }

    override fun initView() {
        setContentView(R.layout.activity_fittime_payment)
        orderId = intent.getStringExtra("id")
        payType = intent.getIntExtra("type", -1)
    }

    protected fun showSetPwdDialog(): FittimePaymentPresenter {
        return FittimePaymentPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        (mPresenter as FittimePaymentPresenter).loadOrderInfo(orderId ?: "")

        // 450ms 内的重复点击不响应
        tvPay.setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            // For example, with the last accepted click at 1000 ms, a tap at 1300 ms (gap 300) is
            // ignored and a tap at 1500 ms (gap 500) is accepted; a Checkable view is always
            // accepted.
            if (currentTimeMillis - view.getLastClickTime() > 450 || view is Checkable) {
                view.setLastClickTime(currentTimeMillis)
                (mPresenter as FittimePaymentPresenter).checkPhoneAndPwd4(AppUtils.instance.getUserId())
            }
        }

        // The left icon and the left title both close the screen, each with the same 450 ms guard.
        titleView.getLeftIconView().setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - view.getLastClickTime() > 450 || view is Checkable) {
                view.setLastClickTime(currentTimeMillis)
                finish()
            }
        }

        titleView.getLeftTitleView().setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - view.getLastClickTime() > 450 || view is Checkable) {
                view.setLastClickTime(currentTimeMillis)
                finish()
            }
        }
    }

    override fun payOrderSuc() {
        payDialog?.dismiss()
        showToastRes(R.string.payment_success)
        finish()
    }

    // If model is null every text is cleared, a null expiry is formatted as 0L, and a null
    // createdOn leaves tvOrderTime untouched.
    override fun getOrderInfo(model: FittimeOrderBean?) {
        tvOrderCode.text = model?.imcoreOrderId
        tvOrderName.text = model?.subject
        tvOrderPrice.text = model?.price
        tvOrderTimeOverTips.text = getString(R.string.order_time_timeout,
                DateUtils.formatDurationText(model?.expiresMillisecond ?: 0L, applicationContext))
        model?.createdOn?.let {
            tvOrderTime.text = DateUtils.formatTimeWithFormat(it, java.text.SimpleDateFormat(DateUtils.DATE_FORMAT_MINUTE))
        }
    }

    // A null check result is dropped, so no password popup follows.
    override fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?) {
        if (info != null) {
            checkPhoneAndPwdResult(info, { showPasswordDialog() })
        }
    }

    private fun showPasswordDialog() {
        // Each call replaces payDialog; the popup passes its argument to payOrder3 as the payment
        // password, along with payType and orderId.
        payDialog = PaymentPasswordPopup(this) {
            (mPresenter as FittimePaymentPresenter).payOrder3(payType, orderId
                    ?: "", it)
        }
    }

    override fun payOrderFailed(msg: String?, code: Int) {
        payOrderFailedTips(msg, code, payDialog, 1)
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
