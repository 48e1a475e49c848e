/*
 * MVP view callbacks reporting success or failure of loading one task detail.
 */
package com.ralsaren.cn.ui.system.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.GiftBagTaskDetailBean

interface IInviteTaskDetailView : IBaseView {

    fun getTaskDetailSuc(data: GiftBagTaskDetailBean?)
    fun getTaskDetailFailed()

}
