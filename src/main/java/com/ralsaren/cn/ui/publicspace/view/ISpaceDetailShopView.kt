/*
 * Callbacks the space services fragment implements: a services page or its failure, each flagged
 * as refresh or load-more.
 */
package com.ralsaren.cn.ui.publicspace.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceServiceInfo

interface ISpaceDetailShopView:IBaseView{
    fun getSpaceServiceSuc(list:List<SpaceServiceInfo>?,isRefresh:Boolean)
    fun getSpaceServiceFailed(isRefresh:Boolean)
    /**
     * Carries the row position so the opened item's row can be redrawn.
     */
    fun openServiceSuc(item: SpaceServiceInfo,itemResponse: ServiceRespBean,position:Int)


}
