/*
 * Shows one game's details and runs the flow from a play tap to a queued or started session.
 * initView reads the game id, coupon and heat from the intent and asks the presenter for details,
 * which come back in gameDetailsSuccess to fill the texts and a rotating image/video banner. The
 * presenter answers through the view callbacks: a playing-game check leads to loading subareas,
 * choosing a region, then checkAndStartPlay. Queue results repeat joinQueue through gamePolling
 * until a pushed message for this game starts play. gameId, areaId, couponModel, gameDetails and
 * isPollingActive come from the base activity and are shared by these steps.
 */
package com.ralsaren.cn.ui.itbar

import com.base.library.main.mvp.view.BaseView
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Message
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GameCouponModel
import com.ralsaren.cn.bean.GameDetailsBean
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.extend.isVideoConferencingRunning
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setTextColorRes
import com.ralsaren.cn.ui.itbar.presenter.GameDetailsPresenter
import com.ralsaren.cn.ui.itbar.view.IGameDetailsView
import com.ralsaren.cn.utils.AppUtils
import kotlinx.android.synthetic.main.activity_yun_internet_bar_details.*

/**
 * @Description  我的ItBar详情页
 */
class ItBarDetailsActivity : AppGamePlayBaseActivity<BaseView, GameDetailsPresenter>(), IGameDetailsView {

    // Banner URLs; they are added only in gameDetailsSuccess, so a non-empty list means the banner
    // was started and may be paused, resumed or released.
    private lateinit var list: MutableList<String>
    // Heat value passed in by the caller; 0 when the extra is absent.
    private var gameHeat: Long = 0L

