/*
 * Resets a login password through phone verification. It prefills the phone and area from the
 * launching intent, and enables the confirm button only once the phone, code and password fields
 * are filled. On a tap it validates the fields and hands them to ResetPwdPresenter. The presenter
 * answers through the IResetPwdView callbacks below: a sent code starts a countdown on the
 * get-code button, and a successful reset moves on to SystemActivity. The area picked in
 * SelectAreaCodeActivity comes back through onActivityResult under request code 1000.
 */
package com.ralsaren.cn.ui.login

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.common.CommonCountDownTimer
import com.ralsaren.cn.extend.enableWhenAllFilled
import com.ralsaren.cn.extend.focusAndShowKeyboard
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.setting.presenter.ResetPwdPresenter
import com.ralsaren.cn.ui.setting.view.IResetPwdView
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import kotlinx.android.synthetic.main.activity_forget_password.*

class ForgetPasswordActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener, IResetPwdView {

    private var areaName: String? = null
    // Used when no area is passed in or picked.
    private var areaCode: String = "86"

    override fun createPresenter(): ResetPwdPresenter {
        return ResetPwdPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_forget_password)

        intent.getStringExtra("phone")?.apply {
            // A blank phone extra counts as absent, so the field stays empty.
            val phone = if (this.isBlank()) null else this
            phone?.let {
                edtForgotPhone.setEdittextText(it)
            }
        }

        edtForgotPhone.getEtValue().focusAndShowKeyboard()

        areaName = intent.getStringExtra("area_name")
        // The code is read only when a name is given. A name without an area_code extra sets
        // areaCode to "", replacing the 86 default.
        areaName?.apply {
            areaCode = intent.getStringExtra("area_code") ?: ""
            // The label is the name, then "+", then the code, e.g. name X with code 86 shows
            // "X+86".
            edtForgotPhone.setAreaCodeText("$this+$areaCode")
        }

    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        enableWhenAllFilled(btnForgotSure, edtForgotPhone.getEtValue(), edtForgotCode.getEdtView(), edtForgotPassword.getEtValue())

        titleView.leftIconView.setOnClickListener {
            finish()
        }
        titleView.leftTitleView.setOnClickListener {
            finish()
        }

        btnForgotSure.setOnClickListener {
            // Rapid repeat taps are dropped before any validation runs.
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }

            val phone = edtForgotPhone.getText()
            val code = edtForgotCode.getText()
            val password = edtForgotPassword.getText()

            // Checks run in field order and stop at the first failure, so only one error message
            // shows at a time.
            if (phone.isNullOrBlank()) {
                edtForgotPhone.setErrorMsg(getString(R.string.phone_num_not_empty))
                return@setOnClickListener
            }

            // The null check also lets code pass as non-null into resetPwd2 below.
            if (!AppUtils.instance.isValidCode(code) || code == null) {
                edtForgotCode.setErrorMsg(getString(R.string.verification_not_empty))
                return@setOnClickListener
            }

            if (password.isNullOrBlank()) {
                edtForgotPassword.setErrorMsg(getString(R.string.pwd_not_empty))
                return@setOnClickListener
            }

            // A non-blank password can still fail this rule, which gets its own length message.
            if (!AppUtils.instance.isValidPassword(password)) {
                edtForgotPassword.setErrorMsg(getString(R.string.pwd_rule_length))
                return@setOnClickListener
            }


            (presenter as ResetPwdPresenter).resetPwd2(password, phone, code, areaCode, areaName)

        }

        // Requesting a code needs only the phone; the code and password fields are not checked
        // here.
        edtForgotCode.onGetCodeClick = onGetCodeClick@{
            val phone = edtForgotPhone.getText()
            if (phone.isNullOrBlank()) {
                edtForgotPhone.setErrorMsg(getString(R.string.phone_num_not_empty))
                return@onGetCodeClick
            }

            (presenter as ResetPwdPresenter).sendCode3(2, phone, areaCode)
        }

        // request code 1000: area code selection
        edtForgotPhone.areaCodeClickCallback = {
            startActivityForResult(SelectAreaCodeActivity::class.java,1000)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the request code used when launching the area selection.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                data?.apply {
                    // A missing area_code keeps the current code. The picked name is shown but not
                    // stored in areaName, so resetPwd2 still receives the name from the launching
                    // intent.
                    areaCode = getStringExtra("area_code") ?: areaCode
                    edtForgotPhone.setAreaCodeText("${getStringExtra("area_name")}+$areaCode")
                }
            }
        }
    }

    override fun onClick(v: View) {

    }

    override fun showErrorInfo(msg: String, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun resetPaymentPwdSuc() {

    }

    // Calls putAllToIntent with SystemActivity and type 98, then closes this screen before the
    // toast.
    override fun resetLoginPwdSuc() {
        putAllToIntent(SystemActivity::class.java, Pair("type", 98))
        finish()
        showToastRes(R.string.login_pwd_reset_suc)
    }

    // Created on the first successful send and reused afterwards. It runs for 60000 ms with a tick
    // each 1000 ms, i.e. 60 ticks.
    private var countDownTimer: CommonCountDownTimer? = null
    private fun startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = CommonCountDownTimer(edtForgotCode.getGetCodeView(), 60000, 1000)
        }
        countDownTimer?.start()
    }

    override fun sendCodeSuc() {
        startCountDown()
    }

    override fun sendCodeFailed(msg: String, code: Int) {
        showToast(msg)
        // Stops any running countdown and restores the button's text and enabled state so the user
        // can ask again at once.
        countDownTimer?.cancel()
        edtForgotCode.getGetCodeView().isEnabled = true
        edtForgotCode.getGetCodeView().text = resources.getString(R.string.text_send_code)
    }

    override fun onDestroy() {
        // Cancels the countdown before teardown so no further ticks reach the button after the
        // screen is gone.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        super.onDestroy()
    }

}
