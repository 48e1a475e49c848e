/*
 * Callback that hands a version check result, possibly null, to the screen.
 */
package com.ralsaren.cn.ui.setting.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.VersionCheckBean

interface ISettingView : IBaseView {

    fun checkVersionSuc(versionCheckBean: VersionCheckBean?)
}
