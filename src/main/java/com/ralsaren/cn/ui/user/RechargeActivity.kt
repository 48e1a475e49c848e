/*
 * Runs the recharge screen, where the user either taps a preset amount in a two-column grid or
 * types one through a numeric popup, picks a payment box, and presses the pay button. Preset taps
 * and typed text both write the shared `money` field, and each one clears the other so only one
 * source is active. The pay click checks the amount and the payment type, then asks the presenter
 * for an order. The presenter calls back `orderSuc` or `orderWechatSuc`, which hand the order to a
 * pay manager, and the success callbacks post 131161, set a result and finish.
 */
package com.ralsaren.cn.ui.user

import com.base.library.main.mvp.view.BaseView
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.CheckBox
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.RechargeBean
import com.ralsaren.cn.extend.onTextChanged
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.setOnClickListeners
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.ui.itbar.UserServicesAgreementActivity
import com.ralsaren.cn.ui.user.adapter.RechargeAdapter
import com.ralsaren.cn.ui.user.presenter.RechargePresenter
import com.ralsaren.cn.ui.user.view.IRechargeView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.DecimalPlacesFilter
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.cn.widget.popu.NumberKeyPopup
import com.ralsaren.third.model.PayModel
import com.ralsaren.third.model.WeChatPayModel
import com.ralsaren.third.pay.AlipayManager
import com.ralsaren.third.pay.WeChatPayManager
import kotlinx.android.synthetic.main.activity_recharge.*

class RechargeActivity : AppBaseActivity<BaseView, RechargePresenter>(), View.OnClickListener, IRechargeView, AlipayManager.AlipayCallback {
    // Amount sent to the presenter; it is set from `item.rmb` on a grid tap or copied from
    // `etAddMoney` on each text change, and null or empty means no amount is chosen.
    private var money: String? = null
    private lateinit var rechargeAdapter: RechargeAdapter
    // True while a grid item is highlighted, so `updateAmountState` clears and redraws the adapter
    // only when that is needed.
    private var itemIsSelected = false
    private var firstRecharge = false
    // Index of the tapped preset, or -1 for a typed amount; only an index inside `data.indices`
    // yields a recharge id.
    private var currentPosition = -1
    companion object {

    }
    override fun createPresenter(): RechargePresenter {
        return initWindow()
    }

    override fun initView() {
        setContentView(R.layout.activity_recharge)

        // `zhifubao_box` starts checked, so `payType` is 1 unless the user picks another box.
        selectPayType(zhifubao_box)
        firstRecharge = intent?.getBooleanExtra("firstRecharge", false)!!
        // `TYPE_NULL` and no focus in touch mode keep the system keyboard away, so a tap reaches
        // `onClick` and opens `NumberKeyPopup` instead.
        etAddMoney.inputType = InputType.TYPE_NULL
        etAddMoney.isFocusable = true
        etAddMoney.isFocusableInTouchMode = false
        recycleRecharge.layoutManager = GridLayoutManager(this@RechargeActivity, 2)
        val divider = RecycleViewDivider(
            2, 0,
            DensityUtils.dipToPx(this@RechargeActivity, 12f), 0, 0
        )

        recycleRecharge.addItemDecoration(divider)
        rechargeAdapter = RechargeAdapter(this@RechargeActivity)
        recycleRecharge.adapter = rechargeAdapter

        // Input is limited to 9 characters, so a digits-only amount such as 999999999 still fits
        // the `toInt()` call in the pay check.
        etAddMoney.filters = arrayOf(DecimalPlacesFilter(), InputFilter.LengthFilter(9))

        presenter.loadRechargeConfig()
        // A first recharge starts with 6 in both the field and `money`.
        if (firstRecharge) {
            etAddMoney.setText("6")
            money = "6"
        }
    }

