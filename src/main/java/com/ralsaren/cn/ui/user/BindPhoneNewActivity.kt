/*
 * Binds a phone number to the current user: the user types a number and an SMS code, and both text
 * watchers keep the submit button enabled only while both fields are filled. Clicks go through
 * mPresenter cast to BindPhonePresenter2, which createPresenter supplies. The presenter answers
 * through the IUpdatePhoneView callbacks, which show toasts, start or reset the resend countdown,
 * or open the next screen and finish. The area code starts as "86" and changes only when the area
 * picker opened with request 1000 returns a result.
 */
package com.ralsaren.cn.ui.user

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.os.Message
import android.text.Editable
import android.text.TextWatcher

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.common.CommonCountDownTimer
import com.ralsaren.cn.extend.toSureActivity
import com.ralsaren.cn.ui.login.SelectAreaCodeActivity
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.ui.user.presenter.BindPhonePresenter2
import com.ralsaren.cn.ui.user.view.IUpdatePhoneView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_bind_phone_new.*

/**
 * 绑定手机号
 */
class BindPhoneNewActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IUpdatePhoneView {

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun initView() {
        setContentView(R.layout.activity_bind_phone_new)
        // Both watchers call updateSubmitState on every text change, so the button reflects
        // whichever field changed last.
        edtBindPhone.getEtValue().addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })


        edtBindVerifyCode.getEdtView().addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * 局部刷新，只刷新提交时 button的状态是否可点击
     */
    private fun updateSubmitState() {
        val phone = edtBindPhone.getText()
        val verify = edtBindVerifyCode.getText()
        // Whitespace counts as empty. For example, phone "13800000000" with code "  " leaves the
        // button disabled.
        tvSubmit.isEnabled = !phone.isNullOrBlank() && !verify.isNullOrBlank()
    }

    override fun initData() {
        titleView.getLeftTitleView().setOnClickListener {
            finish()
        }
        titleView.getLeftIconView().setOnClickListener {
            finish()
        }


        // Only the phone field is checked before the SMS request. The fixed 5 and the current
        // areaCode go to the presenter as they stand.
        edtBindVerifyCode.onGetCodeClick = onGetCodeClick@{
            val phone = edtBindPhone.getText()
            if (phone.isNullOrBlank()) {
                showToastRes(R.string.phone_num_not_empty)
                return@onGetCodeClick
            } else {
                (mPresenter as BindPhonePresenter2).sendIdfySmsCode(5, phone, areaCode)
            }
        }

        // A click that ClickThrottle reports as too frequent is dropped before any checks. The
        // phone is checked before the code, so at most one field error is set per tap.
        tvSubmit.setOnClickListener { _ ->
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            val phone = edtBindPhone.getText()
            val verify = edtBindVerifyCode.getText()
            if (phone.isNullOrBlank()) {
                edtBindPhone.setErrorMsg(R.string.phone_num_not_empty)
                return@setOnClickListener
            }
            if (verify.isNullOrBlank()) {
                edtBindVerifyCode.setErrorMsg(R.string.verification_not_empty)
                return@setOnClickListener
            }
            (mPresenter as BindPhonePresenter2).bindPhone(AppUtils.instance.getUserId(), phone, verify)
        }
        // Request code 1000 must match the check in onActivityResult, or the chosen area code is
        // never applied.
        edtBindPhone.areaCodeClickCallback = {
            toSureActivity<SelectAreaCodeActivity>(1000)
        }
    }

    // Sent with each SMS request and replaced only by a picker result.
    private var areaCode: String = "86"
    // Created on the first successful send and then reused, so repeated sends restart the same
    // timer.
    private var countDownTimer: CommonCountDownTimer? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            // If the result has no "area_code" extra, the previous code is kept. For example, a
            // result of "852" makes later SMS requests use 852.
            areaCode = data.getStringExtra("area_code") ?: areaCode
            val areaName = data.getStringExtra("area_name")
            edtBindPhone.setAreaCodeText("$areaName+$areaCode")
        }
    }

    // Cancels any running countdown and restores the button's enabled state and label, so the user
    // can request a code again.
    override fun sendCodeFailed(msg: String, code: Int) {
        showToast(msg)
        countDownTimer?.cancel()
        edtBindVerifyCode.getGetCodeView().isEnabled = true
        edtBindVerifyCode.getGetCodeView().text = resources.getString(R.string.text_send_code)
    }

    override fun sendCodeSuc() {
        if (countDownTimer == null) {
            // The countdown runs for 60000 ms with a tick every 1000 ms, which is 60 ticks on the
            // get-code view.
            countDownTimer = CommonCountDownTimer(edtBindVerifyCode.getGetCodeView(), 60000, 1000)
        }
        countDownTimer?.start()
    }

    protected fun initWindow(): BindPhonePresenter2 {
        return BindPhonePresenter2()
    }

    // Delegates to initWindow, so the presenter is always a BindPhonePresenter2, which the click
    // handlers' casts need.
    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun bindPhoneSuc(bean: LoginBean) {
        showToast(getString(R.string.text_bind_success))
        // Opens SystemActivity with "type" set to 98 and then closes this screen.
        toSureActivity<SystemActivity>("type" to 98)
        finish()
    }

    override fun bindPhoneFailed(code: Int, message: String) {
        showToast(message)
    }

    override fun userBindPhoneSuc(phoneNum: String) {
        // Saves the number under the "phone" config key before opening the payment password screen
        // with "type" 0.
        CommonConfigBiz.getInstance().putCommonConfig("phone", phoneNum)
        toSureActivity<SetPayMentPwdNewActivity>("type" to 0)
        finish()
    }

    override fun getRegisterFlag(): Byte = 1

    override fun onMessageEvent(event: Message?) {
        // Only message code 13113 closes the screen. A null event or any other code is ignored.
        when (event?.what) {
            13113 -> {
                finish()
            }
        }

    }

    // These IUpdatePhoneView callbacks do nothing on this screen.
    override fun checkOldPhoneSuc(phone: String, code: String) {
    }

    override fun sureOldPhoneSuc() {
    }

    override fun changePhoneSuc(phone: String) {
    }

    override fun codeVerificationSuc() {
    }
}
