/*
 * Final step of binding a third-party login. It reads the account details from the launching
 * Intent, asks only for a password and an optional invitation code, and submits everything through
 * BindPhonePresenter. createPresenter supplies that presenter, and onClick casts the base
 * presenter back to it, so the two must stay in step. Results come back through the
 * IThirdLoginView callbacks. Success and the back controls both open SystemActivity with type 98
 * and close this page. Failures show as toasts or as errors on the invitation-code field.
 */
package com.ralsaren.cn.ui.user

import com.base.library.main.mvp.view.BaseView
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.extend.putActivity
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.ui.user.presenter.BindPhonePresenter
import com.ralsaren.cn.ui.user.view.IThirdLoginView
import com.ralsaren.cn.utils.AppUtils
import kotlinx.android.synthetic.main.activity_third_code_pwd.*

/**
 * @description：第三方登录绑定独立页
 */
class ThirdCodePwdActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener, IThirdLoginView {
    private var loginType: Int = 0
    private var userId: String? = null
    private var phone: String? = null
    private var name: String? = null
    private var url: String? = null
    private lateinit var areaCode: String
    private lateinit var areaName: String
    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    override fun initView() {
        setContentView(R.layout.activity_third_code_pwd)
        // Extras are read here, before initData or any click can use them. Missing strings stay
        // null and are only defaulted when bindPhone is called.
        loginType = intent?.getIntExtra("type",0)!!
        userId = intent?.getStringExtra("id")
        phone = intent?.getStringExtra("phone")
        name = intent?.getStringExtra("name")
        url = intent?.getStringExtra("url")
        // Without extras the area falls back to code "86" and an empty name, so both lateinit
        // fields are set once initView has run.
        areaCode = intent?.getStringExtra("area_code")?:"86"
        areaName = intent?.getStringExtra("area_name") ?: ""
    }

    override fun initData() {
        customBindTitleBar.leftIconView.setOnClickListener(this)
        customBindTitleBar.leftTitleView.setOnClickListener(this)
        btnBindComplete.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Leaving by the title bar does not simply return to the previous screen. It goes to
            // the same SystemActivity destination as a successful bind.
            R.id.custom_title_bar_left_icon, R.id.custom_title_bar_left_title -> {
                putActivity<SystemActivity>(arrayOf("type" to 98))
                finish()
            }
            R.id.btnBindComplete -> {
                // The invitation code is optional and gets no check here. Only the password is
                // validated.
                val code: String? = edtInvitationCode.getText()
                val pwd: String? = edtBindPassword.getText()
                // A blank password is rejected before the format rule is checked, so each case
                // gets its own error message on the password field.
                if (pwd.isNullOrBlank()) {
                    edtBindPassword.setErrorMsg(R.string.pwd_not_empty)
                    return
                }
                // Once both checks pass, a null phone, name, code or url is sent as an empty
                // string, while userId is passed through unchanged.
                if (!AppUtils.instance.validatePassword(pwd)) {
                    edtBindPassword.setErrorMsg(R.string.pwd_rule_length)
                    return
                }
                (presenter as BindPhonePresenter)
                    .bindPhone(userId, phone?:"", pwd, name?:"", loginType, code?:"", url?:"",areaCode,areaName)
            }
        }
    }

    protected fun initWindow(): BindPhonePresenter =  BindPhonePresenter()



    override fun createViewInterface(): IBaseView = this

    override fun bindPhoneSuc(bean: LoginBean) {
        showToast(getString(R.string.text_bind_success))
        putActivity<SystemActivity>(arrayOf("type" to 98))
        finish()
    }

    // A bind failure only shows the message, and the page stays open so the user can try again.
    override fun bindPhoneFailed(code: Int, message: String) {
        showToast(message)
    }

    // Four server codes are shown under the invitation-code field so the user can correct it in
    // place. Any other code becomes a toast with the server message.
    override fun showErrorInfo(msg: String?, code: Int) {
        when (code) {
            1158 -> edtInvitationCode.setErrorMsg(R.string.text_invitation_code_used)
            1159-> edtInvitationCode.setErrorMsg(R.string.text_invitation_code_expire)
            1164 -> edtInvitationCode.setErrorMsg(R.string.text_invitation_code_no_expiry_date)
            1165-> edtInvitationCode.setErrorMsg(R.string.text_input_invitation_code_error)
            else -> showToast(msg)
        }
    }

    override fun sendCodeSuc() {
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun sendCodeFailed(msg: String, code: Int) {
    }
}
