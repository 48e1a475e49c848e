/*
 * Callbacks for lifting silences: one delivers the users to unsilence, one confirms a batch
 * unsilence.
 */
package com.ralsaren.cn.ui.chat.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LiftBanModel

/**
 * 解除禁言
 */
interface ILiftBanView : IBaseView {
    fun getWillUnSilentUsersSuccess(models: List<LiftBanModel>)

    fun batchUnSilentSuccess()
}
