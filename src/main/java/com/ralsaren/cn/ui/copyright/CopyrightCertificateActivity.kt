package com.ralsaren.cn.ui.copyright

import android.view.KeyEvent
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.copyright.fragment.CopyrightCertificateFragment
import kotlinx.android.synthetic.main.activity_copyright_certificate.*

/**
 * 版权证书
 */
class CopyrightCertificateActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    private lateinit var copyrightCertificateFragment: CopyrightCertificateFragment

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initView() {
        setContentView(R.layout.activity_copyright_certificate)

        // This assignment must happen before any listener calls the fragment, because touching the
        // lateinit field earlier throws.
        supportFragmentManager.beginTransaction().apply {
            copyrightCertificateFragment = CopyrightCertificateFragment()
            replace(R.id.frameCopyrightCertificate, copyrightCertificateFragment)
            commit()
        }
    }

    override fun initData() {
        customTitleBar.leftIconView.setOnClickListener {
            copyrightCertificateFragment.navigateBack()
        }

        customTitleBar.rightIconView.setOnClickListener {
            startActivity<SearchDepositActivity>()
        }
    }

    // A back press is consumed by returning true, so the activity does not finish by itself here.
    // Any exit depends on navigateBack.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode != KeyEvent.KEYCODE_BACK) {
            super.onKeyDown(keyCode, event)
        } else {
            copyrightCertificateFragment.navigateBack()
            true
        }
    }
}
