/*
 * Fetches the user's game-bar profile through GameMyAPI and passes the response data to
 * IGameMyView, or the error message and code on failure.
 */
package com.ralsaren.cn.ui.itbar.presenter

import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.ui.itbar.api.GameMyAPI
import com.ralsaren.cn.ui.itbar.view.IGameMyView
import com.ralsaren.cn.utils.AppUtils

class GameMyPresenter : BasePresenter2<GameMyAPI, IGameMyView>() {

    //获取我的信息
    fun loadUserInfo(userId: String = AppUtils.getUserId()) {
        subscribeWithCallbacks(api.getUserInfoInGameBar(userId), {
            iBaseView.getDataSuccess(it.data)
        },{ msg, code -> iBaseView.showErrorInfo(msg, code) })
    }

}
