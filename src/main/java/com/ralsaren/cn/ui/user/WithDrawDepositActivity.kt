/*
 * Screen where the user enters a withdrawal amount. On start the presenter fetches the withdraw
 * info and the bank card list, and their callbacks store withdrawModel, bankList and defaultBank
 * and fill the balance, limit and card labels. Three text watchers on etMoney use withdrawModel to
 * reject amounts above the balance or the remaining allowance, and keep at most two decimals. The
 * submit button checks the 100 to 50000 range before calling the presenter. Password entry and
 * failure handling go through base activity helpers.
 */
package com.ralsaren.cn.ui.user

import com.ralsaren.cn.ui.user.view.WithDrawDepositView
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.BankModel
import com.ralsaren.cn.bean.CheckPhoneAndPwdBean
import com.ralsaren.cn.bean.WithdrawModel
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.setClickListeners
import com.ralsaren.cn.extend.setTextWatchers
import com.ralsaren.cn.ui.AppPaymentBaseActivity
import com.ralsaren.cn.ui.user.presenter.WithdrawPresenter
import com.ralsaren.cn.ui.user.view.IWithDrawView
import com.ralsaren.cn.widget.popu.CheckBankCardPopu
import com.ralsaren.cn.widget.popu.NumberKeyPopup
import com.ralsaren.cn.widget.popu.PaymentPasswordPopup
import com.ralsaren.cn.widget.popu.PaymentResultPopup
import kotlinx.android.synthetic.main.activity_with_draw_deposit.*
import java.util.Locale

