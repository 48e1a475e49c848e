/*
 * Throttles taps on the pay button in the same way as the back listener. Once a pay-sign bean has
 * loaded, it asks the presenter to check the phone and the payment password.
 */
package com.ralsaren.cn.ui.home

import android.view.View
import android.widget.Checkable
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.ui.home.presenter.PayTypePresenter

class PayClickListener(private val target: View,private val interval:Long,private val activity: WareHouseYTBPayActivity):View.OnClickListener{
    override fun onClick(v: View?) {
        val currentClickTime = System.currentTimeMillis()
        if (currentClickTime - getLastClickTime(target) > interval || target is Checkable) {
            setLastClickTime(target, currentClickTime)
            (target as CustomTextView).apply {
                // A null bean means loadPaySign has not succeeded yet, so the tap is accepted but
                // does nothing.
                activity.getPayBean()?.let {
                    (activity.presenter as PayTypePresenter).checkPhoneAndPwd2()
                }
            }

        }
    }
}
