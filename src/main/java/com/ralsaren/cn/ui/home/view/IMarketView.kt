/*
 * Market list callbacks. Success and failure both carry isRefresh, and the list may be null.
 */
package com.ralsaren.cn.ui.home.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.CommodityInfoBean

interface IMarketView : IBaseView {

    fun getShareSpaceSuc(list: List<CommodityInfoBean>?, isRefresh: Boolean)

    fun getShareSpaceFailed(isRefresh: Boolean)
}
