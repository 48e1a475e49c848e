/*
 * Shows a friends list screen whose FriendPresenter, created through initWindow, is asked to load
 * friends as soon as the layout is set. The recycler gets a linear layout manager here but no
 * adapter. Errors appear as toasts, and loading dialogs come from the base activity's helpers.
 */
package com.ralsaren.cn.ui.my

import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.ui.my.friendcheck.FriendPresenter
import com.ralsaren.cn.ui.my.view.IPasswordCheckFriendView
import com.ralsaren.cn.widget.IEmptyRecyclerView

class PasswordCheckFriendActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IPasswordCheckFriendView {
    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    override fun initView() {
        setContentView(R.layout.activity_password_check_friend)
        findViewById<IEmptyRecyclerView>(R.id.my_friends_recycler).layoutManager = LinearLayoutManager(this)
        (presenter as FriendPresenter).loadFriends()
    }

    override fun initData() {
    }

    protected fun initWindow(): FriendPresenter {
        return FriendPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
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

}