    protected fun initWindow(): RechargePresenter {
        return RechargePresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun initData() {
        // The typed text is cleared before `money` is assigned, so the text listener's write of an
        // empty amount cannot overwrite the preset amount.
        rechargeAdapter.onItemClickListener = { item, i ->
            if (etAddMoney.text.toString().isNotEmpty()) {
                etAddMoney.setText("")
            }
            rechargeAdapter.data.forEach {
                it.isSelected = false
            }
            money = item.rmb
            updateRechargeButtonText()
            currentPosition = i
            item.isSelected = true
            itemIsSelected = true
            rechargeAdapter.notifyDataSetChanged()
        }
        setOnClickListeners(
            this, tv_pay_recharge,
            weixin_view, zhifubao_view, currency_view, etAddMoney,
            custom_title_bar.getLeftTitleView(),
            custom_title_bar.getLeftIconView(),
            custom_title_bar.getRightTitleView(),
            other_pay_iv, other_pay_tv, tvRule2
        )
        // Every edit goes through `updateAmountState(false)`, which keeps `money` equal to the
        // field text.
        etAddMoney.onTextChanged({ _, _, _, _ ->
            updateAmountState(false)
        })
    }

    private fun updateRechargeButtonText() {
        if (money.isNullOrEmpty()) {
            tv_pay_recharge.text = getString(R.string.text_pay_recharge)
        } else {
            tv_pay_recharge.text = getString(R.string.text_pay_recharge_amount, money)
        }
    }

    // The second argument to `setData` is `true`.
    override fun getConfigSuc(data: MutableList<RechargeBean>?) {
        rechargeAdapter.setData(data, true)
    }

    override fun onClick(v: View) {
        // Taps that come too close together are ignored, which guards the pay button against
        // double orders.
        if (ClickThrottle.isFrequentClick()) {
            return
        }
        when (v.id) {
            R.id.tv_pay_recharge -> { // 充值
                if (!AppUtils.isNotEmpty(money)) {
                    showToastRes(R.string.add_money_not_empty)
                    return
                }
                val amount = money
                // The minimum applies only to digits-only strings: "0" is rejected, while "0.5"
                // fails the `[0-9]+` match and passes this check.
                if (amount != null && Regex("[0-9]+").matches(amount) && amount.toInt() < 1) {
                    showToastRes(R.string.text_minimum_recharge_amount_hint)
                    return
                }
                // Maps the checked box to a code: 1 and 2 are payable, 3 is reported as not open,
                // and 4 means no box is checked.
                val payType = when {
                    zhifubao_box.isChecked -> {
                        1
                    }
                    weixin_box.isChecked -> {
                        2
                    }
                    currency_box.isChecked -> {
                        3
                    }
                    else -> {
                        4
                    }
                }
                if (payType == 3) {
                    showToast(getString(R.string.text_function_not_open))
                    return
                } else if (payType == 4) {
                    showToast(getString(R.string.text_please_choose_pay_type))
                    return
                }
                val data = rechargeAdapter.data
                // No order is requested while the preset list is empty.
                if (data.isNotEmpty()) {
                    var rechargeId = ""
                    // For a typed amount `currentPosition` is -1, so `rechargeId` stays "" and
                    // only `money` carries the amount.
                    if (currentPosition in data.indices) {
                        rechargeId = data[currentPosition].id!!
                    }
                    if (payType == 1) {
                        presenter.recharge(payType, rechargeId, money)
                    } else if (payType == 2) {
                        presenter.rechargeByWechat(payType, rechargeId, money)
                    }
                }
            }
            R.id.custom_title_bar_left_title, R.id.custom_title_bar_left_icon -> {
                finish()
            }
            R.id.custom_title_bar_right_title -> {
                putAllToIntent(AccountBalanceDetailActivity::class.java, "type" to 0)
            }
            R.id.other_pay_iv, R.id.other_pay_tv -> {
                // Toggles the `currency` rows between shown and gone, and the arrow rotates to
                // match.
                iv_currency.run {
                    setCurrencyVisible(if (visibility == View.VISIBLE) View.GONE else View.VISIBLE)
                }
            }
            R.id.weixin_view -> {
                selectPayType(weixin_box)
            }
            R.id.zhifubao_view -> {
                selectPayType(zhifubao_box)
            }
            R.id.currency_view -> {
                selectPayType(currency_box)
            }
            R.id.tvRule2 -> {
                putAllToIntent(UserServicesAgreementActivity::class.java, "type" to 1008)
            }
            R.id.etAddMoney -> {
                showPopupWindow()
            }
        }
    }


    override fun orderWechatSuc(data: WeChatPayModel?) {
        // Hands the WeChat order from the presenter to `WeChatPayManager`, which owns the SDK
        // call.
        WeChatPayManager.getInstance().pay(this, data)
    }

    override fun onMessageEvent(event: Message?) {
        if (event == null) {
            return
        }
        when (event.what) {
            // When message 13110 arrives, the screen sets its result and closes, just as on a
            // direct success.
            13110 -> {
                setResultWithParams(this)
                finish()
            }
        }
    }

    // `AlipayManager` callback: it posts 131161, sets the result and finishes, just like
    // `rechargeSuc`.
    override fun onSuccess() {
        postMessage(131161)
        showToast(getString(R.string.text_pay_successful))
        setResultWithParams(this)
        finish()
    }

    override fun onFailure() {
        showToast(getString(R.string.text_pay_failed))
    }

    override fun onCancel() {
        showToast(getString(R.string.text_pay_cancellation))
    }

    override fun orderSuc(data: String?) {
        val payModel = PayModel()
        payModel.alipayOrder = data
        // The listener is registered before `pay`, so `onSuccess`, `onFailure` and `onCancel` come
        // back to this activity.
        AlipayManager.getInstance().setListener(this@RechargeActivity)
        AlipayManager.getInstance().pay(this, payModel)
    }

    private fun setCurrencyVisible(visibility: Int) {
        iv_currency.visibility = visibility
        currency_box.visibility = visibility
        currency_view.visibility = visibility
        tv_currency.visibility = visibility
        // `VISIBLE` sets 90° and `GONE` sets 270°; any other value leaves the rotation unchanged.
        when (visibility) {
            View.VISIBLE -> {
                other_pay_iv.rotation = 90f
            }
            View.GONE -> {
                other_pay_iv.rotation = 270f
            }
        }
    }

    // Copies the field into `money` and deselects any preset. `leftDefault` forces that
    // deselection even when the field is empty: opening the popup on an empty field sets `money`
    // to "", resets the button text and clears the highlighted item.
    private fun updateAmountState(leftDefault: Boolean) {
        val inputMoney = etAddMoney.text.toString()
        money = inputMoney
        updateRechargeButtonText()
        if (inputMoney.isNotEmpty() || leftDefault) {
            currentPosition = -1
            // `currentPosition` is already reset, so returning early here skips only a redraw that
            // is not needed.
            if (!itemIsSelected) {
                return
            }
            rechargeAdapter.data.forEach {
                it.isSelected = false
            }
            rechargeAdapter.notifyDataSetChanged()
            itemIsSelected = false
        }
    }

    // All three boxes are unchecked before the chosen one is checked, so they behave as a single
    // choice.
    private fun selectPayType(currentBox: CheckBox) {
        weixin_box.isChecked = false
        zhifubao_box.isChecked = false
        currency_box.isChecked = false

        currentBox.isChecked = true
    }

    override fun rechargeSuc() {
        postMessage(131161)
        showToastRes(R.string.recharge_suc)
        // Unlike `onSuccess`, this path sets `RESULT_OK` directly rather than calling
        // `setResultWithParams`.
        setResult(RESULT_OK)
        finish()
    }

    override fun showErrorInfo(msg: String, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    private fun showPopupWindow() {
        // The field takes over as the amount source before the keypad opens, so any preset
        // highlight is dropped.
        updateAmountState(true)
        RMB_tv.isSelected = true
        deposit_content_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_33))
        // The lambda restores the label and background colour that were changed just above.
        val numberKeyPopup = NumberKeyPopup(this, null) {
            RMB_tv.isSelected = false
            deposit_content_bg.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ee))
        }
        numberKeyPopup.bindEditText(etAddMoney)
    }
}
