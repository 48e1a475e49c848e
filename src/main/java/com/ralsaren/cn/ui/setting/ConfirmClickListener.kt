/*
 * Throttles taps on the confirm view the same way as BackClickListener, then reads the entered
 * code and submits it to the activity's presenter.
 */
package com.ralsaren.cn.ui.setting

import android.view.View
import android.widget.Checkable
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.ui.setting.presenter.AuthMasterDevicePresenter
import com.ralsaren.cn.utils.store.SecretStore
import com.ralsaren.cn.widget.CommonGetCodeEdittext

class ConfirmClickListener(private val targetView: View, private val interval: Long,
                                   private val activity: AuthMasterDeviceActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - targetView.getLastClickTime() > interval || targetView is Checkable) {
            targetView.setLastClickTime(currentClickTime)
            (targetView as CustomTextView).apply {
                val code =
                        activity.findViewById<CommonGetCodeEdittext>(R.id.commonGetCode).getText()
                // A null or blank code only shows a toast and sends nothing.
                if (code.isNullOrBlank()){
                    activity.showToastRes(R.string.verification_not_empty)
                }else{
                    // Submission needs a stored public key. If SecretStore returns null, nothing
                    // is sent and no message is shown.
                    SecretStore.getPublicKey()?.let {
                        (activity.presenter as AuthMasterDevicePresenter).updateMasterDevice2(it, code)
                    }
                }
            }
        }
    }
}
