package com.ralsaren.cn.ui.copyright

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.ProveBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.copyright.fragment.CopyrightDepositFragment
import com.ralsaren.cn.ui.copyright.presenter.CopyrightPresenter
import com.ralsaren.cn.ui.copyright.view.ICopyrightView
import com.ralsaren.cn.ui.housefile.HouseFileActivity
import com.ralsaren.cn.ui.user.UploadIdCardActivity
import kotlinx.android.synthetic.main.activity_copyright_deposit.*

/**
 * 版权存证
 */
class CopyrightDepositActivity : AnimBaseActivity<BaseView, BasePresenter<*>>(), ICopyrightView {

    // Holds the last status code from queryAuthSuccess. It stays null until that callback runs,
    // and while it is null both right-hand title icons do nothing.
    private var verifyCode: String? = null

    private lateinit var copyrightDepositFragment: CopyrightDepositFragment


    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    protected fun newPresenter(): CopyrightPresenter {
        return CopyrightPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_copyright_deposit)

        supportFragmentManager.beginTransaction().apply {
            copyrightDepositFragment = CopyrightDepositFragment()
            replace(R.id.frameCopyrightDeposit, copyrightDepositFragment)
            commit()
        }

        (presenter as CopyrightPresenter?)?.loadAuthStatus()
    }

    override fun initData() {
        customTitleBar.rightIconExtView.setOnClickListener {
            // Any code other than "2" makes the tap do nothing, including null and "1".
            if (verifyCode != "2") {
                return@setOnClickListener
            }

            startActivity<SearchCopyrightActivity>()
        }

        customTitleBar.rightIconView.setOnClickListener {
            if (verifyCode != "2") {
                return@setOnClickListener
            }

            // Request code 1011 must match the branch in onActivityResult that reloads the
            // fragment's list.
            startActivityForResult<HouseFileActivity>(1011)
        }

        customTitleBar.leftIconView.setOnClickListener {
            finish()
        }

        tvGoVerify.setOnClickListener {
            startActivity<UploadIdCardActivity>()
        }
    }


    override fun proveListSuccess(list: List<ProveBean>?, isRefresh: Boolean) {

    }

    override fun searchSuccess(list: List<ProveBean>?, isRefresh: Boolean) {
    }

    override fun queryAuthSuccess(type: String?) {
        verifyCode = type

        // Only "1" shows the verification panel. Any other value shows the deposit fragment. For
        // example, "3" shows the fragment, yet the title icons stay inactive because they need
        // "2".
        if (type == "1") {
            ConstraintFaceVerify.visibility = View.VISIBLE
            frameCopyrightDeposit.visibility = View.GONE
        } else {
            ConstraintFaceVerify.visibility = View.GONE
            frameCopyrightDeposit.visibility = View.VISIBLE
        }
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

    // The list reloads only for RESULT_OK with request code 1011. A cancelled return leaves the
    // list unchanged.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                1011 -> {
                    copyrightDepositFragment.loadFirstPage()
                }
            }
        }
    }
}
