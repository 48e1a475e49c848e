/*
 * Single callback delivering LiftBanModel results for each page, with an isRefresh flag.
 */
package com.ralsaren.cn.ui.chat.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.LiftBanModel

interface ISearchBanMemberView : IBaseView {

    fun getDataSuccess(models: List<LiftBanModel>, isRefresh: Boolean)
}
