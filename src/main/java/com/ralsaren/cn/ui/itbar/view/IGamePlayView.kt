/*
 * Declares consume and start-play callbacks; unlike the other views, the start-play response here
 * may be null.
 */
package com.ralsaren.cn.ui.itbar.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.GamePlayBean
import com.ralsaren.cn.bean.StartPlayResponse

interface IGamePlayView : IBaseView{
    fun getGamesConsumeSuccess(model: GamePlayBean)
    fun startPlaySuccess(response: StartPlayResponse?)
}
