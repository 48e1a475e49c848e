/*
 * Shows the outcome of a key-recovery request identified by the header id extra. initView sets up
 * the grid list and asks the presenter for the result. getDataSuccess stores it in resultBean; for
 * status "1" it first sends the user through face verification, and the reply in onActivityResult
 * decides whether the result is shown or the screen closes. showPersonList fills the adapter, and
 * showResultState switches panels by status. For statuses "1" and "2" it reports recovery to the
 * presenter, and for "1" it reveals the password behind a countdown timer that onDestroy cancels.
 */
package com.ralsaren.cn.ui.chainkey

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.CountDownTimer
import android.support.v7.widget.GridLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FindPwdResultBean
import com.ralsaren.cn.extend.isChinese
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.chainkey.presenter.FindKeyResultPresenter
import com.ralsaren.cn.ui.chainkey.adapter.SelectedPersonAdapter
import com.ralsaren.cn.ui.chainkey.view.IFindKeyResultView
import com.ralsaren.cn.ui.facevertify.FaceIdVertifyActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import kotlinx.android.synthetic.main.activity_find_key_result.*

class FindKeyResultActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IFindKeyResultView {

    private var headerId: String? = null
    // Request code that onActivityResult matches to recognise the face verification reply; replies
    // under any other request code are ignored.
    private val faceIdRequestCode = 2016
    private lateinit var adapter: SelectedPersonAdapter
    // Last result delivered by the presenter; showPersonList and showResultState both read it, so
    // it must be set before either runs.
    private var resultBean: FindPwdResultBean? = null
    // Created only for status "1" and kept so onDestroy can cancel it.
    private var countDownTimer: CountDownTimer? = null

    fun initWindow(): FindKeyResultPresenter {
        return FindKeyResultPresenter()
    }

    override fun initData() {
    }

    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    override fun initView() {
        // Read before the load request and kept for regainKey and the recover button; when the
        // extra is missing, each use passes an empty string instead.
        headerId = intent.getStringExtra("params_header_id")
        setContentView(R.layout.activity_find_key_result)
        // Lays out the selected-person list three columns per row.
        val layoutManager = GridLayoutManager(applicationContext, 3)
        friends_recycler.layoutManager = layoutManager

        // The lateinit adapter must be assigned before the load call below, because the result
        // callback fills it through showPersonList.
        adapter = SelectedPersonAdapter(applicationContext)
        friends_recycler.adapter = adapter
        (presenter as FindKeyResultPresenter).loadFindKeyResult(AppUtils.instance.getUserId(), headerId ?: "")
        setListeners()
    }

    private fun setListeners() {
        titleView.getLeftIconView()?.setOnClickListener { _ -> finish() }
        titleView.getLeftTitleView()?.setOnClickListener { _ -> finish() }
        find_pwd_tv.setOnClickListener {
            // Throttled so rapid taps do not open the id card verification screen more than once.
            if (!ClickThrottle.isFrequentClick()) {
                startActivity<ChainKeyVerificationIdCardActivity>("id" to (headerId ?: ""))
            }
        }
    }

    override fun getDataSuccess(model: FindPwdResultBean?) {
        resultBean = model
        // A status "1" result must pass face verification before it is shown; every other status
        // is shown at once.
        if (resultBean?.status == "1") {
            val faceIntent = Intent(applicationContext, FaceIdVertifyActivity::class.java).apply {
                putExtra("num", "")
                putExtra("name", "")
                putExtra("type", 1)
                putExtra("id", "")
            }
            // The reply arrives in onActivityResult under faceIdRequestCode.
            startActivityForResult(faceIntent, faceIdRequestCode)
        } else {
            showPersonList()
        }
    }

    //展示找回人员列表
    private fun showPersonList() {
        // Passes backData to the adapter as is, including null when there is no result.
        adapter.setData(resultBean?.backData)
        showResultState(resultBean)
    }

    override fun getFailNumSuc(keyHeadId: String) {
    }

    override fun regainSuc() {
        postMessage(131330)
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

    private fun showResultState(resultBean: FindPwdResultBean?) {
        // A null result or any status other than "1", "2" or "3" falls to the error toast.
        when (resultBean?.status) {
            "1" -> {
                //找回成功
                (presenter as FindKeyResultPresenter).regainKey(headerId ?: "")
                // Shows the password panel and hides the status panel.
                result_content_layout.visibility = View.VISIBLE
                result_state_layout.visibility = View.GONE
                key_content_tv.text = resultBean?.password
                //开始倒计时
                countDownTimer = object : CountDownTimer(150000, 1000) {
                    override fun onFinish() {
                        result_content_layout.visibility = View.GONE
                        result_state_layout.visibility = View.VISIBLE
                        result_state_tv.setText(R.string.find_key_success)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division turns milliseconds into whole seconds; for example,
                        // 149500 becomes 149.
                        countdown_tv.text = getString(R.string.find_key_countdown_format, millisUntilFinished / 1000)
                    }
                }
                countDownTimer?.start()
            }
            "2" -> {
                (presenter as FindKeyResultPresenter).regainKey(headerId ?: "")
                //找回失败
                result_content_layout.visibility = View.GONE
                result_state_layout.visibility = View.VISIBLE
                // dipToPx converts 15 dp to pixels for this device, which is why the unit passed
                // is COMPLEX_UNIT_PX.
                result_state_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dipToPx(applicationContext, 15f).toFloat())
                val failText = SpannableString(getString(R.string.fin_key_result_fail_format))
                val colorRed = Color.parseColor("#FA7268")
                // Colors a fixed character range of the localized text, one range for Chinese and
                // another otherwise. Any exception from setSpan is swallowed, so the text is still
                // shown, just uncolored.
                try {
                    if (!isChinese()) {
                        failText.setSpan(ForegroundColorSpan(colorRed), 14, 30, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else {
                        failText.setSpan(ForegroundColorSpan(colorRed), 4, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                } catch (e: Exception) {
                }
                result_state_tv.text = failText
                result_state_iv.setImageResource(R.mipmap.icon_find_key_fail)


                // Only the failure state reveals the recover button, whose listener opens id card
                // verification.
                find_pwd_tv.visibility = View.VISIBLE
            }
            "3" -> {
                // Status "3" only swaps panels. It does not call regainKey and leaves the status
                // text as the layout holds it.
                result_content_layout.visibility = View.GONE
                result_state_layout.visibility = View.VISIBLE
            }
            else -> {
                showToastRes(R.string.back_result_error)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so onTick and onFinish do not touch views after the activity is
        // destroyed.
        countDownTimer?.cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled verification, are ignored and leave
        // the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode == faceIdRequestCode) {
                // A missing intent or an isSuccess of false closes this screen, so the result is
                // never shown without verification.
                true -> if (data != null) {
                    if (data.getBooleanExtra("isSuccess", false)) {
                        showPersonList()
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
                false -> {}
            }
        }
    }
}