class WithDrawDepositActivity : AppPaymentBaseActivity<WithDrawDepositView, WithdrawPresenter>(), View.OnClickListener,
    IWithDrawView {

    /**
     * Set only by getWithDrawDataSuccess. Until then the watcher skips its amount cap, and the all
     * button shows the no-withdraw toast.
     */
    private var withdrawModel: WithdrawModel? = null
    /**
     * Created only in the callback from checkPhoneAndPwdResult. Before that it stays null and is
     * passed to payOrderFailedTips as null.
     */
    private var paymentPopu: PaymentPasswordPopup? = null
    private var bankList: List<BankModel>? = null
    /**
     * Never cleared, so a later list with no default card keeps the card found before.
     */
    private var defaultBank: BankModel? = null

    override fun createPresenter(): WithdrawPresenter {
        return WithdrawPresenter()
    }

    override fun initView() {
        // Both requests start without waiting for each other. Their results arrive through
        // getWithDrawDataSuccess and getBankCardListSuccess.
        presenter.fetchWithdrawInfo()
        presenter.loadBankCardList()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        setClickListeners(
            this, custom_title_bar.getLeftTitleView(), custom_title_bar.getLeftIconView(), etMoney, allTv,
            cardView, tvExitAccount
        )

        // resetText marks that the next text change comes from this watcher's own setText, so that
        // callback only clears the flag and skips validation. inputAfterText holds the text as it
        // was before the latest user edit, so a rejected edit can be restored.
        var resetText: Boolean = false
        var inputAfterText: String? = null
        etMoney.setTextWatchers(
            { s, start, before, count ->
                if (!resetText) {
                    val text = etMoney.text.toString()
                    if (text.isBlank()) {
                        return@setTextWatchers
                    }
                    // A leading dot is replaced with "0." and the cursor moves to the end.
                    if (text.startsWith(".")) {
                        etMoney.setText("0.")
                        etMoney.setSelection(etMoney.length())
                        return@setTextWatchers
                    }
                    val input = text.toDouble()
                    // reject amounts above the balance or the remaining withdraw amount
                    if (!isNull(withdrawModel) && !isNull(withdrawModel!!.money) && withdrawModel!!.money!! > 0 && !isNull(
                            withdrawModel!!.withdrawMoney
                        ) && withdrawModel!!.withdrawMoney!! > 0
                    ) {
                        // Example: with money 300 and withdrawMoney 200, typing 250 exceeds 200.
                        // The field reverts to inputAfterText, and resetText makes the next
                        // callback skip validation.
                        if (input > withdrawModel!!.money!!
                            || input > withdrawModel!!.withdrawMoney!!
                        ) {
                            resetText = true
                            ToastUtil.showToastResource(this, R.string.input_withdraw_greater_hint)
                            etMoney.setText(inputAfterText)
                            etMoney.setSelection(start, start + before)
                            return@setTextWatchers
                        }
                    }
                } else {
                    resetText = false
                }
            },
            { s, start, count, after ->
                if (!resetText) {
                    // The snapshot is taken only for user edits, so a restore never overwrites it
                    // with its own text.
                    inputAfterText = s.toString()
                }
            }
        ) {
            // keep at most two decimal places
            it?.let {
                val str = it.toString()
                val idx = str.indexOf(".")
                // An index of 0 or below means there is no dot, or the dot is first, which the
                // first watcher rewrites.
                if (idx <= 0) {
                    return@setTextWatchers
                }
                // Example: "12.345" gives idx 2 and num 3, so the character at index 5 is deleted,
                // leaving "12.34".
                val num = str.length - idx - 1
                if (num > 2) {
                    it.delete(idx + 3, idx + 4)
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.custom_title_bar_left_icon,
            R.id.custom_title_bar_left_title -> finish()
            R.id.allTv -> {
                // No amount is filled when the balance or the remaining allowance is missing or
                // zero.
                if (isNull(withdrawModel) || isNull(withdrawModel!!.money) || withdrawModel!!.money == 0.0 ||
                    isNull(withdrawModel!!.withdrawMoney) || withdrawModel!!.withdrawMoney == 0.0
                ) {
                    showToastRes(R.string.no_have_withdraw)
                    return
                }
                // Fills the smaller of balance and allowance. For example, money 500 and
                // withdrawMoney 200 give "200.00". Locale.US keeps a dot as the decimal separator.
                if (withdrawModel!!.money!! > withdrawModel!!.withdrawMoney!!) {
                    etMoney.setText(String.format(Locale.US, "%.2f", withdrawModel!!.withdrawMoney ?: 0.0))
                } else {
                    etMoney.setText(String.format(Locale.US, "%.2f", withdrawModel!!.money ?: 0.0))
                }
            }
            R.id.tvExitAccount -> {
                val money = etMoney.text.toString()
                if (money.isBlank()) {
                    showToastRes(R.string.please_enter_amount)
                    return
                }
                // The amount must lie in 100..50000 inclusive. The presenter is then called
                // without the amount being passed here.
                if (money.toDouble() < 100 || money.toDouble() > 50000) {
                    showToastRes(R.string.input_withdraw_range)
                    return
                }
                presenter.submitWithdraw()
            }
            R.id.etMoney -> showMoneyTip()
            // Opens the card picker with an empty list if cards have not loaded. Its selection
            // callback does nothing.
            R.id.cardView -> CheckBankCardPopu(this, this.bankList ?: arrayListOf()) {

            }
        }
    }

    private fun createPaymentPopu() {
        paymentPopu = PaymentPasswordPopup(this) {
            // On success, shows the success result popup with an empty message.
            showPaymentResultPopu(PaymentResultPopup.stateSuccess, "", 3)
        }
    }

    private fun showMoneyTip() {
        // The numeric keypad is bound to etMoney with the dot key visible, so its input passes
        // through the same watchers.
        NumberKeyPopup(this).bindEditText(etMoney).setDotVisibility(View.VISIBLE)
    }

    override fun getWithDrawDataSuccess(model: WithdrawModel) {
        this.withdrawModel = model
        // Shows the balance with two decimals, or 0.00 when money is null.
        moneyTv.text = getString(R.string.money_yuan_format, String.format("%.2f", model.money ?: 0.0))
        withdrawHint.text =
            getString(R.string.withdraw_amount_format, model.minMoney, model.maxMoney)
        monthWithdrawAmountTv.text = getString(
            R.string.month_withdraw_amount_format,
            String.format("%.2f", model.withdrawMoney ?: 0.0)
        )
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

    override fun getCheckPhoneAndPwdSuc(info: CheckPhoneAndPwdBean?) {
        info?.let {
            // Runs only for a non-null result. The base helper decides from it whether to create
            // the password popup.
            checkPhoneAndPwdResult(info, {
                createPaymentPopu()
            })
        }
    }

    override fun withDrawFailure(msg: String, code: Int) {
        payOrderFailedTips(msg, code, this.paymentPopu, 3)
    }

    override fun getBankCardListSuccess(models: MutableList<BankModel>) {
        this.bankList = models
        // Scans every card, so when several are flagged default, the last one wins.
        models.forEach {
            if (it.isDefault == 1) {
                defaultBank = it
            }
        }

        // The label stays empty if there is no default card, the card number has four or fewer
        // characters, or the bank name is missing. Otherwise it shows the bank name and the last
        // four digits, for example "1234" from "6222021234".
        if (defaultBank == null || isNull(defaultBank!!.cardNumber) || defaultBank!!.cardNumber!!.length <= 4 ||
            isNull(defaultBank!!.bankName)
        ) {
            withdrawCard.text = ""
            return
        }
        withdrawCard.text = getString(
            R.string.withdraw_card_format, defaultBank!!.bankName,
            defaultBank!!.cardNumber!!.substring(defaultBank!!.cardNumber!!.length - 4)
        )
    }

}
