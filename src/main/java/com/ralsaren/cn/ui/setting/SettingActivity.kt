/*
 * Builds the settings screen: back navigation, a per-user switch stored in CommonConfigBiz, a
 * version check through VersionCheckPresenter and a link to AboutUsActivity. The switch state is
 * read once when the screen opens and written on each toggle, while the version check result comes
 * back through checkVersionSuc.
 */
package com.ralsaren.cn.ui.setting

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.VersionCheckBean
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.extend.onClickWithLimit
import com.ralsaren.cn.ui.setting.presenter.VersionCheckPresenter
import com.ralsaren.cn.ui.setting.view.ISettingView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置：仅wifi上传下载、检查更新、关于我们
 */
class SettingActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), ISettingView {

    override fun initView() {
        setContentView(R.layout.activity_setting)
    }

    override fun initData() {
        // Both the back icon and the title text close the screen, each through onClickWithLimit.
        titleView.leftIconView.onClickWithLimit {
            finish()
        }
        titleView.leftTitleView.onClickWithLimit {
            finish()
        }

        // Per-user setting, read by the upload/download network check (default on: ask before
        // using mobile data).
        val wifiLoadKey = AppUtils.getUserId() + "_wifi_load"
        // With no saved value the switch starts on; the key joins the user id and a suffix, e.g.
        // user 42 gives "42_wifi_load", so each account keeps its own choice.
        switchWifiLoad.isChecked = CommonConfigBiz.getInstance().getBooleanCommonConfig(wifiLoadKey, true)
        // Each toggle is saved at once; there is no separate save step.
        switchWifiLoad.setOnCheckedChangeListener { _, isChecked ->
            CommonConfigBiz.getInstance().putCommonConfig(wifiLoadKey, isChecked)
        }

        // The result is delivered to checkVersionSuc, and errors to showErrorInfo.
        versionView.onClickWithLimit {
            (presenter as VersionCheckPresenter).checkVersion2()
        }

        aboutView.onClickWithLimit {
            UIHelper.startActivity(this@SettingActivity, AboutUsActivity::class.java)
        }
    }

    override fun createPresenter(): BasePresenter<*> = VersionCheckPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun checkVersionSuc(versionCheckBean: VersionCheckBean?) {
        val versionName = versionCheckBean?.versionName
        // A null result or an empty versionName both count as up to date; otherwise the found
        // version name is put into the toast text.
        if (versionName.isNullOrEmpty()) {
            showToastRes(R.string.text_latest_version)
        } else {
            showToast(getString(R.string.new_version_found, versionName))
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
}
