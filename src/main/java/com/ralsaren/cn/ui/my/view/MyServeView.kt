/*
 * Service-list callbacks for loading with a nullable list, load failure with a refresh flag, and
 * opening or deleting a service at a position.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.ServiceInfoBean
import com.ralsaren.cn.bean.ServiceRespBean

interface MyServeView : IBaseView {
    fun getServiceSuc(list: List<ServiceInfoBean>?, isRefresh: Boolean)
    fun getServiceFailed(refresh: Boolean)

    fun openServiceSuc(item: ServiceInfoBean, dataItem: ServiceRespBean, position: Int)

    fun deleteServiceSuc(position: Int)
}
