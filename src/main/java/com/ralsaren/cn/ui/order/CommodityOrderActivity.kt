package com.ralsaren.cn.ui.order

import com.ralsaren.cn.ui.order.view.CommodityOrderView
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.view.KeyEvent
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.WalletInfoBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.extend.startActivityWithParams
import com.ralsaren.cn.ui.AppPaymentBaseActivity
import com.ralsaren.cn.ui.copyright.CopyrightDetailsActivity
import com.ralsaren.cn.ui.my.MyOrderActivity
import com.ralsaren.cn.ui.order.a.CommodityOrderPresenter
import com.ralsaren.cn.ui.order.view.ICommodityOrderView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.popu.PaymentPasswordPopup
import com.ralsaren.cn.widget.popu.PaymentResultPopup
import java.math.BigDecimal
import java.text.SimpleDateFormat

/**
 * 描述: 商品订单支付页面
 */
class CommodityOrderActivity : AppPaymentBaseActivity<CommodityOrderView, CommodityOrderPresenter>(), ICommodityOrderView {

    // 订单信息
    var orderInfo: OrderInfoBean? = null
        /**
         * Other classes can read the order, but only this activity sets it, from the Intent.
         */
        private set

    // 支付密码弹窗
    private var passwordPopup: PaymentPasswordPopup? = null

    // 页面类型
    private var typeOrder: String? = null

    /**
     * The presenter is kept in mPresenter and also returned to the base class.
     */
    override fun createPresenter(): CommodityOrderPresenter? {
        mPresenter = CommodityOrderPresenter()
        return mPresenter
    }

    /**
     * The activity itself is the view that the presenter reports results to.
     */
    override fun createViewInterface(): IBaseView? {
        return this
    }

    /**
     * 显示错误信息
     */
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    /**
     * 显示加载框
     */
    override fun showLoadingDialog() {
        showLoading3()
    }

    /**
     * 隐藏加载框
     */
    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun initView() {
        // A missing extra gives null, which every later read guards against; an extra of another
        // type would throw ClassCastException here.
        orderInfo = intent.getSerializableExtra("order") as OrderInfoBean?
        typeOrder = intent?.getStringExtra("type")

        if (typeOrder == "copyright_order") {
            findViewById<ConstraintLayout>(R.id.constraintCopyrightDeposit).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.constraintCopyrightDeposit).visibility = View.GONE
        }

        // 商品类型
        findViewById<CustomTextView>(R.id.tvCommodityType)?.text = orderInfo?.proveType
        // 交易单号
        findViewById<CustomTextView>(R.id.tvOrderCode)?.text = orderInfo?.id
        // 商品标题
        findViewById<CustomTextView>(R.id.tvCommodityTitle)?.text = orderInfo?.goodsName
        // 商品数量
        findViewById<CustomTextView>(R.id.tvGoodsNum)?.text = (orderInfo?.goodsNum ?: 0).toString()
        // 格式化日期
        try {
            // If the date cannot be formatted, for example when createdOn is null, the exception
            // is swallowed and the view keeps its layout text.
            findViewById<CustomTextView>(R.id.tvOrderTime)?.text = dateFormat.format(orderInfo?.createdOn)
        } catch (e: Exception) {

        }

        // 价格
        if (orderInfo?.totalPrice != null) {
            // If totalPrice is not a valid number, such as "abc", the BigDecimal constructor
            // throws and the catch shows the raw string instead.
            try {
                // 解析价格并四舍五入到小数点后两位
                findViewById<CustomTextView>(R.id.tvOrderMoney)?.text =
                    AppUtils.formatAmount(
                        AppUtils.roundToTwoDecimals(
                            BigDecimal(orderInfo!!.totalPrice)
                        )
                    )
            } catch (e: Exception) {
                findViewById<CustomTextView>(R.id.tvOrderMoney)?.text = orderInfo?.totalPrice
            }
        } else {
            // Reached only when totalPrice is null, so the view is given null text.
            findViewById<CustomTextView>(R.id.tvOrderMoney)?.text = orderInfo?.totalPrice
        }

        // 开始倒计时
        startCountDown()

