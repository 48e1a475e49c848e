/*
 * Declares a game details callback plus the same playing-check, subarea, queue and start-play
 * callbacks as the home and billing views. The details, game and subarea payloads may be null.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GameDetailsBean
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean

/**
 *  Comments: 游戏详情View
 */
interface IGameDetailsView : IBaseView{
    fun gameDetailsSuccess(games: GameDetailsBean?)
    /**判断是否正在游戏成功*/
    fun judgePlayingSuccess(gameBean: GameBean?)
    fun getSubareaList(list: List<SubareaBean>?)
    /*选择子区成功*/
    fun gameQueueSuccess(subareaBean: SubareaBean?)
    /*游戏队列失败*/
    fun gameQueueFailed()
    /*退出游戏队列成功*/
    fun exitQueueSuccess()
    fun startPlaySuccess(response:StartPlayResponse)
    fun showDialog(msg:String)
}