    override fun createPresenter(): GameDetailsPresenter {
        return createGameDetailsPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_yun_internet_bar_details)
        gameId = intent?.getStringExtra("game_id")
        couponModel = intent?.getParcelableExtra<GameCouponModel>("data")
        gameHeat = intent.getLongExtra("game_heat", 0)
        list = ArrayList()
        gameDetails?.gameHot = gameHeat
        // With second play off, the button reads as onlookers and stays enabled only for the
        // single hard-coded game id; every other game gets a disabled, greyed button.
        if (AppUtils.instance.isSecondPlayEnabled()) {
            tvSecondPlay.text = getString(R.string.second_play)
        } else {
            tvSecondPlay.text = getString(R.string.onlookers)
            if ("9aadc94dc5e442678c546eba264a74f4" != gameId) {
                tvSecondPlay.isEnabled = false
                tvSecondPlay.setTextColorRes(R.color.color_88)
            } else {
                tvSecondPlay.isEnabled = true
                tvSecondPlay.setTextColorRes(R.color.white)
            }
        }
        // Runs after the intent values are read, because the request uses gameId; the answer
        // arrives in gameDetailsSuccess.
        presenter.loadGameDetails(gameId)
    }

    protected fun createGameDetailsPresenter(): GameDetailsPresenter {
        return GameDetailsPresenter()
    }

    override fun showDialog(msg: String) {
        showLoadingMessage(msg)
    }

    override fun initData() {
        tvSecondPlay.setOnClickListener {
            if (isVideoConferencingRunning()){
                showToast(getString(R.string.conferencing))
            }else{
                requestPermission(Manifest.permission.READ_PHONE_STATE)
            }
        }
        titleView.leftIconView.setOnClickListener { finish() }
        // Handed to the base activity: choosing a region leaves the queue for that game and
        // subarea, while the play callback joins it.
        regionCallback = { targetGameId, subareaId -> presenter?.exitQueue(targetGameId, subareaId) }
        playCallback = { targetGameId, subareaId -> presenter?.joinQueue(targetGameId, subareaId) }
    }

     override fun getRegisterFlag(): Byte {
        return  1
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    override fun startPlaySuccess(response: StartPlayResponse) {
        startPlayGame(response, false, false)
    }

    override fun initWindow() {
        // Polling is switched on before asking whether a game is already running; the answer comes
        // back through judgePlayingSuccess.
        isPollingActive = true
        presenter?.checkPlayingGame()
    }

    override fun onPhoneStatePermissionGranted() {
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun judgePlayingSuccess(gameBean: GameBean?) {
        // Loading subareas is passed as the continuation, so the region list is only fetched after
        // the base judges the playing state.
        judgePlayGame(gameBean, 1) { presenter?.loadSubareas() }
    }

    override fun getSubareaList(list: List<SubareaBean>?) {
        // Stored so chooseRegion can offer them; the chosen subarea is read back as areaId in the
        // start request.
        subareas = list as MutableList<SubareaBean>?
        chooseRegion {
            // Missing name, code, id, coupon or area are sent as empty strings rather than null.
            presenter.checkAndStartPlay(gameDetails?.gameName ?: "", gameDetails?.gameCode
                    ?: "", gameId
                    ?: "", AppUtils.instance.getDeviceId(), 1, couponModel?.id ?: "", areaId
                    ?: "", 1)
        }
    }

    override fun gameQueueSuccess(subareaBean: SubareaBean?) {
        // Queue position defaults to 1 when the bean or its wherePlace is null.
        showPlayPopup(subareaBean?.wherePlace ?: 1)
        // Success and failure both poll joinQueue again; isPollingActive is cleared in
        // exitQueueSuccess and when the ready message for this game arrives.
        gamePolling { enterQueue() }
    }

    override fun gameQueueFailed() {
        gamePolling { enterQueue() }
    }

    override fun onMessageEvent(event: Message?) {
        // Only messages with code 13127 are handled; all others are ignored.
        if (event != null && event.what == 13127) {
            val gameIdValue = event.data.getString("game_id")
            Logger.log("游戏资源推送过来 $gameIdValue  $gameId ")
            // 仅在本页面位于前台时处理
            val topActivityName = AppUtils.instance.getTopActivityName(this)
            // A null top-activity name is treated like another screen being in front, so the push
            // is dropped.
            if (topActivityName == null || !topActivityName.contains("ItBarDetailsActivity")) return
            Logger.log("游戏资源准备完毕 在服务套餐页")
            // A popup that exists but is hidden means the user left the queue view; when no popup
            // exists yet, handling continues.
            if (getPopup() != null && !getPopup()!!.isShowing) {
                Logger.log("游戏资源准备完毕 但不在排队页面")
                return
            }
            // A push for a different game leaves polling running and only logs.
            if (gameId == gameIdValue) {
                isPollingActive = false
                Logger.log("游戏资源准备完毕")
                // Same argument order as checkAndStartPlay, but with 2 in place of 1 for both
                // numeric arguments.
                presenter?.startPlay3(gameDetails?.gameName ?: "", gameDetails?.gameCode
                        ?: "", gameId
                        ?: "", AppUtils.instance.getDeviceId(), 2, couponModel?.id
                        ?: "", areaId ?: "", 2)
            } else {
                Logger.log("游戏Id不匹配,无法加载资源")
            }
        }
    }

    override fun exitQueueSuccess() {
        isPollingActive = false
    }

    private fun enterQueue() {
        presenter?.joinQueue(gameId, areaId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK return with request code 20187 or 1 reads the returned model; its
            // exit result is saved whether or not a play record is present.
            if (requestCode == 20187 || requestCode == 1) {
                val model = data?.getParcelableExtra<StartPlayResponse>("model")
                model?.run {
                    if (this.userGamePlay != null) {
                        if (this.userGamePlay == this.userGamePlay) {
                            presenter.stopPlay2(this.userGamePlay!!)
                        }
                    }
                    AppUtils.instance.saveExitResult(this@ItBarDetailsActivity, this.exitResult)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (list.size > 0) videoImageBanner.pause()
    }

    override fun onResume() {
        super.onResume()
        if (list.size > 0) videoImageBanner.resume()
    }

    override fun onDestroy() {
        // The banner is released before super.onDestroy.
        if (list.size > 0) videoImageBanner.release()
        super.onDestroy()
    }

    override fun gameDetailsSuccess(games: GameDetailsBean?) {
        // Cleared first so repeated detail loads do not append duplicate covers.
        list.clear()
        gameDetails = games
        tvSecondPlay.visibility = View.VISIBLE
        rivGamePic.loadImage(games?.logoUrl, R.color.color_dd)
        tvGameName.text = games?.gameName
        tvGameDes.text = games?.descript
        tvGameDeveloper.text = games?.authors
        tvGameIntroduce.text = games?.details
        games?.gameCoverList?.let {
            if (it.size > 0) {
                for (t in it) {
                    // Covers of type 1 keep their URL; any other type is swapped for a proxy URL.
                    // For covers [type 1 "a", type 2 "b"] the list becomes ["a", proxy("b")], and
                    // a null URL becomes "".
                    if (t.coverType == 1) {
                        list.add(t.url ?: "")
                    } else {
                        val proxy = IMApplication.getProxy(applicationContext)
                        val proxyUrl = proxy.getProxyUrl(t.url ?: "")
                        list.add(proxyUrl)
                    }
                }
                videoImageBanner.setDataList(list)
                // Each banner image stays on screen for 5000 ms.
                videoImageBanner.setImgDelayed(5000)
                videoImageBanner.start()
            }
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        // Every error code and message go to the base handler with 1 as the last argument.
        handleStartError(code, msg, 1)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }
}
