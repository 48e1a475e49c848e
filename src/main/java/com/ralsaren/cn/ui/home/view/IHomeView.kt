/*
 * View callback that receives the version check result, which may be null.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.VersionCheckBean

interface IHomeView : IBaseView {

    fun checkVersionSuc(versionCheckBean: VersionCheckBean?)
}
