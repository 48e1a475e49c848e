/*
 * Signs the user in by phone, with either an SMS code or a password, or through QQ or WeChat, and
 * hands all network work to LoginPresenter, whose results come back through the ILoginView
 * callbacks. initData fills the phone and area fields from stored settings, and initListeners
 * wires the mode toggle, input checks and third-party flows. passwordMode decides which fields are
 * shown and which presenter call sign-in makes. areaCode and areaName go with every code and login
 * request and are replaced by the area picker result. The countdown timer is created on first use
 * and released in onDestroyView.
 */
package com.ralsaren.cn.ui.login.fragment

import com.ralsaren.cn.ui.login.view.LoginFragmentView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.common.CommonCountDownTimer
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.login.ForgetPasswordActivity
import com.ralsaren.cn.ui.login.SelectAreaCodeActivity
import com.ralsaren.cn.ui.login.presenter.LoginPresenter
import com.ralsaren.cn.ui.login.view.ILoginView
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.ui.user.ThirdBindPhoneActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.widget.CommonEdittext
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.third.login.ThirdLoginManager
import com.ralsaren.third.model.QQModel
import com.ralsaren.third.model.WeChatModel
import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : AppBaseFragment<LoginFragmentView, LoginPresenter>(), ILoginView {

    // Starts false, so the sign-in button takes the code path until the toggle is tapped; each tap
    // flips it and swaps the visible fields.
    private var passwordMode: Boolean = false
    private var countDownTimer: CommonCountDownTimer? = null

    // Null until initData or the area picker sets it, while areaCode never becomes null and starts
    // at "86".
    private  var areaName: String?=null
    private var areaCode: String ="86"

    override fun initData() {
        // A stored phone is only shown when AppUtils.checkPhone accepts it, so an invalid saved
        // value leaves the field empty.
        var phone = CommonConfigBiz.getInstance().getStringCommonConfig("phone")
        if (AppUtils.checkPhone(phone)) {
            edtPhone.setEdittextText(phone)
        }
        edtPassword.setHintMsg(getString(R.string.text_password_rule))

        // Without saved values this gives "86" and an empty name, so areaName is non-null from
        // here on.
        var savedAreaCode = AppSettings.getAreaCode2() ?: "86"
        areaCode = savedAreaCode
        var savedAreaName = AppSettings.getAreaName2() ?: ""
        areaName = savedAreaName

        // The label appears only when a name is stored; for example, name "X" with code "86" shows
        // "X+86".
        if (!areaName.isNullOrEmpty() && areaCode.isNotEmpty()) {
            edtPhone.setAreaCodeText("$areaName+$areaCode")
        }
    }

    // A null timer means none exists for the current view, so a new one is built; otherwise the
    // existing one is restarted.
    fun startCountDown() {
        if (countDownTimer == null) {
            // The timer is built once per view and reused, so later starts restart the same 60000 ms
            // countdown ticking every 1000 ms on the get-code view.
            countDownTimer = CommonCountDownTimer(edtCode.getGetCodeView(), 60000, 1000)
        }
        countDownTimer?.start()
    }

    override fun createPresenter(): LoginPresenter {
        return LoginPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initListeners() {
        tvPasswordSignIn.setOnClickListener {
            passwordMode = !passwordMode
            if (passwordMode) {
                tvForgetPassword.visibility = View.VISIBLE
                edtPassword.visibility = View.VISIBLE
                edtCode.visibility = View.GONE
                tvPasswordSignIn.text = getString(R.string.text_verify_code_sign_in)
            } else {
                tvForgetPassword.visibility = View.GONE
                edtPassword.visibility = View.GONE
                edtCode.visibility = View.VISIBLE
                tvPasswordSignIn.text = getString(R.string.text_password_sign_in)
            }
        }

        // 获取验证码
        edtCode.onGetCodeClick = onGetCodeClick@{
            // Only blankness is checked here, not the phone format.
            val phone = edtPhone.getText()
            if (phone.isNullOrBlank()) {
                showFieldError(edtPhone, getString(R.string.phone_num_not_empty))
                return@onGetCodeClick
            }
            // The countdown starts before the request is sent; if sending fails, sendCodeFailed
            // cancels it and restores the button.
            startCountDown()
            (presenter as LoginPresenter).sendLoginCode(1, phone, areaCode)
        }

        // Checks run in order (phone, then the field for the current mode); the first failure
        // shows its message and stops the click.
        btnSignIn.setOnClickListener {
            val phone = edtPhone.getText()
            if (phone.isNullOrBlank()) {
                showFieldError(edtPhone, getString(R.string.phone_num_not_empty))
                return@setOnClickListener
            }
            if (passwordMode) {
                val password = edtPassword.getText()
                if (password.isNullOrBlank()) {
                    showFieldError(edtPassword, getString(R.string.pwd_not_empty))
                    return@setOnClickListener
                }
                // Blank input is caught first, so an empty password gets the "not empty" message
                // rather than the rule message.
                if (!AppUtils.checkPassword(password)) {
                    showFieldError(edtPassword, getString(R.string.text_password_rule))
                    return@setOnClickListener
                }
                (presenter as LoginPresenter).loginByPassword(phone, password, areaCode, areaName)
            } else {
                val code = edtCode.getText()
                if (code.isNullOrBlank()) {
                    // This sets the error directly, which matches what showFieldError does.
                    edtCode.setErrorMsg(getString(R.string.verification_not_empty))
                    return@setOnClickListener
                }
                (presenter as LoginPresenter).loginByCode(phone, code, areaCode, areaName)
            }
        }

        tvForgetPassword.setOnClickListener {
            val bundle = Bundle()
            // The phone is passed only when non-blank, and the area keys only when areaName is
            // non-null.
            if (edtPhone.getText().toString().isNotBlank()) {
                bundle.putString("phone", edtPhone.getText().toString())
            }
            if (areaName != null) {
                bundle.putString("area_name", areaName)
                bundle.putString("area_code", areaCode)
            }
            UIHelper.startActivity(activity, ForgetPasswordActivity::class.java, bundle)

        }
        // Request code 1000 is the one onActivityResult matches to read the picked area.
        edtPhone.areaCodeClickCallback = {
            startActivityForResult(
                Intent(
                    context,
                    SelectAreaCodeActivity::class.java
                ), 1000
            )
        }

        // Weibo has no login flow and only shows a toast.
        ivWeibo.setOnClickListener { showToast("功能暂未开放，敬请期待~") }

        ivQQ.setOnClickListener {
            // The second argument is 0 here and 1 for WeChat, and the same number goes to
            // loginByThird.
            ThirdLoginManager.getInstance().login(
                activity,
                0,
                object : ThirdLoginManager.ThirdLoginCallback {
                    override fun onSuccess(map: MutableMap<String, String>?) {

                        // The callback map is turned into JSON and parsed into a QQModel; if that
                        // yields null, the apply block is skipped and nothing is sent.
                        var model = JsonUtils.fromJson2(
                            JsonUtils.toJson3(map),
                            QQModel::class.java
                        ) as QQModel?


                        model?.apply {
                            (presenter as LoginPresenter).loginByThird(iconurl, screen_name, openid, gender, 0)
                        }
                    }

                })
        }

        ivWeixin.setOnClickListener {
            ThirdLoginManager.getInstance().login(
                activity,
                1,
                object : ThirdLoginManager.ThirdLoginCallback {
                    override fun onSuccess(map: MutableMap<String, String>?) {

                        // Same round trip as QQ, but into WeChatModel.
                        var model = JsonUtils.fromJson2(
                            JsonUtils.toJson3(map),
                            WeChatModel::class.java
                        ) as WeChatModel?

                        model?.apply {
                            (presenter as LoginPresenter).loginByThird(iconurl, screen_name, openid, gender, 1)
                        }
                    }

                })
        }


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data changes the area. A missing area_code keeps the current
        // code, but area_name is taken as returned.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            areaCode = data.getStringExtra("area_code") ?: areaCode
            areaName  = data.getStringExtra("area_name")
            edtPhone.setAreaCodeText("$areaName+$areaCode")
        }
    }

    // All field-level validation messages go through this one helper.
    fun showFieldError(commonEdittext: CommonEdittext, message: String) {

        commonEdittext.setErrorMsg(message)
    }


    override fun showErrorInfo(msg: String, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {

        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    // The host activity is finished, so going back from the main screen does not return to login.
    override fun loginSuccess(info: LoginBean) {
        //登录成功
        val intent = Intent(context, SystemActivity::class.java)
        putAllToIntent(intent, arrayOf<Pair<String, Any?>>("type" to 98))
        startActivity(intent)
        activity?.finish()
    }

    override fun thirdLoginSuccess(info: LoginBean, type: Int) {
        // An empty phone sends the user to the bind-phone screen with the openId, nickname, image
        // URL and login type; otherwise the flow is the same as loginSuccess. The activity
        // finishes in both cases.
        if ( info.phone.isNullOrEmpty()) {
            val intent = Intent(context, ThirdBindPhoneActivity::class.java)
            putAllToIntent(intent, arrayOf<Pair<String, Any?>>("type" to type,
            "id" to info.openId,
            "name" to info.nickname,
            "url" to info.imgUrl))
            startActivity(intent)
        } else {
            val intent = Intent(context, SystemActivity::class.java)
            putAllToIntent(intent, arrayOf<Pair<String, Any?>>("type" to 98))
            startActivity(intent)

        }
        activity?.finish()
    }

    // Nothing to do, because the countdown already started on click.
    override fun sendCodeSuc() {
    }

    // Cancelling the timer and resetting the button's enabled state and text lets the user request
    // a code again right away.
    override fun sendCodeFailed(msg: String, code: Int) {
        showToast(msg)
        countDownTimer?.cancel()
        edtCode.getGetCodeView().isEnabled = true
        edtCode.getGetCodeView().text = resources.getString(R.string.text_send_code)

    }

    // The timer is cancelled so it stops ticking on a destroyed view. Setting it to null makes
    // startCountDown build a new one bound to the next view's get-code button.
    override fun onDestroyView() {
        super.onDestroyView()
        if (this.countDownTimer != null) {
            countDownTimer?.cancel()
        }
        countDownTimer = null
    }

    // No user-info handling on this screen.
    override fun getUserInfoSuccess(info: String) {

    }
}
