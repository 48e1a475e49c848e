/*
 * Hosts login and registration as two pages of a view pager under a tab strip. It opens on the
 * register page when the intent's operation extra is "register". It has no presenter or view
 * interface and acts on message events instead: 100000 closes the screen and 20014 returns to the
 * login tab. Activity results pass to ThirdLoginManager after the base handling.
 */
package com.ralsaren.cn.ui.login

import android.content.Intent
import android.os.Message
import android.support.v4.app.Fragment
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.ui.login.adapter.MyPagerAdapter
import com.ralsaren.cn.ui.login.fragment.LoginFragment
import com.ralsaren.cn.ui.login.fragment.RegisterFragment
import com.ralsaren.cn.ui.login.view.LoginDesignView
import com.ralsaren.third.login.ThirdLoginManager
import kotlinx.android.synthetic.main.activity_login_design.*

class LoginDesignActivity : AppBaseActivity<LoginDesignView, BasePresenter<*>>() {

    // The order fixes page indices: 0 is login and 1 is register, which the tab selections below
    // rely on.
    private val fragments2 = ArrayList<Fragment>()

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun getFeatureFlag(): Byte {
        return 2
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initView() {

        val loginFragment = LoginFragment()
        val registerFragment = RegisterFragment()
        fragments2.add(loginFragment)
        fragments2.add(registerFragment)

        val adapter = MyPagerAdapter(supportFragmentManager, fragments2)

        loginVpContainer.adapter = adapter

        // Binding happens after the adapter is set, so the strip can see the pager's pages.
        loginPagerTabStrip.setViewPager(loginVpContainer)

        // A missing or any other operation value falls back to page 0.
        val default: Int = if (intent.getStringExtra("operation") == "register") 1 else 0

        // The strip and the pager are set separately so both show the same page.
        loginPagerTabStrip.setCurrentTab(default)
        loginVpContainer.setCurrentItem(default)

    }

    override fun initData() {
    }

    override fun onMessageEvent(event: Message) {
        when (event.what) {
            // close the login screen
            100000 -> {
                finish()
            }
            // switch back to the first tab
            20014 -> {
                loginPagerTabStrip.setCurrentTab(0)
                loginVpContainer.setCurrentItem(0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its request code; the manager decides what to do with
        // it.
        ThirdLoginManager.instance.handleActivityResult(requestCode, resultCode, data)
    }
}
