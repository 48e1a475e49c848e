/*
 * Binds a phone number, confirmed by an SMS code, either to the signed-in account or to a
 * third-party login. The submit button is enabled only while both fields are non-blank. The code
 * is requested through BindPhonePresenter with type 5, and the area code can be changed through
 * SelectAreaCodeActivity. On submit, a null userId selects bindPhone and an openid selects
 * bindPhoneFirst. The fields phone, areaCode and areaName are set before each request and read
 * again in bindPhoneSuc. That callback takes one of three paths and always finishes the screen.
 */
package com.ralsaren.cn.ui.user

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.common.CommonCountDownTimer
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.login.SelectAreaCodeActivity
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.ui.user.presenter.BindPhonePresenter
import com.ralsaren.cn.ui.user.view.IThirdLoginView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_third_bind_phone.*

/**
 * @description：第三方登录绑定手机号
 * Opened after a QQ/WeChat login whose account has no phone, with the provider "type", the
 * openid "id", "name" and "url"; opened without them (account settings, goods comments) it binds
 * a phone to the signed-in account.
 */
class ThirdBindPhoneActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener, IThirdLoginView {
    // Set from the "type" extra, which reads as 0 when the extra is absent; it is sent to
    // bindPhoneFirst and forwarded to ThirdCodePwdActivity.
    private var loginType: Int = 0
    // Holds the "id" extra. Null means the signed-in-account path in both onClick and
    // bindPhoneSuc.
    private var userId: String? = null
    private var name: String? = null
    private var url: String? = null
    // Copied from the input at submit time, so bindPhoneSuc stores or forwards the number that was
    // actually sent, even if the field is edited while the request runs.
    private var phone: String = ""
    // Sent with every code request and bind until the user picks another area; areaName stays
    // empty until that first pick.
    private var areaCode: String = "86"
    private var areaName: String = ""
    // Created on the first successful code send and reused for every later one.
    private var countDownTimer: CommonCountDownTimer? = null

    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    // Supplies the presenter that initData and onClick cast to BindPhonePresenter.
    protected fun initWindow(): BindPhonePresenter = BindPhonePresenter()

    override fun createViewInterface(): IBaseView = this

    override fun initView() {
        setContentView(R.layout.activity_third_bind_phone)
        loginType = intent?.getIntExtra("type", 0)!!
        userId = intent?.getStringExtra("id")
        name = intent?.getStringExtra("name")
        url = intent?.getStringExtra("url")
        // One watcher serves both inputs, so an edit in either field rechecks the submit button.
        val watcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }
        edtBindPhone.getEtValue().addTextChangedListener(watcher)
        edtBindVerifyCode.getEdtView().addTextChangedListener(watcher)
    }

    /**
     * 只刷新提交按钮是否可点
     */
    private fun updateSubmitState() {
        // For example, a typed phone with an empty code gives false, and a blank phone of only
        // spaces also counts as empty.
        tvSubmit.isEnabled = !edtBindPhone.getText().isNullOrBlank() && !edtBindVerifyCode.getText().isNullOrBlank()
    }

    override fun initData() {
        titleView.getLeftIconView().setOnClickListener(this)
        titleView.getLeftTitleView().setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        // The label lets a blank phone end only this lambda after the toast, so no code request is
        // sent.
        edtBindVerifyCode.onGetCodeClick = onGetCodeClick@{
            val phone = edtBindPhone.getText()
            if (phone.isNullOrBlank()) {
                showToastRes(R.string.phone_num_not_empty)
                return@onGetCodeClick
            }
            (presenter as BindPhonePresenter).sendCode(5, phone, areaCode)
        }
        // Request code 1000 must match the check in onActivityResult.
        edtBindPhone.areaCodeClickCallback = {
            startActivityForResult(Intent(this, SelectAreaCodeActivity::class.java), 1000)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.custom_title_bar_left_icon, R.id.custom_title_bar_left_title -> finish()
            R.id.tvSubmit -> {
                // Rapid repeated taps are dropped before any validation, so at most one bind
                // request is sent per burst.
                if (ClickThrottle.isFrequentClick()) {
                    return
                }
                val phone = edtBindPhone.getText()
                val verify = edtBindVerifyCode.getText()
                // The phone is checked first, so only one field shows an error at a time.
                if (phone.isNullOrBlank()) {
                    edtBindPhone.setErrorMsg(R.string.phone_num_not_empty)
                    return
                }
                if (verify.isNullOrBlank()) {
                    edtBindVerifyCode.setErrorMsg(R.string.verification_not_empty)
                    return
                }
                this.phone = phone
                // Without an openid the phone goes to the signed-in account; with one it is
                // checked against the third-party account first.
                if (userId == null) {
                    (presenter as BindPhonePresenter).bindPhone(AppUtils.instance.getUserId(), phone, verify, areaCode)
                } else {
                    (presenter as BindPhonePresenter).bindPhoneFirst(userId, phone, verify, loginType, areaCode, areaName)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick from the area list (request 1000) changes the area code.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            // A result that lacks one extra keeps that field's previous value; for example,
            // returning only "852" changes the code while the old area name stays.
            areaCode = data.getStringExtra("area_code") ?: areaCode
            areaName = data.getStringExtra("area_name") ?: areaName
            // Shown as name, plus sign, code; for example, "Hong Kong" with "852" gives "Hong
            // Kong+852".
            edtBindPhone.setAreaCodeText("$areaName+$areaCode")
        }
    }

    override fun sendCodeSuc() {
        if (countDownTimer == null) {
            // Runs on the get-code view for 60000 ms in 1000 ms steps, which is 60 ticks.
            countDownTimer = CommonCountDownTimer(edtBindVerifyCode.getGetCodeView(), 60000, 1000)
        }
        countDownTimer?.start()
    }

    override fun sendCodeFailed(msg: String, code: Int) {
        showToast(msg)
        // A failed send stops any running countdown and restores the button's enabled state and
        // label, so the user can request a code again at once.
        countDownTimer?.cancel()
        edtBindVerifyCode.getGetCodeView().isEnabled = true
        edtBindVerifyCode.getGetCodeView().text = resources.getString(R.string.text_send_code)
    }

    // For the third-party path, the presenter has already saved the login when a token came back;
    // an empty token means the phone has no account yet.
    override fun bindPhoneSuc(bean: LoginBean) {
        if (userId == null) {
            // 已登录账号绑定：记下手机号，返回上一页
            CommonConfigBiz.getInstance().putCommonConfig("phone", phone)
            showToast(getString(R.string.text_bind_success))
        } else if (bean.access_token.isNullOrEmpty()) {
            // 手机号还没有账号：到下一页设置密码和邀请码
            startActivity<ThirdCodePwdActivity>("type" to loginType, "id" to userId, "phone" to phone,
                    "name" to name, "url" to url, "area_code" to areaCode, "area_name" to areaName)
        } else {
            showToast(getString(R.string.text_bind_success))
            startActivity<SystemActivity>("type" to 98)
        }
        // Runs on all three paths, so this screen never stays open after a successful bind.
        finish()
    }

    override fun bindPhoneFailed(code: Int, message: String) {
        // On failure the screen stays open with its inputs, so the user can correct them and
        // submit again.
        showToast(message)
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
}
