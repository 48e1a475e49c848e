/*
 * Receives a non-null list of consume records, plus whether it came from a refresh.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.ConsumeRecordModel

interface IConsumeRecordView : IBaseView{
    fun getDataSuccess(data: List<ConsumeRecordModel>, isRefresh: Boolean)
}
