/*
 * Decides whether a paid game opens the billing screen or the play screen, and runs the
 * region-and-queue popup flow before play starts. Callers fill the mutable game, coupon, billing
 * and region fields, and the launch methods read them to build the extras for PlayGameActivity or
 * ItBarBillingDetailsActivity. Confirming in the waiting popup sets isStartInProgress and passes
 * gameId and areaId to regionCallback. startPlayAfterDelay checks that flag three seconds later
 * and launches only if it is still false. Timers post through mHandler, so nothing is posted when
 * it is null.
 */
package com.ralsaren.cn.ui.itbar

import android.content.Intent
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.BillingDetailsBean
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GameCouponModel
import com.ralsaren.cn.bean.GameDetailsBean
import com.ralsaren.cn.bean.GameModel
import com.ralsaren.cn.bean.GamePlayService
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.widget.popu.ChooseRegionPopup
import com.ralsaren.cn.widget.popu.WaitingInLinePopup

/**
 *付费游戏基础类--封装基础功能
 */
abstract class AppGamePlayBaseActivity<V : BaseView, P : BasePresenter<*>>  : AppBasePermissionActivity<V, P>()  {
    /***询问拉区弹窗*/
    private var popupWindow: WaitingInLinePopup? = null
        /**
         * The popup stays null until showPlayPopup first builds it.
         */
        fun getPopup() = popupWindow
    /*** 区域选择和排队回调*/
    var regionCallback: ((String?, String?) -> Unit)? = null
    /*** 开始游戏回调*/
    var playCallback: ((String?, String?) -> Unit)? = null

    /**游戏bean*/
    var gameModel: GameModel? = null
        /**
         * Only this class can assign it, and showPlayPopup falls back to its gameId when gameId is
         * empty.
         */
        private set

    /*** 兑换码数据*/
    var couponModel: GameCouponModel? = null

    /*** 游戏详情数据*/
    var gameDetails: GameDetailsBean? = null

    /**游戏区域Id**/
    var areaId: String? = null

    /*** 游戏id*/
    var gameId: String? = null

    /**游戏编码*/
    var gameCode: String? = null

    /*** 游戏名字*/
    var gameName: String? = null

    /***用户id*/
    var userId: String? = null


    /*** 购买详情*/
    var billingDetails: BillingDetailsBean? = null

    /*** 轮询*/
    var isPollingActive = true

    /*** 游戏开始信号*/
    var isStartInProgress: Boolean = false

    /*** 区域列表*/
    var subareas: MutableList<SubareaBean>? = ArrayList()

    /**
     * 判断是否调起游戏页面还是充值页面
     */
    fun judgePlayGame(
        bean: GameBean?,type: Int?=0, callback: (() -> Unit)? = null ) {
        // Resetting the flag lets a pending startPlayAfterDelay timer launch play unless the popup
        // is confirmed again.
        isStartInProgress=false
        // A null bean with type 1 runs callback if a coupon exists and otherwise opens billing.
        // Any other type, including the default 0 or null, just runs callback.
        if (bean == null) {
            if (type == 1) {
                if (couponModel != null) {
                    callback?.invoke()
                } else {
                    if (type == 1) {
                        // Each value is null when gameDetails is null, and the billing screen is
                        // still launched.
                        val ns = arrayOf(
                            "name" to gameDetails?.gameName,
                            "data" to gameDetails?.descript,
                            "user_id" to gameDetails?.authors,
                            "code" to gameDetails?.gameCode,
                            "id" to gameDetails?.id,
                            "url" to gameDetails?.logoUrl,
                            "game_heat" to gameDetails?.gameHot
                        )
                        if (ns.isNotEmpty()) {
                            val intent =
                                Intent(applicationContext, ItBarBillingDetailsActivity::class.java)
                            intent.putAllToIntent(ns)
                            startActivityForResult(intent, 1)
                        } else {
                            startActivityForResult(
                                Intent(
                                    applicationContext,
                                    ItBarBillingDetailsActivity::class.java
                                ),
                                1
                            )
                        }
                    }
                }
            } else {
                callback?.invoke()
            }
        } else {
            // A non-null bean is started as a first, fully loaded start, so it gets request code
            // 1.
            startPlayGame(AppHelper.toStartPlayResponse(bean), true, true)
        }
    }

    /**
     * 开始游戏
     * isFirst 是否第一次开始游戏
     * loadingfFinish 是否加载完成
     */
    fun startPlayGame(response: StartPlayResponse, isFirst: Boolean, loadingfFinish: Boolean) {
        // Dismisses the waiting popup so it is not left showing when the play screen opens.
        if ((popupWindow?.isShowing == true)) {
            popupWindow?.dismiss()
        }
        // Fills a missing billing id from the coupon, or with an empty string when there is no
        // coupon.
        if (response.gameBillingId.isNullOrEmpty()) {
            response.gameBillingId = couponModel?.id ?: ""
        }
        // Repeat starts use 0x4EDB, the same code launchPlayGame picks for playType 2.
        var requestCode = 1
        if (!isFirst) {
            requestCode = 0x4EDB
        }
        // waiting is always false here, while launchPlayGame derives it from startCode.
        val ns = arrayOf(
            "model" to response,
            "game_data_loading_finish" to loadingfFinish,
            "waiting" to false
        )
        if (ns.isNotEmpty()) {
            val intent = Intent(applicationContext, PlayGameActivity::class.java)
            intent.putAllToIntent(ns)
            startActivityForResult(intent, requestCode)
        } else {
            startActivityForResult(Intent(applicationContext, PlayGameActivity::class.java), requestCode)
        }
    }

