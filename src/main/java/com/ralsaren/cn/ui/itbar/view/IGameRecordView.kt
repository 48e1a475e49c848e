/*
 * Implemented by GameRecordFragment. The models may be null, and isRefresh marks whether the
 * result answers a refresh or a load-more.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.GameRecordModel

interface IGameRecordView : IBaseView{
    fun getRecordDataSuccess(models: List<GameRecordModel>?, isRefresh: Boolean)
}
