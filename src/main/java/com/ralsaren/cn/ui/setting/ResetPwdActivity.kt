/*
 * Resets either the login password or the payment password, depending on the "type" intent extra
 * (1 or 2). initView adapts the new-password field to that type, shows the stored phone number and
 * then wires the listeners. The get-code callback locks the code button with a countdown before
 * asking the presenter to send a code. Submit validates the code and password, then calls the
 * presenter. Presenter callbacks close the screen on success or unlock the code button when
 * sending fails, and the single countdown timer is shared between those callbacks and onDestroy.
 */
package com.ralsaren.cn.ui.setting

import com.ralsaren.cn.ui.setting.view.ResetPwdView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.common.CommonCountDownTimer
import com.ralsaren.cn.ui.setting.presenter.ResetPwdPresenter
import com.ralsaren.cn.ui.setting.view.IResetPwdView
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.CommonEdittext
import com.ralsaren.cn.widget.CommonGetCodeEdittext
import com.ralsaren.greendao.biz.CommonConfigBiz

class ResetPwdActivity : AppBaseActivity<ResetPwdView, BasePresenter<*>>(), IResetPwdView {

    private lateinit var resetPwdTextView: TextView
    /**
     * Set from the intent in initView. Any value other than 1 or 2 leaves the password field
     * unconfigured, and both sending a code and submitting then do nothing after their checks.
     */
    private var type = 1 //1 => 登录密码 2 => 支付密码
    private var countDownTimer: CommonCountDownTimer? = null
    
    /**
     * Read once when the activity is constructed. If it is null or empty, sending a code is
     * blocked with a toast; elsewhere null is passed on as an empty string.
     */
    private var phoneNum: String? = CommonConfigBiz.getInstance().getStringCommonConfig("phone")

    /**
     * initWindow also stores the presenter in mPresenter, and every later cast to
     * ResetPwdPresenter relies on that.
     */
    override fun createPresenter(): BasePresenter<*>? = initWindow()

    override fun createViewInterface(): IBaseView? = this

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
        type = intent.getIntExtra("type", 1)
        when (type) {
            1 -> {
                findViewById<TitleBarLayout>(R.id.titleView)?.leftTitleView?.setText(R.string.reset_pwd)
                findViewById<CommonEdittext>(R.id.commonNewPwd)?.setEdittextHint(getString(R.string.new_pwd))

                // The login password allows up to 20 characters with non-numeric input, while the
                // payment branch below allows 6 characters with numeric input.
                findViewById<CommonEdittext>(R.id.commonNewPwd)?.setEdittextMaxLangth(20)
                findViewById<CommonEdittext>(R.id.commonNewPwd)?.setIsPassword(true);
                findViewById<CommonEdittext>(R.id.commonNewPwd)?.setIsInPutTypeNumber(false)
            }
            2 -> {
                findViewById<TitleBarLayout>(R.id.titleView)?.leftTitleView?.setText(R.string.reset_payment_pwd)
                findViewById<CommonEdittext>(R.id.commonNewPwd)?.setEdittextHint(getString(R.string.new_payment_pwd))

                findViewById<CommonEdittext>(R.id.commonNewPwd)?.setEdittextMaxLangth(6)
                findViewById<CommonEdittext>(R.id.commonNewPwd)?.setIsPassword(true)
                findViewById<CommonEdittext>(R.id.commonNewPwd)?.setIsInPutTypeNumber(true)
            }
        }
        // Built in code and appended after the layout's existing children, so it always appears at
        // the end of resetPwdLayout.
        resetPwdTextView = TextView(this)
        // 使用 AppUtils 提供的静态方法构建样式化文本
        val spannableStringBuilder = AppUtils.buildStyledPhoneMessage(
            this, 
            getString(R.string.phone_num), 
            phoneNum ?: ""
        )
        
