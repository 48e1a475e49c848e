/*
 * Shows one bank card, passed in as a BankModel, and offers an unbind action. Its logo, name, type
 * icon and card background are looked up by the card's bankNumber. No presenter is used. The
 * unbind button builds a PaymentPasswordPopup, and the title-bar icon closes the screen.
 */
package com.ralsaren.cn.ui.user

import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.BankModel
import com.ralsaren.cn.utils.BankInfoMap
import com.ralsaren.cn.widget.popu.PaymentPasswordPopup
import kotlinx.android.synthetic.main.activity_untying_bank.*

class UntyingBankActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener {

    override fun initView() {
        setContentView(R.layout.activity_untying_bank)
        // The Intent must carry a BankModel under "content". Without it the !! throws and the
        // screen cannot open.
        val parcelableExtra = intent.getParcelableExtra<BankModel>("content")!!
        //设置银行卡logo
        val bankInfoMap = BankInfoMap()
        // Every lookup is keyed by bankNumber. An unknown number yields resource id 0 or an empty
        // name instead of a crash, so the card still renders with those parts left blank.
        iv_bank_logo.setImageResource(bankInfoMap.bankLogos[parcelableExtra.bankNumber] ?: 0)
        bank_name.text = bankInfoMap.bankNames[parcelableExtra.bankNumber] ?: ""
        bank_type_icon.setImageResource(bankInfoMap.bankTypeIcons[parcelableExtra.bankNumber] ?: 0)
        item_bank_card_list.setBackgroundResource(bankInfoMap.getBankCardBackgrounds[parcelableExtra.bankNumber] ?: 0)
    }
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initData() {
        tv_untying_bank.setOnClickListener(this)
        custom_title_bar.leftIconView.setOnClickListener(this)
    }

    private fun showUnbindDialog() {
        PaymentPasswordPopup(this) {
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_untying_bank -> {
                showUnbindDialog()
            }
            R.id.custom_title_bar_left_icon -> {
                finish()
            }
        }
    }
}
