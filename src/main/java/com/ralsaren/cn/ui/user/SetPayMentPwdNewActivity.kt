/*
 * Runs a payment-password flow as a chain of instances of this one activity, each started with an
 * int "type" extra that picks its hint, its title and what submit does. Entry steps 0, 3 and 5
 * pass the typed six-character code on as "params_pwd" to a new instance of type 1, 4 or 6. That
 * instance compares its own entry with the code and asks the presenter to save only on a match.
 * Type 2 verifies the current password through the presenter and opens type 3 on success. After a
 * save, message 13113 is posted, and each instance that receives it finishes.
 */
package com.ralsaren.cn.ui.user

import com.base.library.main.mvp.view.BaseView
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.AppPaymentBaseActivity
import com.ralsaren.cn.ui.user.presenter.PaymentPasswordPresenter
import com.ralsaren.cn.ui.user.view.ISetPaymentPwdNewView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.PaymentKeyboardView
import com.ralsaren.cn.widget.PaymentPasswordView
import kotlinx.android.synthetic.main.activity_set_payment_pwd_new.*

/**
 * 设置支付密码
 */
open class SetPayMentPwdNewActivity : AppPaymentBaseActivity<BaseView, PaymentPasswordPresenter>(), ISetPaymentPwdNewView {

    // Read from the "type" extra and 0 when absent; a value outside 0..6 keeps the layout's
    // default hint and makes submit do nothing.
    private var type = 0
    // Code typed on the previous step; it is null for entry steps, so a confirm step started
    // without it can never match.
    private var firstPwd: String? = null

    override fun createPresenter(): PaymentPasswordPresenter = PaymentPasswordPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun getRegisterFlag(): Byte = 1

