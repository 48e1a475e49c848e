/*
 * Base fragment for game screens that opens the play screen, either at once from a game record or
 * after a wait in a queue popup. launchGame sends a null bean to the coupon callback or the
 * billing details screen, and sends a non-null bean to startPlayActivity. handlePlayError and
 * delayedPlayCheck show the waiting popup and, three seconds later, start PlayGameActivity unless
 * the popup's first action has set pendingPlay. The fields gameModel, couponModel, areaId,
 * popupMessage and subareas are shared state that subclasses set before these methods read them.
 */
package com.ralsaren.cn.ui.itbar

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GameCouponModel
import com.ralsaren.cn.bean.GameModel
import com.ralsaren.cn.bean.GamePlayService
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.popu.ChooseRegionPopup
import com.ralsaren.cn.widget.popu.WaitingInLinePopup
import java.util.ArrayList

/**
 * 基本游戏页基类
 */
abstract class AppGamePlayBaseFragment<V : BaseView, P : BasePresenter<*>> : AppBaseFragment<V, P>() {

    /**
     * Created on the first showPlayPopup call and reused after that; only this class can assign
     * it.
     */
    var playPopup: WaitingInLinePopup? = null
        private set
    var gamePlayCallback: ((String?, String?)->Unit)? = null
    protected var gameSelectCallback: ((String?, String?)->Unit)? = null
        @JvmName("assignGameSelectCallback") set

    fun setGameSelectCallback(callback: ((String?, String?)->Unit)?){
        gameSelectCallback = callback
    }

    var gameModel: GameModel? = null
    var couponModel: GameCouponModel? = null
    var areaId: String? = null
    var gameId: String? = null
    var popupMessage: String? = null
    var subareas: List<SubareaBean>? = ArrayList()

    var callbackEnabled = true
    /**
     * Set by the popup's first action and cleared by launchGame; while it is true, the delayed
     * action in delayedPlayCheck skips starting the play screen.
     */
    var pendingPlay = false

    fun launchGame(bean: GameBean?, callback: (() -> Unit)?) {
        pendingPlay = false
        if (bean == null) {
            // With no bean, a coupon takes precedence: only the caller's callback runs and the
            // details screen is not opened.
            if (couponModel != null) {
                callback?.invoke()
            } else if (gameModel != null) {
                gameModel?.let {
                    activity?.startActivityForResult<ItBarBillingDetailsActivity>(1,
                            "name" to it.gameName,
                            "data" to it.descript,
                            "user_id" to it.authors,
                            "code" to it.gameCode,
                            "id" to it.gameId,
                            "game_heat" to it.gameheat,
                            "url" to it.logoUrl)
                }
            }
        } else {
            // A bean always opens the play screen with request code 1 and with loading marked as
            // finished.
            startPlayActivity(AppUtils.convertToStartPlayResponse(bean), true, true)
        }
    }

    fun startGamePlayActivity(requestCode: Int, startCode: Int) {
        val bean = GamePlayService()
        bean.gameName = gameModel?.gameName
        bean.gameCode = gameModel?.gameCode
        bean.gameId = gameModel?.gameId
        // The billing type and id come from the coupon, so they stay null when no coupon is set.
        bean.gameBigType = couponModel?.bigType
        bean.gameBillingId = couponModel?.id
        bean.areaId = areaId
        bean.startCode = startCode
        activity?.startActivityForResult<PlayGameActivity>(requestCode, "gameBean" to bean)
    }

    fun handlePlayError(errorCode: Int, errorMsg: String?) {
        when (errorCode) {
            81015 -> {
                // For this code, the selected game and area go back through gameSelectCallback
                // instead of a toast.
                gameSelectCallback?.invoke(gameModel?.gameId,areaId)
            }
            81031 -> {
                delayedPlayCheck(1, 0)
            }
            else -> {
                // Any other code only shows the given message as a toast.
                showToast(errorMsg)
            }
        }
    }

    /**
     * 显示等待弹窗，延时后再次启动游戏页
     */
    fun delayedPlayCheck(startCode: Int, mode: Int) {
        showPlayPopup(1)

        val action = {
            if (playPopup?.isShowing == true) {
                playPopup?.dismiss()
            }
            if (!pendingPlay) {
                // Modes 0 and 2 map to request code 20187; every other mode, for example 0 versus
                // the 1 passed from handlePlayError, is handled by its mode value, and mode 1 uses
                // request code 1.
                startGamePlayActivity(if (mode == 0 || mode == 2) 20187 else 1,
                        startCode)
            }
        }
        // If mHandler is null, the popup stays shown and no retry is scheduled.
        mHandler?.postDelayed(action, 3000L)
    }

    /**
     *  开始进入游戏页面
     */
    fun startPlayActivity(response: StartPlayResponse, isStop: Boolean, isLoadFinish: Boolean) {
        // 再弹出游戏页面前，先取消有可能存在的等待提示框
        if (playPopup?.isShowing == true) {
            playPopup?.dismiss()
        }
        val requestCode: Int
        if (response.gameBillingId.isNullOrEmpty()) {
            // An empty billing id is filled from the coupon, or becomes an empty string when there
            // is no coupon.
            response.gameBillingId = couponModel?.id ?: ""
        }
        if (isStop) {
            requestCode = 1
        } else {
            requestCode = 20187
        }

        activity?.startActivityForResult<PlayGameActivity>(requestCode, "model" to response, "game_data_loading_finish" to isLoadFinish,"waiting" to false)
    }

    fun showPlayPopup(wherePlace: Int) {
        if (playPopup == null) {
            // The first action fills gameId if it is empty and marks pendingPlay so that the
            // delayed retry is skipped. The second action opens the region chooser and writes the
            // chosen area back into this popup.
            playPopup = WaitingInLinePopup(activity!!, wherePlace, popupMessage,
                    {
                        if (gameId.isNullOrEmpty()){
                            gameId =  gameModel?.gameId
                        }
                        pendingPlay = true
                        this.gamePlayCallback?.invoke(gameId, areaId)
                       },
                    {
                        ChooseRegionPopup(activity!!, subareas, { areaId, message ->
                            this.areaId = areaId
                            this.popupMessage = message
                            playPopup?.setAreaInfo(wherePlace, popupMessage ?: "")
                        })
                    })
        } else {
            playPopup?.setAreaInfo(wherePlace, popupMessage ?: "")
            if (playPopup?.isShowing != true) {
                playPopup?.showAtCenter()
            }
        }
    }

    /**
     *  延时执行回调
     */
    fun runCallbackDelayed(callback: (() -> Unit)?) {
        val action = {
            if (callbackEnabled) {
                callback?.invoke()
            }
        }
        // callbackEnabled is read when the action runs after five seconds, not when it is posted,
        // so clearing it in between suppresses the callback.
        mHandler?.postDelayed(action, 5000)
    }

    /*选择分区*/
    fun showSubareaPopup(callback: (() -> Unit)?) {
        // Unlike the chooser inside the waiting popup, this one only stores the area and message
        // and then runs the caller's callback.
        ChooseRegionPopup(activity!!, subareas, { areaId, message ->
            this.areaId = areaId
            this.popupMessage = message
            callback?.invoke()
        })
    }
}
