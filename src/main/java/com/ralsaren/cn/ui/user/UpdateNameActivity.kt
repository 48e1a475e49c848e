/*
 * Lets the user change their nickname. The field starts with the current value from AppUtils. The
 * right title-bar button validates the entry and hands it to UpdateNamePresenter, which reports
 * back through IUpdateNameView. On success the page posts message 11223344 before finishing.
 * Errors from the presenter are shown as toasts with its message.
 */
package com.ralsaren.cn.ui.user

import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.user.presenter.UpdateNamePresenter
import com.ralsaren.cn.ui.user.view.IUpdateNameView
import com.ralsaren.cn.utils.AppUtils
import kotlinx.android.synthetic.main.activity_update_name.*

class UpdateNameActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener, IUpdateNameView {
    // initWindow builds the UpdateNamePresenter that onClick later casts presenter back to.
    override fun createPresenter(): BasePresenter<*> {
        return  initWindow()
    }

    override fun initView() {
        setContentView(R.layout.activity_update_name)
        edtUpdateNickname.setEdittextText(AppUtils.instance.nickname)
        edtUpdateNickname.setHintMsg(getString(R.string.text_nickname_rule2))
    }

    protected fun initWindow(): UpdateNamePresenter = UpdateNamePresenter()

    override fun createViewInterface(): IBaseView = this

    override fun initData() {
        //标题栏
        titleView.rightTitleView.setOnClickListener(this)
        titleView.leftTitleView.setOnClickListener(this)
        titleView.leftIconView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.custom_title_bar_right_title -> {
                // An empty name is rejected first, then the validateNickname format check is
                // applied. Only a name that passes both reaches the presenter, and the ?. call
                // does nothing if presenter is null.
                val name = edtUpdateNickname.getText()
                if (name.isNullOrEmpty()) {
                    showToast(getString(R.string.user_nickname_not_empty))
                    return
                }
                if (!AppUtils.instance.validateNickname(name)) {
                    showToast(getString(R.string.text_nickname_format_incorrect))
                    return
                }
                (presenter as UpdateNamePresenter?)?.updateName(name)
            }
            // Both left-hand controls close the page without sending the edited name.
            R.id.custom_title_bar_left_title ,
            R.id.custom_title_bar_left_icon -> {
                finish()
            }
        }
    }

    override fun updateNameSuc() {
        showToast(getString(R.string.text_nickname_update_success))
        postMessage(11223344)
        finish()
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
