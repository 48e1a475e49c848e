/*
 * Confirms the user's identity with an SMS code sent to the stored phone number, then opens the
 * follow-up screen. The "type" extra picks the flow: 0 sends and verifies with code type 4, and 1
 * with code type 3. On success, codeVerificationSuc opens SetPayMentPwdNewActivity with type 0 or
 * 5. A successful send starts a 60-second countdown on the get-code view, and a failed send
 * cancels it and re-enables the button. Most phone-binding callbacks of the view interface are
 * left empty here.
 */
package com.ralsaren.cn.ui.user

import com.base.library.main.mvp.view.BaseView
import android.os.Message

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.common.CommonCountDownTimer
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.formatPhone
import com.ralsaren.cn.ui.user.presenter.BindPhonePresenter2
import com.ralsaren.cn.ui.user.view.IUpdatePhoneView
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_verification_identity.*

/**
 * 描述:校验身份页面
 */
class VerificationIdentityActivity: AppBaseActivity<BaseView, BindPhonePresenter2>(), IUpdatePhoneView {
    /**
     * 倒计时
     */
    private var codeTimer: CommonCountDownTimer? = null

    private var codeType: Int =0
    // This is read once when the activity is constructed and may be null or empty, which both the
    // get-code and submit handlers check before any request.
    private var phoneNum: String? = CommonConfigBiz.getInstance().getStringCommonConfig("phone")

    override fun createPresenter(): BindPhonePresenter2 {
        return  BindPhonePresenter2()
    }

    override fun createViewInterface(): IBaseView {
        return  this
    }

    override fun initView() {
        setContentView(R.layout.activity_verification_identity)
        // The default 0 selects the password flow when no extra is passed.
        codeType= intent.getIntExtra("type",0)
        // Shows the stored number with its middle masked by "****".
        tvPhone.formatPhone(phoneNum, "****")
        setClickListeners()
    }

    override fun initData() {
    }

    private fun setClickListeners() {
        titleView?.leftIconView?.setOnClickListener { finish() }
        titleView?.leftTitleView?.setOnClickListener { finish() }

        commonVerificationCode?.onGetCodeClick = onGetCodeClick@{
            if (phoneNum.isNullOrEmpty()) {
                commonVerificationCode.setErrorMsg(R.string.phone_num_not_empty)
                return@onGetCodeClick
            }
            // Any codeType other than 0 or 1 sends no code, so the countdown never starts.
            when (codeType) {
                0 -> {//修改密码/支付密码
                    presenter.sendCode( 4, phoneNum?:"", AppSettings.getAreaCode2())
                }
                1 -> {//添加/修改手机号
                    presenter.sendCode( 3, phoneNum?:"",  AppSettings.getAreaCode2())
                }
                else -> {

                }
            }

        }
        tvSubmit.setOnClickListener {
            if (!ClickThrottle.isFrequentClick()) {
                val verifyCode = commonVerificationCode?.getText() ?: ""
                if (phoneNum.isNullOrEmpty()) {
                    commonVerificationCode.setErrorMsg(R.string.phone_num_not_empty)
                    return@setOnClickListener
                }

                // The phone check runs before the code check, so a missing number is reported even
                // when a code was typed.
                if (verifyCode.isEmpty()) {
                    commonVerificationCode.setErrorMsg(R.string.verification_not_empty)
                    return@setOnClickListener
                }

                when (codeType) {
                    0 -> {//修改密码/支付密码
                        // Verification falls back to area code "86" when none is stored, unlike
                        // sendCode above, which passes getAreaCode2() as is.
                        presenter.verifyCode( 4, phoneNum?:"", verifyCode, AppSettings.getAreaCode2()?:"86")
                    }
                    1 -> {//修改手机号
                        presenter.verifyCode( 3, phoneNum?:"", verifyCode, AppSettings.getAreaCode2()?:"86")
                    }
                }

            }
        }
    }

    override fun sendCodeSuc() {
        // Runs 1000 * 60 = 60000 ms in total, ticking every 1000 ms, so the get-code view counts
        // through 60 ticks.
        codeTimer = CommonCountDownTimer(commonVerificationCode.getGetCodeView(), 1000 * 60.toLong(), 1000)
        codeTimer?.start()
    }

    override fun onDestroy() {
        // Cancelling the timer here stops its ticks from touching the view after the screen is
        // gone.
        codeTimer?.cancel()
        super.onDestroy()
    }

    override fun getRegisterFlag(): Byte = 1
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun sendCodeFailed(msg: String, code: Int) {
        commonVerificationCode.setErrorMsg(msg)
        codeTimer?.cancel()
        // Cancelling only stops the ticks, so the button's enabled state and label are restored by
        // hand.
        commonVerificationCode.getGetCodeView().setEnabled(true)
        commonVerificationCode.getGetCodeView().setText(resources.getString(R.string.text_send_code))
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }


     override fun changePhoneSuc(phone: String) {
    }

    override fun bindPhoneSuc(bean: LoginBean) {
    }

    override fun bindPhoneFailed(code:Int,message:String) {
    }

    override fun checkOldPhoneSuc(phone:String,code:String) {
    }

    override fun userBindPhoneSuc(phoneNum: String) {
    }

    override fun sureOldPhoneSuc() {

    }


    /**
     * 校验验证码成功
     */
    override fun codeVerificationSuc() {
        when (codeType) {
            0 -> {//修改支付密码
                 // Both branches pass the "type" mapping (0 stays 0, 1 becomes 5) and finish, so
                 // going back does not return to this screen.
                 putAllToIntent(SetPayMentPwdNewActivity::class.java, "type" to 0)
                 finish()
            }
            1 -> {//添加/修改手机号
                putAllToIntent(SetPayMentPwdNewActivity::class.java, "type" to 5)
                finish()
            }
            else -> {
                finish()
            }
        }

    }

    override fun onMessageEvent(event: Message?) {
        when (event?.what) {
            // Only a message whose what is 13113 closes the screen; any other event, or null, is
            // ignored.
            13113 -> {
                finish()
            }
        }

    }

}
