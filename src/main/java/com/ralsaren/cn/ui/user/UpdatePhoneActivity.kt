/*
 * Runs a two-step phone number change, with verifyStatus deciding the branch that every handler
 * takes. In step one the user requests a code for the stored phone and submits it to
 * checkOldPhone; on success this same activity is relaunched for a result in step two, carrying
 * the verified phone and code. In step two the user types a new number, confirms it in a dialog,
 * receives a code, and submit then calls changePhone with both phone/code pairs. On success the
 * stored "phone" config is updated and RESULT_OK travels back so the step-one instance also
 * finishes.
 */
package com.ralsaren.cn.ui.user

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.base.library.application.BaseApplication
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.common.CommonCountDownTimer
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.login.SelectAreaCodeActivity
import com.ralsaren.cn.ui.user.presenter.BindPhonePresenter2
import com.ralsaren.cn.ui.user.view.IUpdatePhoneView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.CustomTypefaceSpan
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_update_phone.*

class UpdatePhoneActivity : AppBaseActivity<BaseView, BindPhonePresenter2>(),
    View.OnClickListener, IUpdatePhoneView {

    // The step values are read from the "type" extra; the request codes tell apart the two cases
    // handled in onActivityResult.
    companion object {
        const val PHONE_CODE_FIRST = 1
        const val PHONE_CODE_SECOND = 2

        const val REQUEST_SELECT_AREA_CODE = 1000
        const val REQUEST_UPDATE_PHONE_NUM = 1010
    }

    private lateinit var tvPhoneOperation: TextView
    // Defaults to step one when the intent has no "type"; any other value matches no branch and
    // leaves the layout as inflated.
    private var verifyStatus: Int = PHONE_CODE_FIRST
    private var oldCode: String? = null
    private var oldPhone: String? = null
    // Area code for the new number only: it starts at "86", is replaced by the picker result, and
    // is used in step-two sends and as the new area code in changePhone.
    private var areaCode = "86"

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun createPresenter(): BindPhonePresenter2 {
        return BindPhonePresenter2()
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

    override fun initView() {
        setContentView(R.layout.activity_update_phone)

        // The extras must be read before the hint is built and the step branch is chosen.
        verifyStatus = intent.getIntExtra("type", PHONE_CODE_FIRST)
        oldCode = intent.getStringExtra("code")
        oldPhone = intent.getStringExtra("phone")
        // This creates tvPhoneOperation, so it must run before setNewPhoneHint touches that
        // lateinit view.
        addOldPhoneHint()
        when (verifyStatus) {
            PHONE_CODE_FIRST -> {
                edtNewPhone.visibility = View.GONE
                tvSubmit.text = getString(R.string.text_next_step)
                customTitleBar.leftTitleView.text = getString(R.string.text_change_phone)
            }

            PHONE_CODE_SECOND -> {
                edtNewPhone.visibility = View.VISIBLE
                // The code input stays hidden in step two until sendCodeSuc reveals it.
                commonGetCode.visibility = View.GONE
                tvSubmit.text = getString(R.string.text_get_verify_code)
                customTitleBar.leftTitleView.text = getString(R.string.text_change_phone)
                setNewPhoneHint()
            }
        }
    }

    // Replaces the old-phone hint with the new-phone prompt, styling the whole string blue, bold
    // and 21dp (the size span is in dip units).
    private fun setNewPhoneHint(){
        var s = getString(R.string.text_input_new_phone)
        val ss = SpannableStringBuilder(s)
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(this,R.color.text_color_blue))
        val typefaceSpan = CustomTypefaceSpan(BaseApplication.BoldTypeFace)
        val sizeSpan = AbsoluteSizeSpan(21,true)
        ss.setSpan(colorSpan,0,s.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(typefaceSpan,0,s.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(sizeSpan,0,s.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPhoneOperation.text = ss
    }
    // The hint view is built in code and appended to updatePhoneLayout, so hiding that layout
    // later also hides the hint.
    private fun addOldPhoneHint(){
        tvPhoneOperation = TextView(this)
        val s = AppUtils.buildStyledPhoneMessage(this,getString(R.string.text_bind_old_phone_hint),
                CommonConfigBiz.getInstance().getStringCommonConfig("phone"))
        tvPhoneOperation.text = s
        tvPhoneOperation.setLineSpacing(3f,1.1f)
        updatePhoneLayout.addView(tvPhoneOperation)
    }
    override fun initData() {
        customTitleBar.leftIconView.setOnClickListener(this)
        customTitleBar.leftTitleView.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)

        // The labelled lambda lets the empty-number check return from the click handler only.
        commonGetCode.onGetCodeClick = onGetCodeClick@{
            // Step one targets the stored phone, and step two the number typed into edtNewPhone.
            val tphone = if (verifyStatus == PHONE_CODE_FIRST) CommonConfigBiz.getInstance().getStringCommonConfig("phone")
                else edtNewPhone?.getText()
            if (tphone.isNullOrEmpty()) {
                when (verifyStatus) {
                    PHONE_CODE_FIRST -> showToastRes(R.string.phone_num_not_empty)
                    PHONE_CODE_SECOND -> edtNewPhone.setErrorMsg(R.string.phone_num_not_empty)
                }
                return@onGetCodeClick
            }
            // The countdown starts before the request; if the send fails, sendCodeFailed cancels
            // it and re-enables the button.
            startCountDown()
            // Step two sends with the area code chosen on this screen, while step one uses the
            // saved AppSettings area code.
            if (verifyStatus == PHONE_CODE_SECOND)
                (presenter as BindPhonePresenter2).sendCode(8, tphone, areaCode)
            else
                (presenter as BindPhonePresenter2).sendCode(6, tphone, AppSettings.areaCode)
        }

        // The picked area code comes back through onActivityResult under REQUEST_SELECT_AREA_CODE.
        edtNewPhone.areaCodeClickCallback = {
            startActivityForResult<SelectAreaCodeActivity>(REQUEST_SELECT_AREA_CODE)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.custom_title_bar_left_icon, R.id.custom_title_bar_left_title -> finish()
            R.id.tvSubmit -> {
                when (verifyStatus) {
                    PHONE_CODE_FIRST -> {
                        // Step one needs a non-blank code; a missing stored phone or area code is
                        // sent as "".
                        val code = commonGetCode.getText()
                        if (code.isNullOrBlank()) {
                            commonGetCode.setErrorMsg(R.string.verification_not_empty)
                            return
                        }
                        (presenter as BindPhonePresenter2).checkOldPhone(CommonConfigBiz.getInstance().getStringCommonConfig("phone")?: "",
                                code, AppSettings.areaCode?: "")
                    }
                    PHONE_CODE_SECOND -> {

                        val phone = edtNewPhone.getText()
                        val code = commonGetCode.getText()
                        // The isShown checks matter once sendCodeSuc hides edtNewPhone: an empty
                        // new-number field no longer blocks, and the code check applies only while
                        // the code input is visible.
                        if (phone.isNullOrBlank() && edtNewPhone.isShown) {
                            edtNewPhone.setErrorMsg(R.string.text_new_phone_not_empty)
                            return
                        }
                        if (code.isNullOrBlank() && commonGetCode.isShown) {
                            commonGetCode.setErrorMsg(R.string.verification_not_empty)
                            return
                        }
                        if (send_code_tv.isShown) { //当前已发送验证码提交绑定手机操作
                            (presenter as BindPhonePresenter2).changePhone(oldPhone ?: "", phone!!, oldCode ?: "", code!!, AppSettings.areaCode,areaCode)
                            return
                        }
                        // Before any code is sent, submit opens a confirmation dialog, and nothing
                        // happens if oldPhone is blank. An 11-character number is masked at
                        // indices 3 to 6, so "12345678901" shows as "123****8901"; other lengths
                        // are shown unmasked.
                        if (!oldPhone.isNullOrBlank()) {
                            val oldPhoneStr = if (oldPhone!!.length == 11) {
                                oldPhone!!.replaceRange(3, 7, "****").toString()
                            } else oldPhone
                            CommonDialog().show(this@UpdatePhoneActivity, getString(R.string.text_change_phone),
                                    getString(R.string.text_change_phone_prompt, oldPhoneStr), getString(R.string.cancel), getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
                                override fun onNegativeClick() {
                                }

                                // Sends a code to the new number; the countdown for this path is
                                // started by sendCodeSuc, not here.
                                override fun onPositiveClick() {
                                    (presenter as BindPhonePresenter2).sendCode(8, phone!!, areaCode)
                                }

                            })
                        }

                    }
                }
            }
        }
    }

    // Launches step two with only the old phone, so that instance's oldCode stays null and reaches
    // changePhone as "".
    override fun sureOldPhoneSuc() {
        val bundle = Bundle()
        bundle.putInt("type", PHONE_CODE_SECOND)
        bundle.putString("phone", oldPhone)
        UIHelper.startActivityForResult(this,UpdatePhoneActivity::class.java,bundle,REQUEST_UPDATE_PHONE_NUM)
    }

    // Restores the get-code button after a failed send; the timer may still be null if it was
    // never created.
    override fun sendCodeFailed(msg: String, code: Int) {
        showToast(msg)
        countDownTimer?.cancel()
        commonGetCode.getGetCodeView().isEnabled = true
        commonGetCode.getGetCodeView().text = resources.getString(R.string.text_send_code)
    }

    // Acts only in step two, swapping the new-number entry for code entry, naming the number the
    // code went to and relabelling submit as complete. In step one the click handler has already
    // started the countdown.
    override fun sendCodeSuc() {
        if (verifyStatus == PHONE_CODE_SECOND) {
            edtNewPhone.visibility = View.GONE
            commonGetCode.visibility = View.VISIBLE
            send_code_tv.visibility = View.VISIBLE
            updatePhoneLayout.visibility = View.GONE
            send_code_tv.text = getString(R.string.send_code_format, edtNewPhone.getText())
            tvSubmit.text = getString(R.string.complete)
            commonGetCode.setGetCodeViewAndLineVisibility(View.VISIBLE)
            startCountDown()
        }

    }

    // Created lazily and reused, so every send restarts the same 60-second countdown ticking each
    // second on the get-code view.
    private var countDownTimer: CommonCountDownTimer? = null

    private fun startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = CommonCountDownTimer(
                commonGetCode.getGetCodeView(), 60000L,
                1000L
            )
        }
        countDownTimer?.start()
    }

    // A successful child step two means the whole change is done, so this step-one instance passes
    // RESULT_OK up and closes. For the area picker, a missing "area_code" keeps the current code,
    // and the field shows the area name followed by "+" and the code.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_UPDATE_PHONE_NUM && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        } else if (requestCode == REQUEST_SELECT_AREA_CODE && resultCode == Activity.RESULT_OK && data != null) {
            areaCode = data.getStringExtra("area_code")?: areaCode
            val areaNameAndCode = data.getStringExtra("area_name")
            edtNewPhone.setAreaCodeText("$areaNameAndCode+$areaCode")
        }
    }

    // These interface callbacks are left empty because this screen does not use those flows.
    override fun bindPhoneFailed(code: Int, message: String) {}
    override fun bindPhoneSuc(bean: LoginBean) {}
    override fun codeVerificationSuc() {}

    // The verified phone and code returned by the presenter become step two's oldPhone and oldCode
    // for changePhone.
    override fun checkOldPhoneSuc(phone: String, code: String) {
        val bundle = Bundle()
        bundle.putInt("type", PHONE_CODE_SECOND)
        bundle.putString("code", code)
        bundle.putString("phone", phone)
        UIHelper.startActivityForResult(this,UpdatePhoneActivity::class.java,bundle,REQUEST_UPDATE_PHONE_NUM)
    }
    // Storing the new number first means later reads of the "phone" config return it; RESULT_OK
    // then unwinds the step-one instance as well.
    override fun changePhoneSuc(phone: String) {
        showToastRes(R.string.text_change_phone_success)
        CommonConfigBiz.getInstance().putCommonConfig("phone",phone)
        setResult(Activity.RESULT_OK)
        finish()
    }
    override fun userBindPhoneSuc(phoneNum: String) {}
}
