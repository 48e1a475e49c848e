/*
 * Screen offering to bind a phone. It has no presenter or view interface, and the title-bar back
 * controls close it. Tapping tvBindPhone opens BindPhoneNewActivity without finishing this page.
 */
package com.ralsaren.cn.ui.user

import android.os.Message
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.putActivity
import kotlinx.android.synthetic.main.activity_unbindphone.*

/*
 * 绑定手机页面
 * */
class UnBindPhoneActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return  null
    }

    override fun initView() {
        setContentView(R.layout.activity_unbindphone)
    }

    override fun initData() {
        titleView.leftIconView.setOnClickListener{
            finish()
        }
        titleView.leftTitleView.setOnClickListener {
            finish()
        }
        tvBindPhone.setOnClickListener {
            putActivity<BindPhoneNewActivity>()
        }
    }

    // Returns 1 for the base class's registration flag. onMessageEvent below closes the page only
    // when the message's what is 13113, and it ignores every other message, including null.
    override fun getRegisterFlag(): Byte = 1

    override fun onMessageEvent(event: Message?) {
        when (event?.what) {
            13113 -> finish()
        }
    }
}
