/*
 * Drives a game detail screen: it fetches the subarea list and the game's details, starts and
 * stops a play session, checks which game is being played, and joins or leaves a queue. Each
 * method builds a string-keyed parameter map, passes the API call to subscribe or
 * subscribeWithCallbacks from BasePresenter2, and sends the result or error to the view. Starting
 * play takes two requests in order: checkAndStartPlay asks the server first and only then calls
 * startPlay3. Loading dialogs opened here are closed in the callbacks of the request that finishes
 * the flow.
 */
package com.ralsaren.cn.ui.itbar.presenter

import cn.jpush.android.api.JPushInterface
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.config.Constant
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.itbar.api.GameHomeAPI
import com.ralsaren.cn.ui.itbar.view.IGameDetailsView
import com.ralsaren.cn.utils.AppUtils

class GameDetailsPresenter : BasePresenter2<GameHomeAPI, IGameDetailsView>() {

    fun loadSubareas() {
        // Asks for page 1 with a page size of 20, with isPage set to "0"; every number is turned
        // into a string because the map is typed Map<String, String>.
        val map: Map<String, String> = mutableMapOf(
                "isPage" to 0.toString(),
                "pageNo" to 1.toString(),
                "pageSize" to 20.toString()
        )
        subscribe(api.subareaList(map), object : ResponseSubscriber<BaseResponse<List<SubareaBean>>>() {
            override fun onSuccess(result: BaseResponse<List<SubareaBean>>) {
                iBaseView.getSubareaList(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    /**
     * A null gameId is sent as an empty string, so the gameId key is always present. The loading
     * dialog is hidden on both success and failure before the view is told the outcome.
     */
    fun loadGameDetails(gameId: String?) {
        iBaseView.showLoadingDialog()
        val map: Map<String, String> = mutableMapOf(
                "gameId" to (gameId ?: "")
        )
        subscribeWithCallbacks(
                api.gameDetails(map),
                { games ->
                    iBaseView.hideLoadDialog()
                    iBaseView.gameDetailsSuccess(games.data)
                }, { msg: String, code: Int ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        }
        )
    }


    /**
     * Opens a dialog, then asks the server whether this game is already being played for this user
     * and device IMEI. If data is false, play continues in startPlay3 and the dialog stays open
     * until startPlay3's callbacks hide it. If data is true, the view gets the other-terminal
     * message with code 0 and the dialog is hidden.
     */
    fun checkAndStartPlay(title: String, gameCode: String, gameId: String, userId: String, payType: Int, gameBillingId: String, areaId: String, startCode: Int) {
        iBaseView.showDialog(context.getString(R.string.start_playing))
        val map: Map<String, String> = mutableMapOf("gameId" to gameId,
                "gameCode" to gameCode, "userId" to userId,
                "imei" to AppUtils.getImei(context))
        subscribeWithCallbacks(
                api.findUserGamePlay(map),
                { spaceResponse: BaseResponse<Boolean> ->
                    if (!spaceResponse.data) {
                        startPlay3(title, gameCode, gameId, userId, payType, gameBillingId, areaId, startCode)
                    } else {
                        iBaseView.showErrorInfo(context.getString(R.string.other_terminal_play), 0)
                        iBaseView.hideLoadDialog()
                    }
                }, { msg: String, code: Int ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        }
        )
    }

    /**
     * The map holds values of type Any because deviceLogDto and userGamePlay are nested maps mixed
     * with Int and String fields. This method opens no dialog of its own. It only hides the one
     * that checkAndStartPlay opened.
     */
    fun startPlay3(title: String, gameCode: String, gameId: String, userId: String, payType: Int,
                   gameBillingId: String, areaId: String, startCode: Int) {
        val map = mutableMapOf<String, Any>()
        // The IMEI is read once and reused in both nested maps, so the two maps carry the same
        // value.
        val imei = AppUtils.getImei(context)
        map["deviceLogDto"] = mutableMapOf("imei" to imei, "pushId" to JPushInterface.getRegistrationID(context),
                "taskCode" to 1, "title" to title, "moduleType" to 3, "targetId" to gameId)
        map["userGamePlay"] = mutableMapOf("imei" to imei, "userId" to userId, "gameCode" to gameCode, "gameId" to gameId)
        // the request always carries the default pay type, not the payType argument
        map["payType"] = Constant.GAME_DEFAULT_PAY_TYPE
        map["gameBillingId"] = gameBillingId
        map["subareaId"] = areaId
        map["startCode"] = startCode
        subscribeWithCallbacks(api.startPlay(map), { spaceResponse ->
            iBaseView.hideLoadDialog()
            iBaseView.startPlaySuccess(spaceResponse.data)
        }, { msg: String, code: Int ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(msg, code)
        })
    }

    /**
     * Hides the loading dialog whatever the outcome, and tells the view nothing else, not even the
     * error message or code.
     */
    fun stopPlay2(ugpId: String) {
        val map: Map<String, String> = mutableMapOf(
                "ugpId" to ugpId
        )
        subscribeWithCallbacks(api.stopPlay(map), { spaceResponse ->  iBaseView.hideLoadDialog()}, {
            msg: String, code: Int ->
            iBaseView.hideLoadDialog()
        })
    }

    /**
     * Reads the IMEI through IMApplication.context rather than the presenter's context. The
     * returned GameBean is passed as-is to judgePlayingSuccess.
     */
    fun checkPlayingGame() {
        iBaseView?.showLoadingDialog()
        val map: MutableMap<String, String> = mutableMapOf()
        map["userId"] = AppUtils.userId
        map["imei"] = AppUtils.getImei(IMApplication.context)

        subscribe(api.judgePlayingGame(map), object : ResponseSubscriber<BaseResponse<GameBean>>() {
            override fun onSuccess(result: BaseResponse<GameBean>) {
                iBaseView?.hideLoadDialog()
                iBaseView.judgePlayingSuccess(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView?.hideLoadDialog()
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    /**
     * Null gameId or subareaId values become empty strings. On failure the message and code are
     * dropped, and the view only gets gameQueueFailed.
     */
    fun joinQueue(gameId: String?, subareaId: String?) {
        val map: MutableMap<String, String> = mutableMapOf()
        map["userId"] = AppUtils.userId
        map["imei"] = AppUtils.getImei(IMApplication.context)
        map["pushId"] = JPushInterface.getRegistrationID(IMApplication.context)
        map["gameId"] = gameId ?: ""
        map["subareaId"] = subareaId ?: ""
        subscribe(api.gameQueue(map), object : ResponseSubscriber<BaseResponse<SubareaBean>>() {
            override fun onSuccess(result: BaseResponse<SubareaBean>) {
                iBaseView.gameQueueSuccess(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.gameQueueFailed()
            }
        })
    }

    /**
     * Builds the same fields as joinQueue but reads the IMEI and push id through the presenter's
     * context. On success the response body is not used.
     */
    fun exitQueue(gameId: String?, subareaId: String?) {
        val map: MutableMap<String, String> = mutableMapOf()
        map["userId"] = AppUtils.userId
        map["imei"] = AppUtils.getImei(context)
        map["pushId"] = JPushInterface.getRegistrationID(context)
        map["gameId"] = gameId ?: ""
        map["subareaId"] = subareaId ?: ""
        subscribe(api.gameExitQueue(map), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(result: BaseResponse<Any>) {
                iBaseView.exitQueueSuccess()
            }

            override fun onFailure(msg: String, code: Int) {
                // failures when leaving the queue are ignored
            }
        })
    }
}
