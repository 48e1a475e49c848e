/*
 * Collects a label, a password typed twice and a mnemonic, checks them locally, then asks
 * AddChainKeyPresenter to verify them with the user's token. Tapping OK copies the four inputs
 * into fields. When the presenter reports success through chainKeyVertifySuc, those same fields
 * are forwarded to CheckFriendsActivity. Errors with code 1 or 3 appear as a dialog with a single
 * OK button; all other errors appear as a toast.
 */
package com.ralsaren.cn.ui.chainkey

import com.base.library.main.mvp.view.BaseView
import android.text.TextUtils
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.starActivity
import com.ralsaren.cn.ui.chainkey.presenter.AddChainKeyPresenter
import com.ralsaren.cn.ui.chainkey.view.IAddChainKeyView
import com.ralsaren.cn.ui.my.CheckFriendsActivity
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.ClickThrottle
import kotlinx.android.synthetic.main.activity_add_chain_key.*

class AddChainKeyActivity : AppBaseActivity<BaseView, AddChainKeyPresenter>(), IAddChainKeyView {

    //标签
    private var pwdLabel: String? = null
    //请设定新的提领密码
    private var pwd: String? = null
    //再次输入密码
    private var againPwd: String? = null
    //助记词
    private var mnemonicWord: String? = null

    override fun initView() {
        setContentView(R.layout.activity_add_chain_key)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        titleView.leftIconView?.setOnClickListener { finish() }
        titleView.leftTitleView?.setOnClickListener { finish() }
        // Throttled taps are dropped before any input is read, so one burst of taps sends at most
        // one verification.
        tvOk?.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            pwdLabel = commonPwdLabel.getText()
            pwd = commonPwd.getText()
            againPwd = commonAgainPwd.getText()
            mnemonicWord = commonMnemonicWord.getText()

            // The checks run in order and stop at the first failure, so only one field shows an
            // error at a time; the mnemonic is never checked here.
            if (pwdLabel.isNullOrBlank()) {
                commonPwdLabel.setErrorMsg(R.string.pwd_label_not_empty)
                return@setOnClickListener
            }

            if (pwd.isNullOrBlank()) {
                commonPwd.setErrorMsg(R.string.need_saved_pwd_not_empty)
                return@setOnClickListener
            }

            if (againPwd.isNullOrBlank()) {
                commonAgainPwd.setErrorMsg(R.string.again_pwd_not_empty)
                return@setOnClickListener
            }

            // TextUtils.equals compares contents, so "abc" and "abc" pass while "abc" and "abd"
            // put the mismatch error on the first password field.
            if (!TextUtils.equals(pwd, againPwd)) {
                commonPwd.setErrorMsg(R.string.two_pwd_different)
                return@setOnClickListener
            }

            // Errors left over from an earlier failed attempt are removed from both password
            // fields once the two entries match.
            commonPwd.clearErrorMsg()
            commonAgainPwd.clearErrorMsg()

            // The non-null assertions hold because each blank check above returns on null. The
            // arguments go in the order label, password, mnemonic, repeated password, and the
            // mnemonic is read again from its field.
            presenter.verifyChainKey(AppHelper.getToken(), pwdLabel!!, pwd!!, commonMnemonicWord.getText(), againPwd!!)
        }
    }

    override fun initData() {

    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun createPresenter(): AddChainKeyPresenter {
        return AddChainKeyPresenter()
    }

    // Codes 1 and 3 need an acknowledged dialog; any other code, for example 2, only shows a
    // toast.
    override fun showErrorInfo(msg: String?, code: Int) {
        if(code == 1 || code == 3){
            showErrorDialog(msg)
        }else{
            showToast(msg)
        }
    }

    private fun showErrorDialog(msg: String?){
        CommonDialog().show(this, "", msg, "", getString(R.string.ok), EmptyDialogClickListener())
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    // Passes the values captured at the last OK tap, plus type 6, so the next screen receives
    // exactly what was verified.
    override fun chainKeyVertifySuc() {
        starActivity<CheckFriendsActivity>(*arrayOf("params_label" to pwdLabel,
                "params_pwd" to pwd,
                "params_remark" to mnemonicWord,
                "params_again_pwd" to againPwd,
                "type" to 6))
    }

    //错误码弹框
    class EmptyDialogClickListener : CommonDialog.OnButtonClickListener {

        override fun onNegativeClick() {

        }

        override fun onPositiveClick() {

        }
    }
}
