/*
 * Binds a new bank card for the current user. initView loads the real-name user, and
 * getRealNameCardSuccess shows their name and a masked ID number. Text watchers keep the add
 * button's enabled state in step with the inputs. A click on AddNow checks the card number and
 * address, then asks the presenter to look up the card. getCardInfoSuccess then accepts only a
 * validated debit ("DC") card whose bank code BankInfoMap knows, and asks the presenter to add it.
 * addBankCradSuccess sets a result and closes the screen.
 */
package com.ralsaren.cn.ui.user

import com.base.library.main.mvp.view.BaseView
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.BankCardInfo
import com.ralsaren.cn.bean.BankInfoBean
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.extend.addTextWatcher
import com.ralsaren.cn.extend.setClickListeners
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.ui.user.presenter.BankCardPresenter2
import com.ralsaren.cn.ui.user.view.INewBinkBankCardView
import com.ralsaren.cn.utils.BankInfoMap
import com.ralsaren.cn.utils.ClickThrottle
import kotlinx.android.synthetic.main.activity_new_bind_bank_card.*

class NewBindBankCardActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener, INewBinkBankCardView {


    // Turns the bank code from a card lookup into a display name; a code with no entry, or an
    // empty one, means the bank is not supported.
    private val bankNameHelper = BankInfoMap()
    // Assigned in initView, and it must be set before the card-number watcher from initData reads
    // it, or the lateinit access throws.
    private lateinit var bankInfo: BankInfoBean


    // Creates the presenter; every presenter call below casts it back to BankCardPresenter2.
    protected fun initWindow(): BankCardPresenter2 {
        return BankCardPresenter2()
    }


    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    override fun initView() {
        bankInfo = BankInfoBean()
        setContentView(R.layout.activity_new_bind_bank_card)
        (presenter as BankCardPresenter2).loadRealNameCard()
    }

    override fun initData() {

        // On every edit, copies the full card number into bankInfo and shows bankInfo.bankName in
        // bankTypeTv, so the label is up to date before updateAddButton checks it.
        bankCardNumEt.getEtValue().addTextWatcher { s, start, before, count ->
            bankInfo.totalBankcode = bankCardNumEt.getText()
            bankTypeTv.text = bankInfo.bankName
            updateAddButton()
        }

        bankAddressEt.addTextWatcher { s, start, before, count ->
            updateAddButton()
        }
        setClickListeners(this, custom_title_bar.leftIconView, AddNow)
    }


    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped, so one tap cannot start two card lookups.
        if (ClickThrottle.isFrequentClick()) {
            return
        }
        when (v?.id) {
            R.id.custom_title_bar_left_icon -> {
                finish()
            }
            R.id.AddNow -> {
                // A null card number becomes "" so it fails the empty check below.
                val bankCard = bankCardNumEt.getText() ?: ""
                val bankAddress = bankAddressEt.text.toString()
                if (bankCard.isEmpty()) {
                    bankCardNumEt.setErrorMsg(R.string.text_input_bank_card_no_legal)
                    return
                }
                if(bankAddress.isBlank()) {
                    showToastRes(R.string.input_bank_address)
                    return
                }
                (presenter as BankCardPresenter2).queryBankCardInfo(bankCard)
            }
        }
    }

    // Three checks run in order, and the first that fails marks the card field and hides the
    // loading dialog; for example, a validated card with cardType "CC" stops at the second check
    // with the savings-card message.
    override fun getCardInfoSuccess(info: BankCardInfo) {
        if (!info.validated) {
            bankCardNumEt.setErrorMsg(R.string.text_input_bank_card_no_legal)
            hideLoadDialog()
            return
        }
        if (info.cardType != "DC") {
            bankCardNumEt.setErrorMsg(R.string.please_add_savings_card)
            hideLoadDialog()
            return
        }
        // A bank code of null or one missing from the map both give null here and are rejected.
        val bankName = bankNameHelper.bankMap[info.bank]
        if (bankName.isNullOrEmpty()) {
            bankCardNumEt.setErrorMsg(R.string.not_support_bank_card)
            hideLoadDialog()
            return
        }
        // A null bank code or key is passed on as an empty string.
        bankTypeTv.text = bankName
        val bankAddress = bankAddressEt.text.toString()
        (presenter as BankCardPresenter2).addBankCard2(bankName, info.bank
                ?: "", info.key
                ?: "", bankAddress)
    }


    // The ID number is masked only when present; a null identityCard leaves idCardNumberTv
    // unchanged.
    override fun getRealNameCardSuccess(user: FriendSpaceBean.UserBean) {
        cardUserTv.text = user.realName

        user.identityCard?.let {
            // Keep the first five and the last two characters, mask the rest
            var firstNumber = it.substring(0, 5)
            val lastNumber = it.substring(it.lastIndex - 1)
            // For an 18-character ID, 18 - 2 - 5 = 11 stars are appended, so "110101199001011234"
            // is shown as "11010***********34".
            val count = it.length - lastNumber.length - firstNumber.length
            for (i in 0 until count) {
                firstNumber += "*"
            }
            val cardCode = firstNumber + lastNumber
            idCardNumberTv.text = cardCode
        }

    }

    override fun showMsgLoading(msg: Int) {
        showLoadingMessage(getString(msg))
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    // Hides the loading dialog, reports success, sets this screen's result and then closes it.
    override fun addBankCradSuccess() {
        hideLoadDialog()
        showToastRes(R.string.bink_bank_card_success)
        setResultWithParams(this)
        this.finish()
    }

    override fun getCardInfoFailure() {
        hideLoadDialog()
        showToastRes(R.string.bank_card_failure)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    private fun updateAddButton() {
        // Disabled while the card number or address is blank, or while the bank label is blank or
        // shows "未知".
        AddNow.isEnabled = !(bankCardNumEt.getText().isNullOrBlank() || bankAddressEt.text.isNullOrBlank() || bankTypeTv.text.isBlank() || bankTypeTv.text == "未知")
    }


}
