/*
 * Single callback delivering a mutable list of LiftBanModel entries for silencing.
 */
package com.ralsaren.cn.ui.chat.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LiftBanModel

/**
 * 禁言
 */
interface ISpeechStateView : IBaseView {

    fun getDataSuccess(models: MutableList<LiftBanModel>)
}
