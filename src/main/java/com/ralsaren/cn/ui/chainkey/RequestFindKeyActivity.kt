/*
 * Displays one key-recovery request, with the requester's avatar and request time taken from the
 * launching intent, in one of two roles chosen by the type extra. With type 0 only the send button
 * shows, and it opens the friend picker; any other type shows agree and refuse. Refusing goes
 * through the presenter and, on refuseSuc, returns position and code 3 to the caller. Agreeing
 * opens RequestFindKeyRandomActivity and forwards its OK result unchanged, so both outcomes reach
 * the caller in the same intent shape.
 */
package com.ralsaren.cn.ui.chainkey

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.view.View

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.chainkey.presenter.RequestFindKeyPresenter
import com.ralsaren.cn.ui.chainkey.view.IRequestFindKeyView
import com.ralsaren.cn.ui.my.CheckFriendsActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import kotlinx.android.synthetic.main.activity_request_find_key.*

/**
 * 申请找回密钥
 */
class RequestFindKeyActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IRequestFindKeyView {

    private var messageId: String? = null
    private var headerUrl: String? = null
    private var headerId: String? = null
    private var headerUrlTime: Long = 0
    private var type: Int = 0//0是申请人 1是审批人
    // Echoed back to the caller in the refuse result and handed to the random-code screen, which
    // echoes it too; it is -1 when the extra is absent.
    private var position = -1
    // Identifies the random-code screen's reply in onActivityResult.
    private var agreeRequestCode = 2015

    fun initWindow(): RequestFindKeyPresenter {
        return RequestFindKeyPresenter()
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
        type = intent.getIntExtra("type", 0)
        headerUrl = intent.getStringExtra("headerUrl")
        // Shown as the request time with seconds precision; it defaults to 0 when the extra is
        // absent.
        headerUrlTime = intent.getLongExtra("headerUrlTime", 0)
        headerId = intent.getStringExtra("params_header_id")
        position = intent.getIntExtra("position", -1)
        setContentView(R.layout.activity_request_find_key)
        ImageLoadUtils.loadImage(headerUrl, ivHead, R.mipmap.icon_head_pic)
        tvRequestTime.text = DateUtils.formatDateTimeSeconds(headerUrlTime)

        // Any type other than 0, not only 1, gets the approver buttons.
        if (type == 0) {
            tvSend.visibility = View.VISIBLE
            tvOk.visibility = View.GONE
            tvRefuse.visibility = View.GONE
        } else {
            tvSend.visibility = View.GONE
            tvOk.visibility = View.VISIBLE
            tvRefuse.visibility = View.VISIBLE
        }
        setListeners()
        // Posted after the views are set up, carrying the message id read from the intent.
        postMessage(10127, messageId)

    }

    private fun setListeners() {
        titleView.getLeftIconView()?.setOnClickListener { _ -> finish() }
        titleView.getLeftTitleView()?.setOnClickListener { _ -> finish() }

        tvSend.setOnClickListener {
            if (!ClickThrottle.isFrequentClick())
                // Opens the friend picker with type 7 and the header id; no result is awaited.
                startActivity<CheckFriendsActivity>("type" to 7, "id" to headerId)
        }
        tvOk.setOnClickListener {
            if (!ClickThrottle.isFrequentClick())
                // The header id goes out under the "id" key, which the random-code screen stores
                // as its message id.
                startActivityForResult<RequestFindKeyRandomActivity>(agreeRequestCode,
                        "id" to headerId,
                        "position" to position)
        }
        tvRefuse.setOnClickListener {
            // Sends status "3" for the current user and header id. The screen closes only when the
            // presenter reports refuseSuc.
            if (!ClickThrottle.isFrequentClick())
                (presenter as RequestFindKeyPresenter).refuseRequest(AppUtils.instance.getUserId(), headerId ?: "", "3")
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

    override fun refuseSuc() {
        // Code 3 here and code 2 from the random-code screen's agreeSuc let the two outcomes share
        // one result shape.
        val bundle = Intent().apply {
            putExtra("position", position)
            putExtra("code", 3)
        }
        setResult(Activity.RESULT_OK, bundle)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode == agreeRequestCode) {
                true -> {
                    // Forwards the random-code screen's intent, carrying its position and code 2,
                    // unchanged to this screen's caller.
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
                false -> {}
            }
        }
    }

}