    /*** 显示区域弹窗*/
    fun showPlayPopup(wherePlace: Int) {
        // The popup is built only once. Later calls refresh its area info and show it again if it
        // is hidden.
        if (popupWindow == null) {
            popupWindow = WaitingInLinePopup(this, wherePlace,userId, {
                // regionCallback gets an id if either gameId or the game model has one.
                if (gameId.isNullOrEmpty())gameId=gameModel?.gameId
                // Makes any pending startPlayAfterDelay timer skip its launch.
                isStartInProgress=true
                regionCallback?.invoke(gameId, areaId)
            }, SubareaPickerAction(wherePlace))
        } else {
            popupWindow?.setAreaInfo(wherePlace, userId ?: "")
            if (popupWindow?.isShowing == false) {
                popupWindow?.showAtCenter()
            }
        }
    }

    /**
     * 开始轮询
     */
    fun gamePolling(callback: (() -> Unit)? = null) {
        // Posts a single run after 5000 ms, so repeated polling needs the callback to call
        // gamePolling again. Clearing isPollingActive only stops the callback from running and
        // does not remove the posted runnable.
        mHandler?.postDelayed({
            if (isPollingActive){
                callback?.invoke()
            }
         }, 5000)
    }



    /**
     * 延迟启动游戏页面
     */
    fun startPlayAfterDelay(startCode:Int,playType:Int) {
        // Shows the popup with place 1. After 3000 ms it dismisses it and launches play, unless
        // the popup was confirmed in the meantime.
        showPlayPopup(1)
        mHandler?.postDelayed({
            if (getPopup()?.isShowing == true) {
                getPopup()?.dismiss()
            }
            if (isStartInProgress)return@postDelayed
            launchPlayGame(if (playType ==2) 0x4EDB else 1, playType,startCode)
        }, 3000)
    }

    /**
     * 游戏区域弹窗
     */
    fun chooseRegion( findUserGamePlayCallBack: (() -> Unit)? = null) {
        // The chosen area and user id are stored before the follow-up callback runs, so the
        // callback can read them.
        ChooseRegionPopup(this,subareas){ Id, userId->
            areaId=Id
            this.userId=userId
            findUserGamePlayCallBack?.invoke()
        }
    }


    /**
     * 启动游戏页面
     */
    fun launchPlayGame(requestCode:Int,playType:Int,startCode:Int) {
        // Only playType 1 and 2 fill the bean. Any other value sends an empty GamePlayService.
        val bean = GamePlayService()
        when (playType) {
            1 -> {
                bean.gameName= gameDetails?.gameName
                bean.gameCode= gameDetails?.gameCode
                // Tries the details' gameId, then the details' id, then the gameId field. playType
                // 2 tries the field first.
                bean.gameId= gameDetails?.gameId?:gameDetails?.id?:gameId
                bean.gameBigType =2
                bean.gameBillingId= couponModel?.id
                bean.areaId =areaId
                bean.startCode =startCode
                // The 81031 path in handleStartError always passes startCode 1, so that start has
                // playIsWaiting true.
                bean.playIsWaiting=startCode == 1
            }
            2 -> {
                bean.gameName= gameName
                bean.gameCode= gameCode
                bean.gameId= gameId?: gameDetails?.gameId?:gameDetails?.id
                // playType 2 bills against billingDetails, while playType 1 uses the coupon id.
                bean.gameBillingId= billingDetails?.id
                bean.areaId =areaId
                bean.startCode =startCode
                bean.playIsWaiting=startCode == 1
            }
        }
        val ns = arrayOf("gameBean" to bean)
        if (ns.isNotEmpty()) {
            val intent = Intent(applicationContext, PlayGameActivity::class.java)
            intent.putAllToIntent(ns)
            startActivityForResult(intent,requestCode)
        } else {
            startActivityForResult(Intent(applicationContext, PlayGameActivity::class.java), requestCode)
        }
    }

    /*** 开始游戏失败*/
    fun handleStartError(code: Int, errorMsg: String?, playType: Int) {
        when (code) {
            // For example, code 81031 with playType 2 shows the popup, then launches with request
            // code 0x4EDB and startCode 1.
            81031 -> {
                startPlayAfterDelay(1,playType)
            }
            81015 -> {
                playCallback?.invoke(gameId, areaId)
            }
            else -> {
                showToast(errorMsg)
            }
        }
    }

    /*** 区域选择弹窗*/
    private inner class SubareaPickerAction(private val wherePlace: Int) : () -> Unit {
        /**
         * The popup is built only once, so this action keeps the wherePlace of the first
         * showPlayPopup call even if later calls pass another value.
         */
        override fun invoke() {
                ChooseRegionPopup(this@AppGamePlayBaseActivity,subareas){ Id, userId->
                    areaId=Id
                    this@AppGamePlayBaseActivity.userId=userId
                    getPopup()?.setAreaInfo(wherePlace,this@AppGamePlayBaseActivity.userId?:"")
                }
        }

    }
    /**
     * Caches views by id for this activity and is created on the first lookup.
     */
    private var viewCache30: HashMap<Int, View>? = null
    override fun getCachedView(i: Int): View? {
        if (viewCache30 == null) {
            viewCache30 = HashMap()
        }
        // On a miss it calls findViewById and stores the result. A stored null still reads as a
        // miss, so that id is looked up again next time.
        var view = viewCache30!![i]
        if (view == null) {
            view = findViewById(i)
            viewCache30!![i] = view
        }
        return view
    }
}
