/*
 * Reports goods search results or failure to the view, each flagged as a refresh or not.
 */
package com.ralsaren.cn.ui.search.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CommodityInfoBean

interface ISearchGoodsView : IBaseView {

    fun searchGoodsSuccess(commodityInfoList: List<CommodityInfoBean>?, isRefresh: Boolean)

    fun searchGoodsFailed(isRefresh: Boolean)

}
