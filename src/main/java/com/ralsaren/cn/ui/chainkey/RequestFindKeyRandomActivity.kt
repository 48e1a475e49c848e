/*
 * Collects a random code from the approver and sends it with an agreement to a recovery request.
 * The id extra is kept as the message id, and position is kept only to be echoed back. On a
 * throttled tap, a blank code shows an inline error; otherwise the presenter's agreeRequest is
 * called. agreeSuc then returns position with code 2 as an OK result and closes the screen.
 */
package com.ralsaren.cn.ui.chainkey

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.ui.chainkey.presenter.RequestFindKeyRandomPresenter
import com.ralsaren.cn.ui.chainkey.view.IRequestFindKeyRandomView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import kotlinx.android.synthetic.main.activity_request_find_key_random.*

/**
 * 申请找回密钥
 */
class RequestFindKeyRandomActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IRequestFindKeyRandomView {
    private var messageId: String? = null
    // Defaults to -1 when absent and is returned untouched in agreeSuc.
    private var position = -1
    fun initWindow(): RequestFindKeyRandomPresenter {
        return RequestFindKeyRandomPresenter()
    }


    override fun initData() {
    }

    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        messageId = intent.getStringExtra("id")
        position = intent.getIntExtra("position", -1)

        setContentView(R.layout.activity_request_find_key_random)
        setListeners()
    }

    private fun setListeners() {
        titleView.getLeftIconView()?.setOnClickListener { _ -> finish() }
        titleView.getLeftTitleView()?.setOnClickListener { _ -> finish() }

        tvOk.setOnClickListener {
            if (!ClickThrottle.isFrequentClick()) {
                val random = commonRandomCode.getText()
                // isNullOrBlank rejects null, empty and whitespace-only input, and the early
                // return means the !! below only ever sees a non-null code.
                if (random.isNullOrBlank()) {
                    commonRandomCode.setErrorMsg(R.string.random_code_not_empty)
                    return@setOnClickListener
                }
                (presenter as RequestFindKeyRandomPresenter).agreeRequest(AppUtils.instance.getUserId(),
                        messageId ?: "", 2.toString(), random!!)
            }
        }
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

    override fun agreeSuc() {
        // Code 2 and the original position travel back through RequestFindKeyActivity, which
        // passes this intent on to its own caller.
        val bundle = Intent().apply {
            putExtra("position", position)
            putExtra("code", 2)
        }
        setResult(Activity.RESULT_OK, bundle)
        finish()
    }
}
