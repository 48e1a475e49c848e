/*
 * Screen that shows a tip naming the scanned device, lets the user authorize it, and passes the
 * resulting space ids on to the connecting screen. initView reads the ScanAuthBean from the intent
 * and registers a receiver for every AuthAction. Tapping authTv hands the bean to the presenter,
 * which replies through getSpaceListSuc or showErrorInfo. getSpaceListSuc broadcasts the ids and
 * the bean, then sets result code 10 and finishes. Separately, a DEVICE_AUTH_SUCCESS broadcast
 * closes the screen with a completion toast. The receiver registered in initView is unregistered
 * in onDestroy.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.view.BaseView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.ScanAuthBean
import com.ralsaren.cn.extend.highlightKeyword
import com.ralsaren.cn.extend.click
import com.ralsaren.cn.extend.setResultCodeWithParams
import com.ralsaren.cn.socket.EncryptSocketHelper
import com.ralsaren.cn.socket.sendEncryptBroadcast
import com.ralsaren.cn.ui.space.presenter.EncryptAuthPresenter
import com.ralsaren.cn.ui.space.view.IEncryptAuthView
import kotlinx.android.synthetic.main.activity_encrypt_auth.*

class EncryptAuthActivity : AppBaseActivity<BaseView, EncryptAuthPresenter>(), IEncryptAuthView {
    private var authBean: ScanAuthBean? = null
    private val receiver = EncryptAuthReceiver()

    /**操作字段*/
    enum class AuthAction constructor(val value: String) {
        DEVICE_AUTH_SUCCESS("com.ralsaren.cn.EncryptAuth.authSuccess")
    }

    override fun createPresenter(): EncryptAuthPresenter {
        return EncryptAuthPresenter()
    }

    override fun createViewInterface(): IEncryptAuthView {
        return this
    }

    override fun initView() {
        setContentView(R.layout.activity_encrypt_auth)
        // The bean may be missing, so every later use of authBean is null-tolerant.
        authBean = intent.getParcelableExtra("params_bean")
        // When the bean or its field is null, the literal "mobile" is both inserted into the tip
        // and highlighted in blue.
        authTipTv.text = getString(R.string.encrypt_auth_tip, authBean?.d ?: "mobile").highlightKeyword(
            resources.getColor(R.color.blue_color),
            authBean?.d ?: "mobile"
        )
        //广播
        val filter = IntentFilter()
        // The filter is built from the enum, so any new AuthAction constant is also delivered to
        // the receiver.
        for (ea in AuthAction.values()) {
            filter.addAction(ea.value)
        }
        registerReceiver(receiver, filter)
    }

    override fun initData() {

        titleView.leftIconView.click {
            finish()
        }
        authTv.click {
            // Without a bean the tap does nothing and no request is sent.
            authBean?.let {
                presenter.authorizeScannedDevice(it)
            }
        }
    }


    override fun getSpaceListSuc(spaceIdList: MutableList<String>) {
        //通知正在连接的界面
        sendEncryptBroadcast(
            EncryptSocketHelper.EncryptBroadEnum.SCAN_SEND_SPACE_PWD,
            Bundle().apply {
                // The list is copied into an ArrayList because the Bundle only accepts that type.
                putStringArrayList("params_string_array", ArrayList(spaceIdList))
                putParcelable("params_bean", authBean)
            }
        )
        showBackDialog()
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }


    /*收到授权成功广播后提示完成并关闭页面*/
    inner class EncryptAuthReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // Only the success action closes the screen; other intents are ignored.
            if (intent?.action == AuthAction.DEVICE_AUTH_SUCCESS.value) {
                showToast((getString(R.string.trans_complete)))
                finish()
            }
        }
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver in initView, so the receiver stops once the screen is gone.
        unregisterReceiver(receiver)
    }

    private fun showBackDialog() {
        // The result is set with code 10, and the screen finishes in the callback.
        setResultCodeWithParams(this, 10) {
            finish()
        }
    }
}
