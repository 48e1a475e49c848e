/*
 * Shows a maintenance notice built from the intent extras use_times, title and content. It
 * consumes the back key, so pressing back does not close the screen.
 */
package com.ralsaren.cn.ui.system

import android.view.KeyEvent
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_system_maintenance.*

/**
 * 系统维护
 */
class SystemMaintenanceActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    private var useTimes: String? = null
    private var title: String? = null
    private var content: String? = null

    override fun initView() {
        setContentView(R.layout.activity_system_maintenance)

        useTimes = intent.getStringExtra("use_times")

        title = intent.getStringExtra("title")

        content = intent.getStringExtra("content")

        tvTime.text = useTimes
        tvArea.text = title
        // content fills the placeholder in maintenance_reasons. If the extra is missing, Java
        // string formatting prints null as the text "null".
        tvReasons.text = getString(R.string.maintenance_reasons, content)
    }

    override fun initData() {

    }

    override fun createViewInterface(): com.base.library.main.mvp.view.IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true marks back as handled. Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
