/*
 * Serves the game play screen: loadGameConsume requests consumption data for a billing id and
 * startPlay5 starts a game. Both go through GameHomeAPI and report to IGamePlayView.
 */
package com.ralsaren.cn.ui.itbar.presenter

import cn.jpush.android.api.JPushInterface

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.config.Constant
import com.ralsaren.cn.ui.itbar.api.GameHomeAPI
import com.ralsaren.cn.ui.itbar.view.IGamePlayView
import com.ralsaren.cn.utils.AppUtils

class GamePlayPresenter : BasePresenter2<GameHomeAPI, IGamePlayView>() {

    /**
     * 游戏时长
     */
    fun loadGameConsume(gameId: String?) {
        // The gameId parameter is sent under the key gamebillingId, and null becomes an empty
        // string.
        val map = mutableMapOf("userId" to AppUtils.getUserId(), "gamebillingId" to (gameId ?: ""))
        subscribeWithCallbacks(api.gameConsume(map), { game ->
            iBaseView.getGamesConsumeSuccess(game.data)
        },{ msg, code -> iBaseView.showErrorInfo(msg, code) })
    }

    /**
     * 开始游戏
     */
    fun startPlay5(
        title: String,
        areaId: String,
        gameCode: String,
        gameId: String,
        userId: String,
        payType: Int,
        gameBillingId: String,
        startCode: Int
    ) {
        // Builds the same nested body as GameHomePresenter.startPlay4, but areaId is the second
        // parameter here. Callers must match this order, since every parameter is a String and a
        // swap would not be caught.
        val map = mutableMapOf<String, Any>()
        val imei = AppUtils.getImei(context)
        map["deviceLogDto"] = mutableMapOf(
            "imei" to imei,
            "pushId" to JPushInterface.getRegistrationID(context),
            "taskCode" to 1,
            "title" to title,
            "moduleType" to 3,
            "targetId" to gameId
        )
        map["userGamePlay"] = mutableMapOf(
            "imei" to imei,
            "userId" to userId,
            "gameCode" to gameCode,
            "gameId" to gameId
        )
        map["payType"] = Constant.GAME_DEFAULT_PAY_TYPE
        map["gameBillingId"] = gameBillingId
        map["subareaId"] = areaId
        map["startCode"] = startCode

        // Both outcomes call hideLoadDialog, though this method opens no dialog itself.
        subscribeWithCallbacks(api.startPlay(map), {
            iBaseView.hideLoadDialog()
            iBaseView.startPlaySuccess(it.data)
        }, { msg, code ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        })
    }

}
