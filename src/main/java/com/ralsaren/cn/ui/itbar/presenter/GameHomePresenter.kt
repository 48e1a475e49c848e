/*
 * Drives the game home screen: each method builds a request map, sends it through GameHomeAPI, and
 * passes the result, or the error message and code, to IGameHomeView. loadHomeData merges two
 * parallel requests into one GameInfo. checkPlayingAndStart chains a check for play on another
 * terminal before startPlay4, and the loading dialog stays open across both calls. Paged game
 * lists, coupons, subareas and joining or leaving a queue are single requests. Methods that show a
 * dialog hide it in both their success and failure callbacks.
 */
package com.ralsaren.cn.ui.itbar.presenter

import cn.jpush.android.api.JPushInterface

import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GameInfo
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.config.Constant
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.itbar.api.GameHomeAPI
import com.ralsaren.cn.ui.itbar.view.IGameHomeView
import com.ralsaren.cn.utils.AppUtils

/**
 * api, iBaseView and context are not declared here and are reached through BasePresenter2.
 */
class GameHomePresenter : BasePresenter2<GameHomeAPI, IGameHomeView>() {

    /**
     * Default pageSize for loadGames when the caller passes none.
     */
    val pageSize = 20

    //加载数据
    fun loadHomeData() {
        // 横幅和游戏列表都返回后再回调
        var successNum = 0
        val info = GameInfo()
        subscribeWithCallbacks(api.getBanners(mutableMapOf("isPage" to 0)), {
            successNum += 1
            info.banners = it.data
            if (successNum == 2) {
                iBaseView.getDataSuccess(info)
            }
        }, { msg, code -> iBaseView.showErrorInfo(msg, code) })

        // Unlike the banners request, this one carries the userId.
        subscribeWithCallbacks(api.getGames(mutableMapOf("isPage" to 0, "userId" to AppUtils.getUserId())), {
            successNum += 1
            info.games = it.data
            if (successNum == 2) {
                iBaseView.getDataSuccess(info)
            }
        }, { msg, code -> iBaseView.showErrorInfo(msg, code) })
    }

    //获取分页
    fun loadGames(isPage: Int = 0, pageNo: Int, pageSize: Int = this.pageSize) {
        // pageNo has no default, so callers must pass it. No userId is sent here, and the list
        // goes to getGamesSuccess instead of into a GameInfo.
        subscribeWithCallbacks(api.getGames(mutableMapOf("isPage" to isPage, "pageNo" to pageNo, "pageSize" to pageSize)), {
            iBaseView.getGamesSuccess(it.data)
        }, { msg, code -> iBaseView.showErrorInfo(msg, code) })
    }

    //检测正在游戏中并开启游戏
    fun checkPlayingAndStart(
        title: String,
        gameCode: String,
        gameId: String,
        userId: String,
        payType: Int,
        gameBillingId: String,
        areaId: String,
        startCode: Int
    ) {
        // context!! throws if the presenter has no context. The dialog opened here is closed by
        // one of the branches below or by startPlay4.
        iBaseView.showDialog(context!!.getString(R.string.start_playing))
        val params = mutableMapOf(
            "gameId" to gameId,
            "gameCode" to gameCode,
            "userId" to userId,
            "imei" to AppUtils.getImei(context)
        )
        subscribeWithCallbacks(api.findUserGamePlay(params), {
            // data is a Boolean. false goes on to startPlay4 with every argument passed unchanged.
            // true shows the other_terminal_play message with code 0 and closes the dialog.
            if (!it.data) {
                startPlay4(title, gameCode, gameId, userId, payType, gameBillingId, areaId, startCode)
            } else {
                iBaseView.showErrorInfo(context!!.getString(R.string.other_terminal_play), 0)
                iBaseView.hideLoadDialog()
            }
        }, { msg, code ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        })
    }

    /**
     * 开始游戏
     */
    fun startPlay4(
        title: String,
        gameCode: String,
        gameId: String,
        userId: String,
        payType: Int,
        gameBillingId: String,
        areaId: String,
        startCode: Int
    ) {
        // The body nests two maps, deviceLogDto and userGamePlay. imei is read once so both carry
        // the same value. deviceLogDto also holds the push registration ID and the fixed values
        // taskCode 1 and moduleType 3.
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
        // Both outcomes close the dialog that checkPlayingAndStart opened before this request.
        subscribeWithCallbacks(api.startPlay(map), {
            iBaseView.hideLoadDialog()
            iBaseView.startPlaySuccess(it.data)
        }, { msg, code ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        })
    }

