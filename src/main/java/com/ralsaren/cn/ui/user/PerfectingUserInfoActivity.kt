/*
 * Collects a nickname and a password after sign-up, checks them with AppUtils and passes them to
 * NicknamePresenter. Every way out of the screen opens SystemActivity: the back key, the title
 * icon and a successful update. The password field shows its rule as a hint, and a watcher
 * switches it to an error while the text breaks the rule.
 */
package com.ralsaren.cn.ui.user

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.addTextWatcher
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.ui.user.presenter.NicknamePresenter
import com.ralsaren.cn.ui.user.view.IPerfectingUserInfoView
import com.ralsaren.cn.utils.AppUtils
import kotlinx.android.synthetic.main.activity_perfecting_user_info.*

class PerfectingUserInfoActivity : AppBaseActivity<BaseView, BasePresenter<*>>(),
    IPerfectingUserInfoView {

    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }


    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        setContentView(R.layout.activity_perfecting_user_info)
        // The rule hint is shown before anything is typed; the watcher in initData keeps it
        // updated.
        edtRegisterPassword.setHintMsg(getString(R.string.text_password_rule))

    }

    protected fun initWindow(): NicknamePresenter {
        return NicknamePresenter()
    }

    // super closes this screen, and SystemActivity is then opened in its place.
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(applicationContext, SystemActivity::class.java))
    }


    override fun initData() {
        // Nickname checks run before password checks, and each check stops at the first failure
        // with a field error, so the presenter is called only when all four pass.
        btnNextStep.setOnClickListener {
            val nickname = edtRegisterNickname.getText()
            if (nickname.isNullOrBlank()) {
                edtRegisterNickname.setErrorMsg(R.string.user_nickname_not_empty)
                return@setOnClickListener
            }
            if (!AppUtils.isValidNickname(nickname)) {
                edtRegisterNickname.setErrorMsg(R.string.text_nickname_rule)
                return@setOnClickListener

            }
            val pwd = edtRegisterPassword.getText()
            if (pwd.isNullOrBlank()) {
                edtRegisterPassword.setErrorMsg(R.string.pwd_not_empty)
                return@setOnClickListener

            }
            if (!AppUtils.isValidPassword(pwd)) {
                edtRegisterPassword.setErrorMsg(R.string.pwd_rule_length)
                return@setOnClickListener

            }
            (presenter as NicknamePresenter).updateNicknameAndPwd(nickname, pwd)

        }
        userInfoTitleView.leftIconView.setOnClickListener {
            startActivity(Intent(applicationContext, SystemActivity::class.java))
            finish()
        }

        // Only gives live feedback: an empty or valid password shows the rule hint and an invalid
        // one shows the length error. Submission is still checked again in btnNextStep.
        edtRegisterPassword.getEtValue().addTextWatcher(afterTextChanged = { _ ->
            val pwd = edtRegisterPassword.getText()
            if (pwd.isNullOrBlank()
                    || AppUtils.isValidPassword(pwd)
            ) {
                edtRegisterPassword.setHintMsg(getString(R.string.text_password_rule))
            } else {
                edtRegisterPassword.setErrorMsg(R.string.pwd_rule_length)
            }
        })
    }


    // Called once the presenter has saved the nickname and password; opens SystemActivity and
    // closes this screen.
    override fun setNickNameAndPwdSuc() {

        startActivity(Intent(applicationContext, SystemActivity::class.java))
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
