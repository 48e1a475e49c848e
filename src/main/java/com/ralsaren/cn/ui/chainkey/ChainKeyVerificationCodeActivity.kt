/*
 * Verifies a phone number by SMS code, using the phone, id and area code passed in through the
 * intent (area code defaults to "86"). A 60-second countdown on the get-code button starts as soon
 * as the screen opens. Tapping get-code restarts it and asks the presenter to send a code with the
 * constant 7. Confirm sends the typed code to verifyCode with the same constant. A send failure
 * cancels the timer and restores the button. Verification success forwards the incoming "id",
 * "name" and "num" extras to ChainKeyRandomCodeActivity. The timer is cancelled in onDestroy.
 */
package com.ralsaren.cn.ui.chainkey

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.common.CommonCountDownTimer
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.chainkey.presenter.ChainKeyVerificationCodePresenter
import com.ralsaren.cn.ui.chainkey.view.IChainKeyVerificationCodeView
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.CommonGetCodeEdittext

class ChainKeyVerificationCodeActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IChainKeyVerificationCodeView {
    /**
     * Both sending and verifying need it, and a blank phone stops each with the same error
     * message.
     */
    private var phone: String? = null
    private var id: String? = null
    /**
     * Always assigned in initView before the listeners are installed, so the listeners can read it
     * safely.
     */
    private lateinit var areaCode: String

    /**
     * Created once on first start and reused; cancelled when sending fails and when the activity
     * is destroyed.
     */
    private var countDownTimer: CommonCountDownTimer? = null

    override fun createPresenter(): BasePresenter<*> = initWindow()

    override fun createViewInterface(): IBaseView = this

    override fun initView() {
        phone = intent.getStringExtra("phone")
        id = intent.getStringExtra("id")
        areaCode = intent?.getStringExtra("area_code") ?: "86"
        setContentView(R.layout.activity_chain_key_vertify_code)
        initListeners()
        // The countdown starts on opening even though this screen has sent no request yet.
        startCountDown()
    }

    override fun initData() {

    }

    private fun initListeners() {
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView?.setOnClickListener { finish() }
        findViewById<TitleBarLayout>(R.id.titleView).leftTitleView?.setOnClickListener { finish() }

        findViewById<CommonGetCodeEdittext>(R.id.commonCode).onGetCodeClick = onGetCodeClick@{
            if (phone.isNullOrBlank()) {
                findViewById<CommonGetCodeEdittext>(R.id.commonCode).setErrorMsg(R.string.phone_num_not_empty)
                return@onGetCodeClick
            }
            // The timer starts before the request. If sending fails, sendCodeFailed cancels it and
            // resets the button.
            startCountDown()
            (presenter as ChainKeyVerificationCodePresenter).sendVerificationCode(7, phone!!, areaCode)
        }


        findViewById<CustomTextView>(R.id.tvOk).setOnClickListener(View.OnClickListener {
            if (ClickThrottle.isFrequentClick()) return@OnClickListener
            val text = findViewById<CommonGetCodeEdittext>(R.id.commonCode).getText()
            // The code is checked before the phone, so an empty code is reported first even when
            // the phone is also missing.
            if (text.isNullOrBlank()) {
                findViewById<CommonGetCodeEdittext>(R.id.commonCode).setErrorMsg(R.string.verification_not_empty)
                return@OnClickListener
            }
            if (phone.isNullOrBlank()) {
                findViewById<CommonGetCodeEdittext>(R.id.commonCode).setErrorMsg(R.string.phone_num_not_empty)
                return@OnClickListener
            }

            (presenter as ChainKeyVerificationCodePresenter).verifyCode(7, phone!!, text!!, areaCode)
        })

    }


    override fun getCodeSuc() {

    }

    override fun getRandomCodeSuc(msg: String?) {

    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    /**
     * Undoes startCountDown: stops the ticks, re-enables the get-code view and puts back the send
     * label so the user can ask again.
     */
    override fun sendCodeFailed(msg: String, code: Int) {
        showToast(msg)
        countDownTimer?.cancel()
        findViewById<CommonGetCodeEdittext>(R.id.commonCode).getGetCodeView().isEnabled = true
        findViewById<CommonGetCodeEdittext>(R.id.commonCode).getGetCodeView().text = resources.getString(R.string.text_send_code)
    }

    protected fun initWindow(): ChainKeyVerificationCodePresenter {
        return ChainKeyVerificationCodePresenter()
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    private fun startCountDown() {
        // A single timer instance is kept; later calls restart it. 60 * 1000 ms total with 1000 ms
        // steps gives 60 ticks.
        if (countDownTimer == null) {
            countDownTimer = CommonCountDownTimer(findViewById<CommonGetCodeEdittext>(R.id.commonCode).getGetCodeView(), 60 * 1000L, 1000L)
        }
        countDownTimer?.start()
    }

    override fun codeVerificationSuc() {
        // Values are read straight from the launching intent. "name" and "num" come from the
        // previous screen and pass through unchanged.
        val params = arrayOf<Pair<String, Any?>>("id" to intent.getStringExtra("id"),
                "name" to intent.getStringExtra("name"),
                "num" to intent.getStringExtra("num"))
        val jumpIntent = Intent(applicationContext, ChainKeyRandomCodeActivity::class.java)
        putAllToIntent(jumpIntent, params)
        startActivity(jumpIntent)
    }


    override fun onDestroy() {
        // Cancelling before super stops the timer from touching the button view after teardown.
        countDownTimer?.cancel()
        super.onDestroy()
    }
}
