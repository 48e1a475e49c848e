/*
 * Serves as the app's entry screen and routes the user onward. If an "agreement_protocol" flag is
 * already stored, it goes straight to SystemActivity with type 98. Otherwise it shows a consent
 * dialog whose text holds two tappable links. The buttons wired in initData either navigate
 * directly or start a QQ or WeChat login through ThirdLoginManager, whose result LoginPresenter
 * turns into a thirdLoginSuccess callback. ThirdLoginManager needs activity results forwarded to
 * it and is released when the activity is destroyed.
 */
package com.ralsaren.cn.ui.guide

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.ui.login.LoginDesignActivity
import com.ralsaren.cn.ui.login.presenter.LoginPresenter
import com.ralsaren.cn.ui.login.view.ILoginView
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.ui.user.ThirdBindPhoneActivity
import com.ralsaren.cn.ui.webview.CommonWebActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.third.login.ThirdLoginManager
import com.ralsaren.third.model.QQModel
import com.ralsaren.third.model.WeChatModel

class GuideActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener, ILoginView {
    /**
     * Supplies a LoginPresenter through initWindow; the casts to LoginPresenter in onClick depend
     * on this being the presenter type.
     */
    override fun createPresenter() = initWindow()

    override fun initView() {
        setContentView(R.layout.activity_guide)
        // The flag defaults to false, so a first launch always shows the consent dialog.
        val isAgreement = CommonConfigBiz.getInstance().getBooleanCommonConfig("agreement_protocol", false)
        if (isAgreement) {
            startActivity<SystemActivity>("type" to 98)
            // Finishing here means Back from SystemActivity does not come back to this screen.
            finish()
        } else {
            //是否同意公约
            CommonDialog().apply {
                val headStr = getString(R.string.text_use_agreement)
                val userAgreementStr = getString(R.string.text_imcore_user_agreement)
                val privacyPolicyStr = getString(R.string.text_imcore_privacy_policy)
                var span = SpannableString(headStr)
                val blue = ContextCompat.getColor(this@GuideActivity, R.color.blue_color)
                // Both link strings must occur inside headStr so indexOf gives their start
                // offsets; for example, a link text of length 6 found at index 10 gets spans
                // covering offsets 10 up to 16.
                val userAgreementStart = headStr.indexOf(userAgreementStr)
                val privacyPolicyStart = headStr.indexOf(privacyPolicyStr)
                span.setSpan(ForegroundColorSpan(blue), userAgreementStart, userAgreementStart + userAgreementStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                span.setSpan(ForegroundColorSpan(blue), privacyPolicyStart, privacyPolicyStart + privacyPolicyStr.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // This clickable span covers the same range as the first colour span, so the
                // agreement text is both tinted and tappable.
                span.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Uses the configured URL when it is non-empty, and otherwise builds a
                        // fallback page address on HttpConfig.gatewayUrl.
                        val userAgreementUrl = AppUtils.instance.getConfigValue("zhucexieyi")
                        val url =
                            if (userAgreementUrl.isNullOrEmpty()) "${HttpConfig.gatewayUrl}6780/swift/v1" +
                                                                  "/PROJECT_ID-common/xieyi/yonghuxieyi.html"
                            else AppUtils.instance.getConfigValue("zhucexieyi")
                        startActivity<CommonWebActivity>(
                            "url" to url, "title" to getString(R.string.text_user_protocol_word), "isUseWebTitle" to false)
                        // The widget passed in is the view hosting the span, so this clears the
                        // background of that whole view, not only the link.
                        widget.setBackgroundColor(Color.TRANSPARENT)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Removes ClickableSpan's default underline and repaints the link in the
                        // same blue as the colour span.
                        ds.isUnderlineText = false
                        ds.color = ContextCompat.getColor(this@GuideActivity, R.color.blue_color)
                    }
                }, userAgreementStart, userAgreementStart + userAgreementStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Mirrors the agreement span for the privacy-policy range, reading the "yinsi"
                // config key and using its own fallback page.
                span.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val privacyPolicyUrl = AppUtils.instance.getConfigValue("yinsi")
                        val url =
                            if (privacyPolicyUrl.isNullOrEmpty()) "${HttpConfig.gatewayUrl}6780/swift/v1" +
                                                                  "/PROJECT_ID-common/xieyi/yinsi.html"
                            else AppUtils.instance.getConfigValue("yinsi")
                        startActivity<CommonWebActivity>(
                            "url" to url, "title" to getString(R.string.text_privacy_policy_word), "isUseWebTitle" to false)
                        widget.setBackgroundColor(Color.TRANSPARENT)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                        ds.color = ContextCompat.getColor(this@GuideActivity, R.color.blue_color)
                    }
                }, privacyPolicyStart, privacyPolicyStart + privacyPolicyStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The dialog receives a title, the spanned message, and the labels for decline
                // (negative) and agree (positive).
                show(this@GuideActivity, getString(R.string.text_welcome_to_imcore_app), span, getString(R.string.text_disagree_quit), getString(R.string.text_agree_protocol),
                    object : CommonDialog.OnButtonClickListener {
                        override fun onNegativeClick() {
                            // Declining only finishes this activity and stores nothing, so the
                            // dialog appears again on the next launch.
                            finish()
                        }

                        override fun onPositiveClick() {
                            // Storing the flag before navigating makes the check at the top of
                            // initView skip this dialog on later launches.
                            CommonConfigBiz.getInstance().putCommonConfig("agreement_protocol", true)
                            startActivity<SystemActivity>("type" to 98)
                            finish()
                        }
                    })
                // Android only delivers taps to a ClickableSpan when the hosting text view has a
                // movement method, so without this the two links would not respond.
                setMovementMethod()
            }

        }

    }

    /**
     * Despite its name, this only creates the presenter; it does not configure the window.
     */
    protected fun initWindow(): LoginPresenter {
        return LoginPresenter()
    }

    /**
     * Returning this activity as the view lets presenter results such as thirdLoginSuccess and
     * showErrorInfo reach the methods below.
     */
    override fun createViewInterface(): IBaseView {
        return this
    }

    /**
     * All six views share one listener, and onClick tells them apart by view id.
     */
    override fun initData() {
        findViewById<CustomTextView>(R.id.tvTouristTrial).setOnClickListener(this@GuideActivity)
        findViewById<Button>(R.id.btnLogin).setOnClickListener(this@GuideActivity)
        findViewById<Button>(R.id.btnRegister).setOnClickListener(this@GuideActivity)
        findViewById<ImageView>(R.id.ivQQLogin).setOnClickListener(this@GuideActivity)
        findViewById<ImageView>(R.id.ivWechatLogin).setOnClickListener(this@GuideActivity)
        findViewById<ImageView>(R.id.ivWeiboLogin).setOnClickListener(this@GuideActivity)
    }

    override fun getFeatureFlag(): Byte = 0x02

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvTouristTrial -> {
                // Tourist entry goes to the same destination, with the same type 98, as an
                // accepted agreement.
                startActivity<SystemActivity>("type" to 98)
                finish()
            }
            R.id.btnLogin -> {
                // The "operation" extra is the only thing that sets the login button apart from
                // register, which passes "register".
                startActivity<LoginDesignActivity>("operation" to "login")
                finish()
            }
            R.id.btnRegister -> {
                startActivity<LoginDesignActivity>("operation" to "register")
                finish()
            }
            R.id.ivWeiboLogin -> {
                // Weibo login is not wired up; the button only shows a toast.
                showToast("功能暂未开放，敬请期待~")
            }
            R.id.ivQQLogin -> { //QQ登录
                // Type 0 selects QQ, and the same 0 goes to loginByThird. The callback map is
                // turned into JSON and parsed into a QQModel; if parsing returns null, no login
                // request is made and only the log line runs.
                ThirdLoginManager.getInstance().login(this, 0, ThirdLoginManager.ThirdLoginCallback { map ->
                    val qqModel = JsonUtils.fromJson2(JsonUtils.toJson3(map), QQModel::class.java)
                    if (qqModel != null) {
                        (presenter as LoginPresenter).loginByThird(qqModel.iconurl, qqModel.screen_name, qqModel.openid, qqModel.gender, 0)
                    }
                    Logger.log("ACME QQ:  " + JsonUtils.toJson3(map)!!)

                })

            }
            R.id.ivWechatLogin -> {//微信登录
                // Type 1 selects WeChat and follows the same path as QQ, parsing into a
                // WeChatModel and passing 1 to loginByThird.
                ThirdLoginManager.getInstance().login(this, 1, ThirdLoginManager.ThirdLoginCallback { map ->
                    val weChatModel = JsonUtils.fromJson2(JsonUtils.toJson3(map), WeChatModel::class.java)
                    if (weChatModel != null) {
                        (presenter as LoginPresenter).loginByThird(weChatModel.iconurl, weChatModel.screen_name, weChatModel.openid, weChatModel.gender, 1)
                    }
                    Logger.log("ACME WEIXIN:  " + JsonUtils.toJson3(map)!!)
                })
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ThirdLoginManager gets every activity result through this call, so results from the
        // login screens it opened reach it here.
        ThirdLoginManager.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ThirdLoginManager singleton's state after this activity's own teardown.
        ThirdLoginManager.getInstance().release()
    }
    /**
     * 请求验证码成功
     */
    override fun sendCodeSuc() {

    }

    /**
     * 请求验证码失败
     */
    override fun sendCodeFailed(msg: String, code: Int) {

    }

    /**
     * 登录成功
     */
    override fun loginSuccess(info: LoginBean) {

    }

    /**
     * 获取用户信息成功
     */
    override fun getUserInfoSuccess(info: String) {

    }

    override fun thirdLoginSuccess(info: LoginBean, type: Int) {
        // A phone number that fails the check sends the user to bind one, passing along the login
        // type and the openId, nickname and image URL. A valid number goes straight to
        // SystemActivity.
        if (!AppUtils.instance.isValidPhone(info.phone)) {
            startActivity<ThirdBindPhoneActivity>("type" to type, "id" to info.openId, "name" to info.nickname, "url" to info.imgUrl)
        } else {
            startActivity<SystemActivity>("type" to 98)
        }
        // Runs on both branches, so this screen closes after any successful third-party login.
        finish()
    }


    override fun showErrorInfo(msg: String, code: Int) {
        // Presenter errors appear only as a toast; the error code is not used.
        showToast(msg)
    }

    override fun showLoadingDialog() {
        // The loading indicator uses the base class's showLoading3 variant, and hideLoadDialog
        // clears it with hideLoading.
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }


}
