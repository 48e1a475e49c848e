/*
 * Runs a phone-number registration screen: it reads the phone, verification-code and
 * invitation-code fields, checks them, and passes requests to the RegisterPresenter that
 * createPresenter supplies. Asking for a code starts a 60-second countdown before the presenter is
 * called, and sendCodeFailed undoes that countdown. The area code comes back from
 * SelectAreaCodeActivity under request code 1000 and is kept in areaCode and areaName, which both
 * the code request and registration read. A successful registration opens
 * PerfectingUserInfoActivity and finishes the host activity. Every view lookup goes through a
 * per-view cache, which onDestroyView clears along with the timer.
 */
package com.ralsaren.cn.ui.login.fragment

import com.ralsaren.cn.ui.login.view.RegisterFragmentView
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.common.CommonCountDownTimer
import com.ralsaren.cn.extend.isChinese
import com.ralsaren.cn.ui.login.SelectAreaCodeActivity
import com.ralsaren.cn.ui.login.presenter.RegisterPresenter
import com.ralsaren.cn.ui.login.view.IRegisterView
import com.ralsaren.cn.ui.user.PerfectingUserInfoActivity
import com.ralsaren.cn.ui.webview.CommonWebActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.CommonEdittext
import com.ralsaren.cn.widget.CommonGetCodeEdittext
import java.util.HashMap

class RegisterFragment : AppBaseFragment<RegisterFragmentView, BasePresenter<*>>(), View.OnClickListener, IRegisterView {


