/*
 * Turns billing-screen actions into BillingAPI requests and sends each result back to
 * IBillingDetailsView. Every method builds a parameter map from its arguments, AppUtils device and
 * user data or fixed values. It then subscribes through subscribeWithCallbacks or a
 * ResponseSubscriber, passing response data to a matching view callback on success and, in most
 * methods, the message and code to showErrorInfo on failure. Starting play is a two-step chain:
 * checkUserGamePlay opens a dialog and queries the server, and only a false answer leads to
 * startPlay2, whose callbacks close that dialog. The queue methods and subareaList never show or
 * hide a dialog.
 */
package com.ralsaren.cn.ui.itbar.presenter

import cn.jpush.android.api.JPushInterface
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.bean.BillingDetailsBean
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.extend.subscribeWithCallbacks
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import com.ralsaren.cn.http.config.Constant
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.ui.itbar.api.BillingAPI
import com.ralsaren.cn.ui.itbar.view.IBillingDetailsView
import com.ralsaren.cn.utils.AppUtils

class BillingDetailsPresenter : BasePresenter2<BillingAPI, IBillingDetailsView>() {

    /**
     * 商品列表
     */
    fun loadBillingDetails(userId: String, bigType: Int) {
        // Both callbacks below hide this dialog, so it closes whether the request succeeds or
        // fails.
        iBaseView.showLoadingDialog()
        // Every value is converted to a string to fit a String-to-String map. The paging fields
        // are fixed, so each call sends isPage "0", pageNo "1" and pageSize "20", whatever the
        // bigType.
        val map = mapOf(
            "userId" to userId,
            "bigType" to bigType.toString(),
            "isPage" to 0.toString(),
            "pageNo" to 1.toString(),
            "pageSize" to 20.toString()
        )

        subscribeWithCallbacks(
            getApi().getBillingList(map), {
                iBaseView.hideLoadDialog()
                iBaseView.getBillingDetailsSuccess(it.data)
            }, { s, i ->
                iBaseView.hideLoadDialog()
                iBaseView.showErrorInfo(s, i)
            })
    }

    /**
     * 新增订单
     */
    fun addOrder4(
        userId: String, gameBillingId: String, goodsNum: Int = 1,
        sourceType: Int = 6
    ) {
        iBaseView.showLoadingDialog()
        // Defaults fill the numeric fields. For example, addOrder4(u, b) sends goodsNum "1" and
        // sourceType "6".
        val map = mapOf(
            "userId" to userId,
            "gameBillingId" to gameBillingId,
            "goodsNum" to goodsNum.toString(),
            "sourceType" to sourceType.toString()
        )
        subscribeWithCallbacks(getApi().addOrder(map), {
            iBaseView.hideLoadDialog()
            iBaseView.addOrderSuccess(it.data)
        }, { s, i ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(s, i)
        })
    }

