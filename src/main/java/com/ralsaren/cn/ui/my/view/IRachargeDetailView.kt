/*
 * Single callback delivering the loaded recharge detail items to the view.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.RechageDetailModel

interface IRachargeDetailView : IBaseView {
    fun getDetailDatasSunccess(items: List<RechageDetailModel>)
}
