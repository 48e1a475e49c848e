/*
 * Shows the payment-security menu and has no presenter or view interface of its own. One row opens
 * SetPayMentPwdNewActivity with type 2 to change the payment password. Another opens
 * VerificationIdentityActivity with type 1 for a forgotten password. The screen closes itself when
 * a message event with what 13113 arrives.
 */
package com.ralsaren.cn.ui.user

import android.content.Intent
import android.os.Message
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.putAllToIntent
import kotlinx.android.synthetic.main.activity_payment_security.*

class PaymentSecurityActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {


    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }
    override fun initView() {
        setContentView(R.layout.activity_payment_security)

    }

    override fun initData() {
        // Both the title bar's icon and its title text close the screen, and the safe calls skip
        // either view if it is null.
        titleView?.leftIconView?.setOnClickListener{
            finish()
        }
        titleView?.leftTitleView?.setOnClickListener{
            finish()
        }
        viewUpdatePaymentPwd.setOnClickListener {
            val intent = Intent(applicationContext, SetPayMentPwdNewActivity::class.java)
            putAllToIntent(intent,
                    "type" to 2
            )
            startActivity(intent)
        }
        viewForgetPaymentPwd.setOnClickListener {
            val intent = Intent(applicationContext, VerificationIdentityActivity::class.java)
            putAllToIntent(intent,
                    "type" to 1
            )
            startActivity(intent)
        }

    }
    // Only a message with what equal to 13113 closes the screen; a null event or any other code is
    // ignored.
    override fun onMessageEvent(event: Message?) {
        if (event?.what == 13113) {
            this.finish()
        }
    }
    override fun getRegisterFlag(): Byte {
        return 1
    }
}
