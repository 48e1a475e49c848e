/*
 * Contract for a paged commodity list. Unlike its siblings, this success list is declared
 * non-null.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CommodityInfoBean

interface IMyPublicSpaceView : IBaseView {
    fun getShareSpaceListSuccess(list: MutableList<CommodityInfoBean>, isRefresh: Boolean)
    fun searchGoodsFailed(isRefresh: Boolean)

}