    override fun initView() {
        setContentView(R.layout.activity_set_payment_pwd_new)

        type = intent.getIntExtra("type", 0)
        firstPwd = intent.getStringExtra("params_pwd")

        // Binding the keyboard with maxLength 6 caps input at the same length that the watcher
        // below requires to enable submit.
        kbViewPayment.editText = pwdViewPayment
        kbViewPayment.maxLength = 6
        kbViewPayment.setRootBg(R.color.keyboard_bg_gray)
        pwdViewPayment.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Submit is enabled only at exactly six characters, for example after the sixth
                // digit but not the fifth, and any edit hides the last error tip.
                tvSubmit.isEnabled = s?.length == 6

                tvErrorTips.visibility = View.GONE
            }
        })

        // Types 1, 4 and 6 are confirm steps, 2 verifies the current password and 0, 3 and 5 take
        // a new one; only type 2 shows the update title.
        when (type) {
            0 -> {
                tvPwdHint.setText(R.string.input_payment_pwd)
                titleView.setLeftTitle(getString(R.string.set_payment_pwd))
            }
            1 -> {
                tvPwdHint.setText(R.string.input_payment_pwd_again)
                titleView.setLeftTitle(getString(R.string.set_payment_pwd))
            }
            2 -> {
                tvPwdHint.setText(R.string.input_current_payment_pwd)
                titleView.setLeftTitle(getString(R.string.update_payment_pwd))
            }
            3 -> {
                tvPwdHint.setText(R.string.input_new_payment_pwd)
                titleView.setLeftTitle(getString(R.string.set_payment_pwd))
            }
            4 -> {
                tvPwdHint.setText(R.string.input_payment_pwd_again)
                titleView.setLeftTitle(getString(R.string.set_payment_pwd))
            }
            5 -> {
                tvPwdHint.setText(R.string.input_payment_pwd)
                titleView.setLeftTitle(getString(R.string.set_payment_pwd))
            }
            6 -> {
                tvPwdHint.setText(R.string.input_payment_pwd_again)
                titleView.setLeftTitle(getString(R.string.set_payment_pwd))
            }
        }
    }

    override fun initData() {
        titleView?.leftIconView?.setOnClickListener {
            finish()
        }
        titleView?.leftTitleView?.setOnClickListener {
            finish()
        }

        tvSubmit.setOnClickListener {
            // Taps that come too quickly are dropped, so a second confirm screen or a duplicate
            // request is not fired.
            if (ClickThrottle.isFrequentClick())
                return@setOnClickListener

            val pwdStr: String = pwdViewPayment.text.toString()

            when (type) {
                0 -> {
                    startActivity<SetPayMentPwdNewActivity>(
                            "type" to 1,
                            "params_pwd" to pwdStr)
                    // Clearing the field after launching the confirm step means that going back
                    // shows an empty entry and a disabled submit.
                    pwdViewPayment.text = null
                }
                1 -> {
                    // On a mismatch, clearing the field disables submit until six characters are
                    // typed again; firstPwd is kept for the retry.
                    if (pwdStr != this.firstPwd) {
                        pwdViewPayment.text = null
                        tvErrorTips.visibility = View.VISIBLE
                        tvErrorTips.setText(R.string.two_pwd_different_re_input)
                    } else {
                        presenter.setPaymentPassword(AppUtils.getUserId(), pwdStr)
                    }
                }
                2 -> {
                    // Success arrives in checkPaymentPwdSuc and failure in showErrorInfo.
                    presenter.checkPaymentPassword(AppUtils.getUserId(), pwdStr)
                }
                3 -> {
                    startActivity<SetPayMentPwdNewActivity>(
                            "type" to 4,
                            "params_pwd" to pwdStr)
                    pwdViewPayment.text = null
                }
                4 -> {
                    if (pwdStr != this.firstPwd) {
                        pwdViewPayment.text = null
                        tvErrorTips.visibility = View.VISIBLE
                        tvErrorTips.setText(R.string.two_pwd_different_re_input)
                    } else {
                        presenter.setPaymentPassword(AppUtils.getUserId(), pwdStr)
                    }
                }
                5 -> {
                    startActivity<SetPayMentPwdNewActivity>(
                            "type" to 6,
                            "params_pwd" to pwdStr)
                    pwdViewPayment.text = null
                }
                6 -> {
                    if (pwdStr != this.firstPwd) {
                        pwdViewPayment.text = null
                        tvErrorTips.visibility = View.VISIBLE
                        tvErrorTips.setText(R.string.two_pwd_different_re_input)
                    } else {
                        presenter.setPaymentPassword(AppUtils.getUserId(), pwdStr)
                    }
                }
            }
        }
    }

    // The toast depends on which confirm step saved; for example type 4, reached through 2 then 3,
    // reports an update. Other types show none but still post the close message.
    override fun setPaymentPwdSuc() {
        when (type) {
            1 -> {
                showToastRes(R.string.payment_pwd_set_suc)
            }
            4 -> {
                showToastRes(R.string.payment_pwd_update_suc)
            }
            6 -> {
                showToastRes(R.string.payment_pwd_reset_suc)
            }
        }
        // 通知密码流程中的其他页面关闭
        postMessage(13113)
    }

    // Outside the verify step any error is just a toast. In type 2, code 1192 opens the locked
    // dialog and every other code clears the field and shows the message inline.
    override fun showErrorInfo(msg: String?, code: Int) {
        if (type != 2) {
            showToast(msg)
            return
        }
        if (code != 1192) {
            pwdViewPayment.text = null
            tvErrorTips.visibility = View.VISIBLE
            tvErrorTips.text = msg

            return
        }

        showPwdLockedDialog(msg)
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    // Type 3 is started without "params_pwd", and finishing here drops the verify step from the
    // back stack.
    override fun checkPaymentPwdSuc() {
        startActivity<SetPayMentPwdNewActivity>(
                "type" to 3)
        finish()
    }


    // Reacts to the 13113 posted by setPaymentPwdSuc so that every open step of the flow closes
    // together.
    override fun onMessageEvent(event: Message?) {
        when (event?.what) {
            13113 -> {
                finish()
            }
        }
    }
}
