/*
 * Collects a name, ID card number and phone number, plus an area code chosen on
 * SelectAreaCodeActivity, then checks them with the presenter together with the current user id.
 * Fields are checked for blanks in a fixed order, and only the first blank one shows an error. The
 * picker is started with request code 1000, and its result updates the stored area code and the
 * label on the phone field. On success the screen opens ChainKeyVerificationCodeActivity. It
 * passes its own incoming "id", the phone, name, ID number (under "num") and the area code, which
 * are the keys that screen reads.
 */
package com.ralsaren.cn.ui.chainkey

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.chainkey.presenter.ChainKeyVerificationIdCardPresenter
import com.ralsaren.cn.ui.chainkey.view.IChainKeyVerificationIdCardView
import com.ralsaren.cn.ui.login.SelectAreaCodeActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.CommonEdittext

class ChainKeyVerificationIdCardActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IChainKeyVerificationIdCardView {

    /**
     * Stays "86" until the picker returns a code; sent to the next screen on success.
     */
    private var areaCode: String = "86"

    override fun createPresenter(): BasePresenter<*> = initWindow()

    override fun createViewInterface(): IBaseView = this

    override fun initView() {
        setContentView(R.layout.activity_chain_key_vertify_idcard)
        initListeners()
    }

    override fun initData() {

    }

    private fun initListeners() {
        findViewById<TitleBarLayout>(R.id.titleView).leftIconView?.setOnClickListener { finish() }
        findViewById<TitleBarLayout>(R.id.titleView).leftTitleView?.setOnClickListener { finish() }

        findViewById<CustomTextView>(R.id.tvOk).setOnClickListener(View.OnClickListener {
            if (ClickThrottle.isFrequentClick()) return@OnClickListener
            val name = findViewById<CommonEdittext>(R.id.commonName).getText()
            val idCard = findViewById<CommonEdittext>(R.id.commonIdcard).getText()
            val phone = findViewById<CommonEdittext>(R.id.commonPhone).getText()

            // Checked in the order name, ID card, phone; the first blank field stops the submit.
            if (name.isNullOrBlank()) {
                findViewById<CommonEdittext>(R.id.commonName).setErrorMsg(R.string.name_not_empty)
                return@OnClickListener
            }

            if (idCard.isNullOrBlank()) {
                findViewById<CommonEdittext>(R.id.commonIdcard).setErrorMsg(R.string.idcard_not_empty)
                return@OnClickListener
            }

            if (phone.isNullOrBlank()) {
                findViewById<CommonEdittext>(R.id.commonPhone).setErrorMsg(R.string.phone_num_not_empty)
                return@OnClickListener
            }

            val userId = AppUtils.getUserId()
            (presenter as ChainKeyVerificationIdCardPresenter).verifyIdCard(userId, idCard!!, phone!!, name!!)
        })

        // Request code 1000 is the one onActivityResult matches below.
        findViewById<CommonEdittext>(R.id.commonPhone).areaCodeClickCallback = {
            startActivityForResult(Intent(applicationContext, SelectAreaCodeActivity::class.java), 1000)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            // If the picker result has no code, the previous area code is kept.
            areaCode = data.getStringExtra("area_code") ?: areaCode
            val areaName = data.getStringExtra("area_name")
            // The label joins the name and code with a plus sign, e.g. name "A" and code "852"
            // give "A+852".
            findViewById<CommonEdittext>(R.id.commonPhone).setAreaCodeText("$areaName+$areaCode")
        }
    }


    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    protected fun initWindow(): ChainKeyVerificationIdCardPresenter {
        return ChainKeyVerificationIdCardPresenter()
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun chainKeyVertifyIdCardSuc() {
        // The fields are read again at success time, so the next screen gets whatever text they
        // show now. "num" carries the ID card number, which the next screen passes on under the
        // same key.
        val params = arrayOf<Pair<String, Any?>>("id" to intent.getStringExtra("id"),
                "phone" to findViewById<CommonEdittext>(R.id.commonPhone).getText(),
                "name" to findViewById<CommonEdittext>(R.id.commonName).getText(),
                "num" to findViewById<CommonEdittext>(R.id.commonIdcard).getText(),
                "area_code" to areaCode)
        val jumpIntent = Intent(applicationContext, ChainKeyVerificationCodeActivity::class.java)
        putAllToIntent(jumpIntent, params)
        startActivity(jumpIntent)
    }
}