        // 初始化控件监听器
        initListeners()
    }

    override fun initData() {
    }

    /**
     * 开始倒计时
     * 根据订单的超时时间计算剩余时间，并以倒计时的方式显示
     */
    private fun startCountDown() {
        // Remaining time is overTime minus the current time in milliseconds. An overTime 90,000 ms
        // ahead gives a 90 s timer that ticks once a second. Any earlier timer is cancelled first,
        // so a restart never leaves two timers writing to the same view.
        if (orderInfo != null) {
            // 计算剩余时间
          val remainingTime = orderInfo!!.overTime - System.currentTimeMillis()
            // 取消之前的倒计时
            countDownTimer?.cancel()

            // An order that has already expired skips the timer and goes straight to the cancelled
            // state.
            if (remainingTime > 0) {
                countDownTimer = object : CountDownTimer(remainingTime, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // 每次定时器滴答时更新UI
                        findViewById<CustomTextView>(R.id.tvCutTime)?.text = formatCountDown(millisUntilFinished)
                    }

                    // Gives the same result as the expired branch: the cancelled text, with the
                    // pay and cancel buttons hidden.
                    override fun onFinish() {
                        // 倒计时结束时更新UI
                        findViewById<CustomTextView>(R.id.tvCutTime)?.setText(R.string.my_order_cancel)
                        findViewById<CustomTextView>(R.id.tvSubmit)?.visibility = View.GONE
                        findViewById<CustomTextView>(R.id.tvCancelOrder)?.visibility = View.GONE
                    }
                }
                countDownTimer?.start()
            } else {
                // 如果剩余时间小于等于0，直接显示已取消
                findViewById<CustomTextView>(R.id.tvCutTime)?.setText(R.string.my_order_cancel)
                findViewById<CustomTextView>(R.id.tvSubmit)?.visibility = View.GONE
                findViewById<CustomTextView>(R.id.tvCancelOrder)?.visibility = View.GONE
            }
        }
    }

    /**
     * Stays null until the first countdown; it is kept so it can be cancelled on restart and in
     * onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * 格式化倒计时显示
     * @param millisUntilFinished 剩余时间（毫秒）
     * @return 格式化后的时间
     */
    fun formatCountDown(millisUntilFinished: Long): String {
        // Worked example: 3,725,000 ms is 3725 s, so hours 1, minutes 2, seconds 5, giving
        // "01:02:05". 125,000 ms gives "02:05", because hours are left out when zero. Hours have
        // no upper limit.
        val totalSeconds = millisUntilFinished / 1000
        val hours = (totalSeconds / 3600).toInt()
        val minutes = ((totalSeconds % 3600) / 60).toInt()
        val seconds = (totalSeconds % 60).toInt()
        val retSb = StringBuffer()
        if (hours > 0) {
            retSb.append(fillZero(hours))
            retSb.append(":")
        }
        retSb.append(fillZero(minutes))
        retSb.append(":")
        retSb.append(fillZero(seconds))
        return retSb.toString()
    }

    /**
     * 不足两位时前面补0
     */
    private fun fillZero(value: Int): String {
        // fillZero(5) gives "05", and fillZero(12) gives "12".
        return if (value > 9) value.toString() else "0$value"
    }

    /**
     * 订单时间的格式
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd.HH:mm")

    /**
     * 初始化控件监听器
     */
    private fun initListeners() {
        // 返回按钮点击事件
        findViewById<TitleBarLayout>(R.id.titleView)?.leftIconView?.setOnClickListener {
            // The icon sets result "type" 20015 before finishing, the same as the back key in
            // onKeyDown.
            setResultWithParams(this, "type" to 20015)
            finish()
        }
        // 返回按钮点击事件
        findViewById<TitleBarLayout>(R.id.titleView).leftTitleView.setOnClickListener {
            // The title text finishes without setting any result.
            finish()
        }

        findViewById<CustomTextView>(R.id.tvSubmit)?.setOnClickListener {
            // ClickThrottle drops rapid repeat taps, so a double tap does not send duplicate check
            // requests.
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener

            // 校验手机号与支付密码，通过后显示支付密码输入框
            presenter.checkPhoneAndPwd3(AppUtils.getUserId())
        }
        // 取消订单按钮点击事件
        findViewById<CustomTextView>(R.id.tvCancelOrder)?.setOnClickListener {
            // Throttled in the same way, so repeated taps do not stack cancel dialogs.
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            showCancelDialog()
        }
    }

    /**
     * 显示支付密码输入框
     */
    private fun showPasswordPopup() {
        // Stored in passwordPopup so that the success handlers can dismiss it and the failure
        // handler can pass it on. The callback does nothing when there is no order and sends ""
        // for a null id.
        passwordPopup = PaymentPasswordPopup(this) { password ->
            if (orderInfo == null) {
                return@PaymentPasswordPopup
            }

            // The page type chosen in initView decides whether the deposit payment or the normal
            // order payment is requested.
            if (typeOrder == "copyright_order") {
                presenter.payDepositOrder(orderInfo?.id ?: "", AppUtils.getUserId(), password)
            } else {
                presenter.payOrder2(orderInfo?.id ?: "", AppUtils.getUserId(), password)
            }
        }

    }

    /**
     * 显示取消订单的弹框
     */
    private fun showCancelDialog() {
        // The dialog opens only when an order exists, so CancelOrderListener always receives a
        // non-null bean.
        if (orderInfo != null) {
            CommonDialog().show(this,
                null,
                getString(R.string.are_you_sure_cancel_order),
                getString(R.string.cancel),
                getString(R.string.ok),
                CancelOrderListener(orderInfo!!, this)
            )
        }
    }

    /**
     * 订单支付成功
     */
    override fun payOrderSuc() {
        // 关闭密码弹框
        passwordPopup?.dismiss()

        // Posts the order's goodsId under code 12131 before showing the success result popup.
        postMessage(12131, orderInfo?.goodsId)
        // 显示支付成功的弹框
        showPaymentResultPopu(PaymentResultPopup.stateSuccess, "", 1)
    }

    /**
     * 存证订单支付成功
     */
    override fun payDepositOrderSuc(proveId: String?) {
        // 关闭密码弹框
        passwordPopup?.dismiss()
        startActivityWithParams<CopyrightDetailsActivity>(
            "id" to proveId,
            "operation_type" to "copyright_ongoing"
        )
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 存证订单取消
     */
    override fun cancelDepositOrderSuc(proveId: String?) {
        startActivityWithParams<CopyrightDetailsActivity>(
            "id" to proveId,
            "operation_type" to "copyright_failure"
        )
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 订单支付失败
     */
    override fun payOrderFailed(msg: String?, code: Int) {
        // Failure handling is delegated to the base class, together with the popup and the same
        // flag 1 that payOrderSuc uses.
        payOrderFailedTips(msg, code, passwordPopup, 1)
    }

    /**
     * 取消订单成功
     */
    override fun cancelOrderSuc() {
        showToastRes(R.string.cancel_order_suc)
        // After cancelling, the order list is opened and this page is closed.
        startActivity(Intent(applicationContext, MyOrderActivity::class.java))
        finish()
    }

    override fun getWalletSuc(info: WalletInfoBean) {

    }

    override fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?) {
        info?.let {
            // A null result is ignored. Otherwise the base class's checkPhoneAndPwdResult decides
            // whether the password popup is built.
            checkPhoneAndPwdResult(it, { showPasswordPopup() })
        }
    }

    override fun isPayPwdSetSuccess(isSuccess: Boolean) {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back sends the same 20015 result as the title icon. The method returns false for every
        // key, including back after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResultWithParams(this, "type" to 20015)
            finish()
        }
        return false
    }

    // 在 Activity 销毁时停止倒计时
    override fun onDestroy() {
        // Stopping the timer prevents onTick from writing to the views of a destroyed activity.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 确定取消订单的Listener
     */
    private class CancelOrderListener(
        private val bean: OrderInfoBean,
        private val activity: CommodityOrderActivity
    ) : CommonDialog.OnButtonClickListener {

        /**
         * Reads the activity's private typeOrder to pick the deposit or the normal cancel call,
         * and sends "" when the order id is null.
         */
        override fun onPositiveClick() {
            if (activity.typeOrder == "copyright_order") {
                activity.presenter?.cancelDepositOrder2(AppUtils.getUserId(), bean.id ?: "")
            } else {
                activity.presenter.cancelOrder3(
                    AppUtils.getUserId(),
                    bean.id ?: ""
                )
            }
        }

        /**
         * Declining sends no request, so the order is left unchanged.
         */
        override fun onNegativeClick() {

        }
    }

}