    /**
     * 停止游戏
     */
    fun stopPlay3(ugpId: String = "") {
        // With the default, ugpId is sent as an empty string. Either outcome only hides the
        // dialog, and no error is passed to the view.
        val map = mutableMapOf("ugpId" to ugpId)
        subscribeWithCallbacks(api.stopPlay(map), {
            iBaseView.hideLoadDialog()
        }, { msg, code ->
            iBaseView.hideLoadDialog()
        })
    }

    //游戏优惠券
    fun loadGameCoupon(userId: String = AppUtils.getUserId()) {
        // The default userId is read from AppUtils at each call.
        subscribeWithCallbacks(api.gameCoupon(userId), {
            iBaseView.getGameCouponSuccess(it.data)
        },{ msg, code -> iBaseView.showErrorInfo(msg, code) })
    }

    //判断是否存在其他游戏正在游戏中
    fun checkPlayingGame() {
        // Opens its own loading dialog, which both callbacks close. imei comes from the
        // application context, not the presenter's context.
        iBaseView?.showLoadingDialog()
        val map = mapOf(
            "userId" to AppUtils.getUserId(),
            "imei" to AppUtils.getImei(IMApplication.getContext())
        )
        // Uses subscribe with an explicit ResponseSubscriber instead of subscribeWithCallbacks,
        // and passes the GameBean payload to judgePlayingSuccess.
        subscribe(api.judgePlayingGame(map),object : ResponseSubscriber<BaseResponse<GameBean>>(){
            override fun onSuccess(result: BaseResponse<GameBean>) {
                iBaseView.hideLoadDialog()
                iBaseView.judgePlayingSuccess(result.getData())
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }

        })
    }

    //获取分区列表
    fun loadSubareas() {
        // Always asks for the first page of 20, with the values sent as strings rather than the
        // ints used elsewhere.
        val map = mutableMapOf("isPage" to "0","pageNo" to "1", "pageSize" to "20")
        subscribe(api.subareaList(map), object : ResponseSubscriber<BaseResponse<List<SubareaBean>>>(){
            override fun onSuccess(result: BaseResponse<List<SubareaBean>>) {
                iBaseView.getSubareaList(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    //加入队列
    fun joinQueue( gameId: String?, areaId: String?) {
        // Null gameId or areaId is sent as an empty string. The push registration ID goes along
        // with the device imei.
        val map = mutableMapOf("userId" to AppUtils.getUserId(),
            "imei" to AppUtils.getImei(context),
            "pushId" to JPushInterface.getRegistrationID(context),
            "gameId" to (gameId ?: ""),
            "subareaId" to (areaId ?: ""))
        subscribe(api.gameQueue(map), object : ResponseSubscriber<BaseResponse<SubareaBean>>() {

            override fun onSuccess(result: BaseResponse<SubareaBean>) {
                iBaseView.gameQueueSuccess(result.data)
            }

            // On failure the view gets gameQueueFailed, with no message or code.
            override fun onFailure(msg: String, code: Int) {
                iBaseView.gameQueueFailed()
            }

        })
    }

    //退出队列
    fun exitQueue( gameId: String?, areaId: String?) {
        // Same body as joinQueue, sent to the exit endpoint.
        val map = mutableMapOf("userId" to AppUtils.getUserId(),
            "imei" to AppUtils.getImei(context),
            "pushId" to JPushInterface.getRegistrationID(context),
            "gameId" to (gameId ?: ""),
            "subareaId" to (areaId ?: ""))
        subscribe(api.gameExitQueue(map), object : ResponseSubscriber<BaseResponse<Any>>() {

            override fun onSuccess(result: BaseResponse<Any>) {
                iBaseView.exitQueueSuccess()
            }

            // On failure the view is not notified.
            override fun onFailure(msg: String, code: Int) {
            }

        })
    }

}
