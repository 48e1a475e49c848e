/*
 * Confirms or cancels a QR-code login for the code passed in the "code" intent extra. The buttons
 * send that code to a ScanPresenter. The presenter reports back through the IScanView callbacks,
 * which show a toast and close the screen. On a confirmed login and on the invalid-code message,
 * RESULT_OK is set so the caller can tell.
 */
package com.ralsaren.cn.ui.home

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.os.Message
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.ui.home.presenter.ScanPresenter
import com.ralsaren.cn.ui.home.view.IScanView
import org.json.JSONException

class ScanLoginActivity : AnimBaseActivity<BaseView, BasePresenter<*>>(), IScanView {
    /**
     * Stays null when the intent has no "code" extra. The click handlers then send an empty string
     * instead.
     */
    private var code: String? = null
    /**
     * createScanPresenter builds the presenter, so the casts to ScanPresenter in the click
     * handlers hold for the object made here.
     */
    public override fun createPresenter(): BasePresenter<*>? {
        return createScanPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_scan_login_confirm)
        code = intent?.getStringExtra("code")
    }

    protected fun createScanPresenter(): ScanPresenter? {
        return ScanPresenter()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    override fun initData() {
        findViewById<TitleBarLayout>(R.id.customTitleBar).leftIconView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<CustomTextView>(R.id.tvScanLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (presenter as ScanPresenter?)?.bindQrCode(code ?: "")
            }
        })
        findViewById<CustomTextView>(R.id.tvCancelLogin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (presenter as ScanPresenter?)?.cancelScan(code ?: "")
            }
        })
    }

    /**
     * Called after the presenter binds the code. It sets RESULT_OK before finish so the caller
     * receives the result.
     */
    override fun QRCodeScanBindSuc() {
        showToast(getString(R.string.text_login_success))
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * A cancel that succeeds closes the screen without setting a result.
     */
    override fun QRCodeScanCancelSuc() {
        finish()
    }

    /**
     * Only the message is shown. The error code is ignored and the screen stays open.
     */
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    @Throws(JSONException::class)
    override fun onMessageEvent(msg: Message?) {
        super.onMessageEvent(msg)
        when (msg?.what) {
            // The scanned QR code is no longer valid
            13131 -> {
                setResult(Activity.RESULT_OK)
                showToastRes(R.string.qr_code_is_invalid)
                finish()
            }
        }
    }

    override fun QRCodeScanRecordSuc(msg: String?) {
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun getPbkeyBySimpleCodeSuc(pbKey: String) {
    }
}
