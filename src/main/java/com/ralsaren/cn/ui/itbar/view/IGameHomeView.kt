/*
 * Declares callbacks for the game home screen: game list, info and coupon results, followed by the
 * shared playing-check, subarea, queue and start-play callbacks. The game list and info arrive
 * non-null, while the coupon, game and subarea values may be null.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GameCouponModel
import com.ralsaren.cn.bean.GameInfo
import com.ralsaren.cn.bean.GameModel
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean

interface IGameHomeView : IBaseView{
    fun getGamesSuccess(games: List<GameModel>)

    fun getDataSuccess(info: GameInfo)
    fun getGameCouponSuccess(model: GameCouponModel?)
    /*判断是否正在游戏成功*/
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