    fun checkPlayingGame() {
        iBaseView?.showLoadingDialog()
        // No arguments are taken: the user id and IMEI come from AppUtils for the logged-in user
        // and this device.
        val params = mapOf(
            "userId" to AppUtils.getUserId(),
            "imei" to AppUtils.getImei(IMApplication.getContext())
        )
        subscribe(getApi().judgePlayingGame(params), object : ResponseSubscriber<BaseResponse<GameBean>>() {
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

    fun checkUserGamePlay(
        title: String,
        gameCode: String,
        gameId: String,
        userId: String,
        payType: Int,
        gameBillingId: String,
        areaId: String,
        startCode: Int
    ) {
        // On the path that reaches startPlay2, this dialog stays open until startPlay2's own
        // callbacks hide it.
        iBaseView.showDialog(context.getString(R.string.start_playing))
        val params = mapOf(
            "gameId" to gameId,
            "gameCode" to gameCode,
            "userId" to userId,
            "imei" to AppUtils.getImei(context)
        )
        subscribeWithCallbacks(getApi().findUserGamePlay(params), {
            // A false data value passes every argument unchanged to startPlay2. A true value shows
            // the other_terminal_play string with code 0 and closes the dialog, so play does not
            // start.
            if (!it.data) {
                startPlay2(title, gameCode, gameId, userId, payType, gameBillingId, areaId, startCode)
            } else {
                iBaseView.showErrorInfo(context.getString(R.string.other_terminal_play), 0)
                iBaseView.hideLoadDialog()
            }
        }, { s, i ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(s, i)
        })
    }

    fun startPlay2(
        title: String,
        gameCode: String,
        gameId: String,
        userId: String,
        payType: Int,
        gameBillingId: String,
        areaId: String,
        startCode: Int
    ) {
        // Values are typed Any because the body nests two maps and mixes strings with numbers.
        val map = mutableMapOf<String, Any>()
        val imei = AppUtils.getImei(context)
        // taskCode 1 and moduleType 3 are fixed. pushId is this device's JPush registration id,
        // and targetId repeats gameId.
        val deviceMap = mapOf(
            "imei" to imei,
            "pushId" to JPushInterface.getRegistrationID(context),
            "taskCode" to 1,
            "title" to title,
            "moduleType" to 3,
            "targetId" to gameId
        )
        val userPlay = mapOf(
            "imei" to imei,
            "userId" to userId,
            "gameCode" to gameCode,
            "gameId" to gameId
        )
        map["deviceLogDto"] = deviceMap
        map["userGamePlay"] = userPlay
        // The payType sent always comes from Constant.GAME_DEFAULT_PAY_TYPE, whatever the payType
        // argument holds.
        map["payType"] = Constant.GAME_DEFAULT_PAY_TYPE
        map["gameBillingId"] = gameBillingId
        // The request key is subareaId, and it carries the areaId argument.
        map["subareaId"] = areaId
        map["startCode"] = startCode
        subscribeWithCallbacks(getApi().startPlay(map), {
            iBaseView.hideLoadDialog()
            iBaseView.startPlaySuccess(it.data)
        }, { s, i ->
            iBaseView.hideLoadDialog()
            iBaseView.showErrorInfo(s, i)
        })
    }

    fun subareaList() {
        // The paging fields are the same fixed ones as in loadBillingDetails, and no loading
        // dialog is shown for this request.
        val map = mapOf(
            "isPage" to 0.toString(),
            "pageNo" to 1.toString(),
            "pageSize" to 20.toString()
        )
        subscribe(getApi().subareaList(map), object : ResponseSubscriber<BaseResponse<List<SubareaBean>>>() {
            override fun onSuccess(result: BaseResponse<List<SubareaBean>>) {
                iBaseView.getSubareaList(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                iBaseView.showErrorInfo(msg, code)
            }
        })
    }

    /**
     * 游戏排队
     */
    fun enterGameQueue(gameId: String?, subareaId: String?) {
        // A null gameId or subareaId is sent as an empty string, so every map value is non-null.
        val params = mapOf(
            "userId" to AppUtils.getUserId(),
            "imei" to AppUtils.getImei(context),
            "pushId" to JPushInterface.getRegistrationID(context),
            "gameId" to (gameId ?: ""),
            "subareaId" to (subareaId ?: "")
        )
        subscribe(getApi().gameQueue(params), object : ResponseSubscriber<BaseResponse<SubareaBean>>() {
            override fun onSuccess(result: BaseResponse<SubareaBean>) {
                iBaseView.gameQueueSuccess(result.data)
            }

            override fun onFailure(msg: String, code: Int) {
                // Failure only calls gameQueueFailed; the message and code are not passed to the
                // view.
                iBaseView.gameQueueFailed()
            }
        })
    }

    /**
     * 退出游戏排队
     */
    fun exitGameQueue(gameId: String?, subareaId: String?) {
        // Uses the same parameter set as enterGameQueue, so leaving the queue identifies the same
        // user, device, game and subarea.
        val params = mapOf(
            "userId" to AppUtils.getUserId(),
            "imei" to AppUtils.getImei(context),
            "pushId" to JPushInterface.getRegistrationID(context),
            "gameId" to (gameId ?: ""),
            "subareaId" to (subareaId ?: "")
        )
        subscribe(getApi().gameExitQueue(params), object : ResponseSubscriber<BaseResponse<Any>>() {
            override fun onSuccess(result: BaseResponse<Any>) {
                iBaseView.exitQueueSuccess()
            }

            override fun onFailure(msg: String, code: Int) {

            }
        })
    }
}