    /**
     * Sent with both the code request and the registration; it keeps this default until a
     * selection comes back carrying an area_code extra.
     */
    private var areaCode = "86"

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }


    /**
     * Nothing happens here on success, because the countdown was already started before the
     * request went out.
     */
    override fun sendCodeSuc() {

    }

    /**
     * Null until the first code request and again after onDestroyView, so a recreated view builds
     * a new timer bound to its own get-code view.
     */
    private var countDownTimer: CommonCountDownTimer? = null
    fun startCountDown() {
        if (countDownTimer == null) {
            // The timer is built once per view and reused; 60000 ms in 1000 ms ticks gives a 60-second wait
            // on the get-code view before another request.
            countDownTimer = CommonCountDownTimer((findCachedView(R.id.edtRegisterCode) as CommonGetCodeEdittext).getGetCodeView(), 60000, 1000)
        }
        countDownTimer?.start()
    }

    /**
     * The presenter field is typed as BasePresenter<*>, so initListeners and register cast it to
     * RegisterPresenter; that cast holds only while this returns a RegisterPresenter.
     */
    protected fun newPresenter(): RegisterPresenter {
        return RegisterPresenter()
    }

    override fun initData() {
    }

    /**
     * A blank phone shows a field error and neither starts the timer nor sends a request; the
     * area-code tap opens the picker with request code 1000, which onActivityResult matches.
     */
    override fun initListeners() {
        (findCachedView(R.id.edtRegisterCode) as CommonGetCodeEdittext).onGetCodeClick = {
            val phone = (findCachedView(R.id.edtRegisterPhone) as CommonEdittext).getText()
            if (phone.isNullOrBlank())
                showFieldError(findCachedView(R.id.edtRegisterPhone) as CommonEdittext, getString(R.string.phone_num_not_empty))
            else {
                // The countdown locks the get-code view while the request is in flight; if the
                // request fails, sendCodeFailed cancels it and re-enables the view.
                startCountDown()
                (presenter as RegisterPresenter).sendRegisterCode(0, phone!!, areaCode)
            }
        }

        (findCachedView(R.id.edtRegisterPhone) as CommonEdittext).areaCodeClickCallback = {
            startActivityForResult(Intent(context, SelectAreaCodeActivity::class.java), 1000)
        }

        (findCachedView(R.id.btnRegisterIn) as Button).setOnClickListener(this)


        (findCachedView(R.id.tvRule2) as TextView).setOnClickListener(this)
        (findCachedView(R.id.tvRule3) as TextView).setOnClickListener(this)

    }

    /**
     * Stays null until an area is picked, and register then receives null.
     */
    private var areaName: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            // An absent extra keeps the previous code; the label is built as name, plus sign,
            // code, so a returned name X with code 44 shows "X+44".
            areaCode = data.getStringExtra("area_code") ?: areaCode
            areaName = data.getStringExtra("area_name")
            (findCachedView(R.id.edtRegisterPhone) as CommonEdittext).setAreaCodeText("$areaName+$areaCode")
        }

    }

    override fun onClick(v: View) {

        when (v.id) {
            R.id.tvRule2 -> {
                // The protocol and privacy links open only when isChinese() is true; otherwise the
                // tap does nothing, and a missing URL key falls back to an empty string.
                if (isChinese()) {
                    val url = AppUtils.getUrlByKey("zhucexieyi") ?: ""
                    openWebPage(url, getString(R.string.text_user_protocol_word))
                }
            }
            R.id.tvRule3 -> {
                if (isChinese()) {
                    val url = AppUtils.getUrlByKey("yinsi") ?: ""
                    openWebPage(url, getString(R.string.text_privacy_policy_word))
                }
            }
            R.id.btnRegisterIn -> {
                val phone = (findCachedView(R.id.edtRegisterPhone) as CommonEdittext).getText()
                val code = (findCachedView(R.id.edtRegisterCode) as CommonGetCodeEdittext).getText()
                val invitationCode = (findCachedView(R.id.edtInvitationCode) as CommonEdittext).getText()

                // Checks run in order and only the first failure is shown, so a blank phone
                // together with a blank code reports only the phone. The invitation code is
                // optional, and a null value is sent as an empty string.
                when {
                    phone.isNullOrBlank() -> showFieldError(findCachedView(R.id.edtRegisterPhone) as CommonEdittext, getString(R.string.phone_num_not_empty))
                    code.isNullOrBlank() -> (findCachedView(R.id.edtRegisterCode) as CommonGetCodeEdittext).setErrorMsg(getString(R.string.verification_not_empty))
                    !(findCachedView(R.id.tvRule1) as CheckBox).isChecked -> showToast(getString(R.string.text_read_agree_protocol))
                    else -> register(phone!!, code!!, invitationCode ?: "", areaCode, areaName)
                }
            }
        }
    }


    override fun checkCodeSuc() {

    }

    /**
     * Only these four codes put a message on the invitation-code field; any other code leaves the
     * screen unchanged.
     */
    override fun checkCodeFailed(code: Int) {
        when (code) {
            1159 -> (findCachedView(R.id.edtInvitationCode) as CommonEdittext).setErrorMsg(getString(R.string.text_invitation_code_expire))
            1158 -> (findCachedView(R.id.edtInvitationCode) as CommonEdittext).setErrorMsg(getString(R.string.text_invitation_code_used))
            1164 -> (findCachedView(R.id.edtInvitationCode) as CommonEdittext).setErrorMsg(getString(R.string.text_invitation_code_no_expiry_date))
            1165 -> (findCachedView(R.id.edtInvitationCode) as CommonEdittext).setErrorMsg(getString(R.string.text_input_invitation_code_error))
        }

    }

    private fun register(phone: String, code: String, invitationCode: String, areaCode: String, areaName: String?) {
        val presenter = presenter as RegisterPresenter
        presenter.register2(phone, code, invitationCode, areaCode, areaName)

    }

    override fun registerSuc(bean: LoginBean) {
        navigateToPerfectingInfo()
    }

    private fun navigateToPerfectingInfo() {
        startActivity(Intent(context, PerfectingUserInfoActivity::class.java))
        // Finishing the host activity means Back does not return to the registration form.
        activity?.finish()
    }

    /**
     * Cancelling stops the countdown partway through, so the get-code view's enabled state and
     * text are set back by hand for an immediate retry.
     */
    override fun sendCodeFailed(msg: String, code: Int) {
        showToast(msg)
        countDownTimer?.cancel()
        (findCachedView(R.id.edtRegisterCode) as CommonGetCodeEdittext).getGetCodeView().isEnabled = true
        (findCachedView(R.id.edtRegisterCode) as CommonGetCodeEdittext).getGetCodeView().text = resources.getString(R.string.text_send_code)
    }

    //===============================================基本方法===========================================
    fun showFieldError(commonEdittext: CommonEdittext, message: String) {
        commonEdittext.setErrorMsg(message)
    }

    /**
     * Does nothing when the fragment is detached; the given title is passed along with
     * isUseWebTitle set to false.
     */
    private fun openWebPage(url: String, title: String) {
        activity?.also {
            val intent = Intent(it, CommonWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("isUseWebTitle", false)
            startActivity(intent)
        }
    }

    override fun showErrorInfo(msg: String, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        super.showLoading()
    }

    override fun hideLoadDialog() {
        super.hideLoading()
    }


    /**
     * Cancels and drops the timer, then empties the cache, so views from the destroyed hierarchy
     * are not reused after the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
        countDownTimer = null
        clearViewCache()
    }

    //==================View cache========================
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Returns null when the fragment has no view. A null lookup result is stored, but a null entry
     * triggers another lookup, so an id that is not found is searched again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
