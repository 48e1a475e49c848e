/*
 * Lets the user exchange the wallet's availableRevenue, either by picking a preset item from a
 * two-column grid loaded through the presenter or by typing an amount through a number-key popup.
 * Both paths write the shared amount field, and updateExchangeButton enables the exchange button
 * only when that amount is above zero and not above availableRevenue. Tapping the button asks the
 * presenter to check phone and password. The reply opens a password popup, whose password is sent
 * with the amount to exchangeYTB2. exchangeSuccess or exchageFailure then shows the outcome.
 */
package com.ralsaren.cn.ui.user

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.support.v7.widget.GridLayoutManager
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.RechargeBean
import com.ralsaren.cn.bean.WalletInfoBean
import com.ralsaren.cn.extend.bindAmountWatcher
import com.ralsaren.cn.extend.setClickListeners
import com.ralsaren.cn.ui.AppPaymentBaseActivity
import com.ralsaren.cn.ui.user.adapter.RechargeAdapter
import com.ralsaren.cn.ui.user.presenter.ExchangeYTBPresenter
import com.ralsaren.cn.ui.user.view.IExchangeYTBView
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.DecimalPlacesFilter
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.cn.widget.popu.NumberKeyPopup
import com.ralsaren.cn.widget.popu.PaymentPasswordPopup
import com.ralsaren.cn.widget.popu.PaymentResultPopup
import kotlinx.android.synthetic.main.activity_exchange_ytb.*

/**
 * 积分兑换页面
 * */
class ExchangeYTBActivity : AppPaymentBaseActivity<BaseView, ExchangeYTBPresenter>(), View.OnClickListener, IExchangeYTBView {

    // Holds either the clicked item's imcoreNum or the text field's contents; updateExchangeButton
    // checks it and the password popup submits it.
    var amount: String? = null
    private var walletInfo: WalletInfoBean? = null
    private lateinit var rechargeAdapter: RechargeAdapter
    // True after a grid click; clearSelection skips the adapter loop and refresh while it is
    // false.
    private var itemIsSelected: Boolean = false
    // -1 means no grid item is chosen.
    private var currentPosition = -1
    // Kept so exchageFailure can hand the open popup to payOrderFailedTips.
    private var passwordPopup: PaymentPasswordPopup? = null
    override fun createViewInterface(): IBaseView = this@ExchangeYTBActivity

    override fun createPresenter() = ExchangeYTBPresenter()

    override fun initView() {
        setContentView(R.layout.activity_exchange_ytb)
        walletInfo = intent.getParcelableExtra("data")
        walletInfo?.let {
            // A null revenue counts as "0", so the balance shows "0.00"; "12.5" shows as "12.50".
            tvMoney.text = String.format("%.2f", (it.availableRevenue ?: "0").toDouble())
        }

        // With no input type and no focus on touch, a tap reaches onClick, which opens
        // NumberKeyPopup instead of the soft keyboard.
        etMoney.inputType = InputType.TYPE_NULL
        etMoney.isFocusable = true
        etMoney.isFocusableInTouchMode = false
        recycleRecharge.layoutManager = GridLayoutManager(this, 2)
        val dp12 = DensityUtils.dp2px(this, 12.0F)
        val itemDecoration = RecycleViewDivider(2, 0, dp12, 0, 0)
        recycleRecharge.addItemDecoration(itemDecoration)
        rechargeAdapter = RechargeAdapter(this)
        rechargeAdapter.beanMode = true
        recycleRecharge.adapter = rechargeAdapter

        //设置只允许输入小数点后两位
        etMoney.filters = arrayOf(DecimalPlacesFilter(), InputFilter.LengthFilter(9)/*限制最大输入*/)
        // The loaded items come back through getConfigSuc.
        presenter.loadRechargeConfig()
    }

