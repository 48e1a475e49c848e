package com.ralsaren.cn.base

import android.os.Bundle
import com.base.library.main.mvp.presenter.BasePresenter

/**
 * 带进入、退出渐变动画的界面基类（含运行时权限请求）。
 */
abstract class AnimBaseActivity<V, P : BasePresenter<*>> : AppBasePermissionActivity<V, P>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
