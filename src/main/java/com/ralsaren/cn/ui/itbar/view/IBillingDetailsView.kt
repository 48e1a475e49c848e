/*
 * Declares the callbacks a billing details screen implements for billing lists, playing checks,
 * subarea queueing, orders and game start. Most payloads are nullable, so implementers must handle
 * null, but startPlaySuccess always receives a non-null response.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.BillingDetailsBean
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean

interface IBillingDetailsView : IBaseView{
    /**获取计费详情成功 */
    fun getBillingDetailsSuccess(list: List<BillingDetailsBean>?)
    /**判断是否正在游戏成功*/
    fun judgePlayingSuccess(gameBean: GameBean?)
    /*获取子区信息列表*/
    fun getSubareaList(list: List<SubareaBean>?)
    /*选择子区成功*/
    fun gameQueueSuccess(subareaBean: SubareaBean?)
    /*游戏队列失败*/
    fun gameQueueFailed()
    fun addOrderSuccess(info: OrderInfoBean?)
    /*退出游戏队列成功*/
    fun exitQueueSuccess()
    fun startPlaySuccess(response:StartPlayResponse)

    fun showDialog(msg:String)
}