    override fun initData() {
        // Empties the text field first so the typed amount does not compete with the chosen item,
        // then marks only the clicked item as selected.
        rechargeAdapter.onItemClickListener = { it, i ->
            if (etMoney.text.toString().isNotEmpty()) {
                etMoney.setText("")
            }
            for (bean in rechargeAdapter.items) {
                bean.isSelected = false
            }
            amount = it.imcoreNum
            currentPosition = i
            it.isSelected = true
            itemIsSelected = true
            rechargeAdapter.notifyDataSetChanged()
            tvExchange.text = getString(R.string.exchange) + it.title
            updateExchangeButton()
        }

        // Each edit drops any grid selection and takes the typed text as the amount.
        etMoney.bindAmountWatcher(onTextChanged = { _, _, _, _ ->
            clearSelection()
            amount = etMoney.text.toString()
            tvExchange.isEnabled = !amount.isNullOrEmpty()
            tvExchange.text = getString(R.string.string_add_format, getString(R.string.exchange), getString(R.string.x_dou, amount))
            updateExchangeButton()
        }, afterTextChanged = {
            val temp = it.toString()
            val posDot = temp.indexOf(".")
            if (posDot <= 0) return@bindAmountWatcher
            if (temp.length - posDot - 1 > 2) {
                it!!.delete(posDot + 3, posDot + 4)
                amount = etMoney.text.toString()
            } else {
                return@bindAmountWatcher
            }
        })
        // etMoney is included so its taps open the number popup.
        setClickListeners(this, custom_title_bar.leftIconView, allTv, tvExchange, etMoney)

    }

    // Given a view, it also empties the text field, marks the view selected and resets
    // currentPosition; the watcher calls it without one.
    private fun clearSelection(view: View? = null) {
        if (view != null) {
            etMoney.setText("")
            view.isSelected = true
            currentPosition = -1
        }
        if (!itemIsSelected) return
        for (bean in rechargeAdapter.items) {
            bean.isSelected = false
        }
        rechargeAdapter.notifyDataSetChanged()
        itemIsSelected = false
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getConfigSuc(data: MutableList<RechargeBean>?) {
        rechargeAdapter.setData(data, true)
    }

    override fun showErrorInfo(msg: String?, code: Int) {

    }

    override fun sumbitDataLoading() {
        showLoadingMessage(getString(R.string.data_submit))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.allTv -> {
                if (walletInfo != null) {
                    // Fills in the whole available revenue as the amount.
                    amount = walletInfo?.availableRevenue ?: "0"
                    etMoney.setText(amount)
                    tvExchange.text = getString(R.string.exchange) + getString(R.string.x_dou, amount)
                } else {
                    etMoney.setText("")
                }
                updateExchangeButton()
            }
            R.id.custom_title_bar_left_icon -> finish()
            R.id.tvExchange -> {
                // Without wallet info or revenue the exchange is refused with a toast before any
                // request is made.
                if (walletInfo == null || TextUtils.isEmpty(walletInfo?.availableRevenue)) {
                    showToastRes(R.string.no_have_withdraw)
                    return
                }
                if (!TextUtils.isEmpty(amount)) {
                    // The check result arrives in getCheckPhoneAndPwdSuc.
                    presenter.checkPhoneAndPwd5()
                }
            }
            R.id.etMoney -> {
                showAmountPopup()
            }
        }
    }

    private fun showAmountPopup() {
        val popup = NumberKeyPopup(this)
        // The dot key is shown so decimal amounts can be entered.
        popup.bindEditText(etMoney).setDotVisibility(View.VISIBLE)
    }

    private fun showPasswordPopup() {
        // The entered password is submitted with the current amount; a null amount is sent as "".
        passwordPopup = PaymentPasswordPopup(this) { pwd ->
            presenter.exchangeYTB2(if (amount.isNullOrEmpty()) "" else amount!!, pwd)
        }
    }

    override fun exchangeSuccess() {
        showPaymentResultPopu(PaymentResultPopup.stateSuccess, "", 4)
    }

    override fun showMsgLoading(msg: Int) {
        showLoadingMessage(getString(msg))
    }

    override fun exchageFailure(msg: String, code: Int) {
        // Passes passwordPopup so the shared failure handling can act on the open popup.
        payOrderFailedTips(msg, code, passwordPopup, 4)
    }

    override fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?) {
        // A null result does nothing; otherwise the password popup is opened through the lambda
        // given to checkPhoneAndPwdResult.
        info?.let {
            checkPhoneAndPwdResult(it, {
                showPasswordPopup()
            })
        }
    }

    private fun updateExchangeButton() {
        // An empty, blank or zero amount such as "0.00" disables the button without a toast.
        if (amount.isNullOrBlank() || amount!!.toDouble() == 0.0) {
            tvExchange.isEnabled = false
            return
        }
        val available = amount!!.toDouble()
        // Compares the amount against availableRevenue. A missing wallet info or revenue
        // counts as 0, the same as the balance shown on the page.
        if (available > (walletInfo?.availableRevenue ?: "0").toDouble()) {
            showToastRes(R.string.over_balance)
            tvExchange.isEnabled = false
        } else {
            tvExchange.isEnabled = true
        }
    }

}
