/*
 * Waits on this screen for a broadcast that an encrypted transmission has finished, then reacts to
 * the result. The receiver is registered in initView for the action of every TransmissionAction
 * entry and unregistered in onDestroy, so it listens only while the activity is alive. On
 * completion it reads a string array extra and a boolean flag. If the array is non-empty, it shows
 * a dialog when the flag is set and opens EncryptTransFailActivity otherwise. If the array is
 * empty, it shows a toast. No view interface or presenter is created.
 */
package com.ralsaren.cn.ui.space

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.base.library.util.Logger
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.startActivity

class EncryptTransmissionActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    private val receiver = EncryptTransmissionReceiver()

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        setContentView(R.layout.activity_encrypt_transmission)
        // The filter is built from TransmissionAction.values(), so a new enum entry is subscribed
        // automatically, though onReceive handles only TRANS_COMPLETE.
        registerReceiver(receiver, IntentFilter().apply {
            TransmissionAction.values().forEach {
                addAction(it.value)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // This must pair with the registration in initView, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(receiver)
    }

    override fun initData() {
    }

    enum class TransmissionAction(val value: String) {
        TRANS_COMPLETE("com.ralsaren.cn.EncryptTransmission.transComplete"),
    }

    inner class EncryptTransmissionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == TransmissionAction.TRANS_COMPLETE.value) {
                // A missing array (null) and an empty array take the same branch through
                // isNullOrEmpty and count as success.
                val failJids = intent.getStringArrayExtra("params_string_array")
                // The flag is read on every broadcast but matters only when the array is
                // non-empty, and it defaults to false when absent.
                val isNoSpacePwd = intent.getBooleanExtra("params_is_single_space_pwd", false)
                Logger.d("trans complete ${failJids?.isNotEmpty()} ,$isNoSpacePwd")
                if (!failJids.isNullOrEmpty()) {
                    if (isNoSpacePwd) {
                        CommonDialog().show(this@EncryptTransmissionActivity, "", getString(R.string.without_space_pwd),
                                "", getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
                            override fun onPositiveClick() {
                                finish()
                            }

                            override fun onNegativeClick() {
                            }

                        })
                        return
                    } else {
                        // The array is forwarded under the same extra key it arrived with.
                        startActivity<EncryptTransFailActivity>("params_string_array" to failJids)
                    }
                } else {
                    showToast(getString(R.string.trans_complete))
                }

                // Runs for every TRANS_COMPLETE broadcast except when the no-space-password
                // dialog is shown; in that case the activity finishes when the user presses the
                // dialog's OK.
                finish()
            }
        }
    }

}