        resetPwdTextView.setText(spannableStringBuilder)
        resetPwdTextView.setLineSpacing(3.0f, 1.1f)
        val linearLayout = findViewById<LinearLayout>(R.id.resetPwdLayout)
        linearLayout.addView(resetPwdTextView)
        setListeners()
    }

    private fun setListeners() {

        findViewById<TitleBarLayout>(R.id.titleView)?.leftIconView?.setOnClickListener {
            finish()
        }
        findViewById<TitleBarLayout>(R.id.titleView)?.leftTitleView?.setOnClickListener {
            finish()
        }


        findViewById<CommonGetCodeEdittext>(R.id.commonGetCode)?.onGetCodeClick = onGetCodeClick@{
            if (phoneNum.isNullOrEmpty()) {
                showToastRes(R.string.phone_num_not_empty)
                return@onGetCodeClick
            }
            // The countdown starts before the request is made, so the button is locked at once.
            // sendCodeFailed unlocks it again if the send fails. The first argument passed differs
            // by type: 2 for login, 4 for payment.
            sendCodeSuc()
            
            when (type) {
                1 -> (presenter as ResetPwdPresenter).sendCode3(2, phoneNum ?: "", AppSettings.areaCode2)
                2 -> (presenter as ResetPwdPresenter).sendCode3(4, phoneNum ?: "", AppSettings.areaCode2)
            }
        }

        findViewById<CustomTextView>(R.id.tvSubmit)?.setOnClickListener {
            // Drops rapid repeated taps, so a double tap sends only one request.
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            val verificationCode = findViewById<CommonGetCodeEdittext>(R.id.commonGetCode)?.getText()
            val newPwd = findViewById<CommonEdittext>(R.id.commonNewPwd)?.getText()

            // Checks run in order (code, then password), and only the first failing field shows an
            // error.
            if (verificationCode.isNullOrEmpty()) {
                findViewById<CommonGetCodeEdittext>(R.id.commonGetCode)?.setErrorMsg(R.string.verification_not_empty)
                return@setOnClickListener
            }
            if (newPwd.isNullOrEmpty()) {
                findViewById<CommonEdittext>(R.id.commonNewPwd)?.setErrorMsg(R.string.pwd_not_empty)
                return@setOnClickListener
            }

            when (type) {
                1 -> {
                    // ✅ 使用 AppUtils 静态方法校验密码
                    if (!AppUtils.isValidPassword(newPwd)) {
                        findViewById<CommonEdittext>(R.id.commonNewPwd)?.setErrorMsg(R.string.pwd_rule_length)
                        return@setOnClickListener
                    }
                    (presenter as ResetPwdPresenter).resetPwd(newPwd, phoneNum ?: "", verificationCode, AppSettings.areaCode2)
                }
                2 -> {
                    // The field's maximum length of 6 only caps the input; shorter entries are
                    // rejected here, so "12345" shows pwd_must_be_six.
                    if (newPwd.length != 6) {
                        findViewById<CommonEdittext>(R.id.commonNewPwd)?.setErrorMsg(R.string.pwd_must_be_six)
                        return@setOnClickListener
                    }
                    // Read at submit time rather than cached with the phone number.
                    val userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
                    (presenter as ResetPwdPresenter).resetPaymentPwd2(userId, newPwd, phoneNum ?: "", verificationCode) 
                }
            }
        }

    }


    protected fun initWindow(): ResetPwdPresenter? {
        mPresenter = ResetPwdPresenter()
        return presenter as ResetPwdPresenter?
    }

    override fun initData() {}

    override fun resetPaymentPwdSuc() {
        finish()
        showToastRes(R.string.payment_pwd_reset_suc)
    }

    override fun resetLoginPwdSuc() {
        finish()
        showToastRes(R.string.login_pwd_reset_suc)
    }

    override fun sendCodeSuc() {
        // Created lazily on the first send, bound to the get-code view, with 60000 ms split into
        // 1000 ms ticks (60 ticks). Later sends reuse it through start().
        if (countDownTimer == null) {
            countDownTimer = CommonCountDownTimer(
                findViewById<CommonGetCodeEdittext>(R.id.commonGetCode).getGetCodeView(),
                60000, 1000
            )
        }
        countDownTimer?.start()
    }

    /**
     * Cancels the countdown and restores the button's label and enabled state, so the user can
     * request a code again right away.
     */
    override fun sendCodeFailed(msg: String, code: Int) {
        showToast(msg)
        countDownTimer?.cancel()
        findViewById<CommonGetCodeEdittext>(R.id.commonGetCode).getGetCodeView().setEnabled(true)
        findViewById<CommonGetCodeEdittext>(R.id.commonGetCode).getGetCodeView().setText(resources.getString(R.string.text_send_code))
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so ticks stop touching the code view once the activity
        // is gone.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
