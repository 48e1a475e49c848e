/*
 * Screen callbacks for app store results: the list or its failure, search hits, and the add result
 * with its item and position, all nullable.
 */
package com.ralsaren.cn.ui.appstore.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.AppStoreBean
import com.ralsaren.cn.bean.AppStoreReq

interface IAppStoreView : IBaseView {

    fun getAppStoreDataSuc(list: AppStoreReq?)

    fun getAppStoreDataFailed()

    //搜索app
    fun getAppStoreSearchDataSuc(list: List<AppStoreBean>?)

    fun appStoreAddSuc(list: List<AppStoreBean>?, item: AppStoreBean?, position: Int?)
}
