/*
 * Full-screen activity that plays a remote game: it shows an RTSP video stream and sends touch,
 * mouse, wheel and keyboard input as short checksummed packets through a bound SocketService. A
 * session starts in one of two ways. Either the intent carries a ready StartPlayResponse, or the
 * activity waits for a "resources ready" event (13127), asks the presenter to start play, and
 * continues in startPlaySuccess. connectToVm writes the video and control endpoints into
 * SocketConfig, and both the RTSP URL and the socket connection read them from there. Handler
 * messages drive the timing: a one-second tick (what 1) runs while the loading screen is visible,
 * and after that a Timer posts 10010 every second for the menu counter.
 */
package com.ralsaren.cn.ui.itbar

import com.base.library.main.mvp.view.BaseView
import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Build
import android.os.IBinder
import android.os.Message
import android.support.annotation.RequiresApi
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.example.administrator.testnet.MainActivity
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.GamePlayBean
import com.ralsaren.cn.bean.GamePlayService
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.*
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.ui.itbar.presenter.GamePlayPresenter
import com.ralsaren.cn.ui.itbar.view.IGamePlayView
import com.ralsaren.cn.ui.user.RechargeActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.LoadingAnimUtils
import com.ralsaren.cn.widget.CustomLoadingView
import com.ralsaren.cn.widget.DragTouchListener
import com.ralsaren.cn.widget.DraggableTouchListener
import com.ralsaren.cn.widget.popu.GameMenuPopu
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.playgame.AudioPipeline
import com.ralsaren.playgame.FrameCallback
import com.ralsaren.playgame.KeyCodeMap
import com.ralsaren.playgame.video.VideoThread
import com.ralsaren.playgame.view.GameView
import com.ralsaren.socketlib.SocketCallback
import com.ralsaren.socketlib.SocketConfig
import com.ralsaren.socketlib.SocketService
import com.ralsaren.socketlib.SocketUtils
import com.share.player.RTSPStream
import com.share.player.VideoUtils
import com.zhangke.zlog.ZLog
import kotlinx.android.synthetic.main.activity_live555.*
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class PlayGameActivity : AppBasePermissionActivity<BaseView, BasePresenter<*>>(), IGamePlayView, GameView.ScreenTouchListener, SocketCallback {

    /**
     * Each library loads in its own try so one failed load does not stop the rest.
     */
    init {
        // Catching Throwable also covers UnsatisfiedLinkError, which is an Error rather than an
        // Exception, so a missing library is only logged and the activity still constructs.
        try {
            System.loadLibrary("imcore3")
            com.base.library.util.Logger.info("rtspstream.so 加载成功......")
        } catch (e: Throwable) {
            e.printStackTrace()
            com.base.library.util.Logger.info("rtspstream.so 加载失败......")
        }
        try {
            System.loadLibrary("imcore2")
            com.base.library.util.Logger.info("rtspstream.so 加载成功......")
        } catch (e: Throwable) {
            e.printStackTrace()
            com.base.library.util.Logger.info("rtspstream.so 加载失败......")
        }
        try {
            System.loadLibrary("imcore1")
            com.base.library.util.Logger.info("rtspstream.so 加载成功......")
        } catch (e: Throwable) {
            e.printStackTrace()
            com.base.library.util.Logger.info("rtspstream.so 加载失败......")
        }
        try {
            System.loadLibrary("imcore4")
            com.base.library.util.Logger.info("rtspstream.so 加载成功......")
        } catch (e: Throwable) {
            e.printStackTrace()
            com.base.library.util.Logger.info("rtspstream.so 加载失败......")
        }
        try {
            System.loadLibrary("rtspstream")
            com.base.library.util.Logger.info("rtspstream.so 加载成功......")
        } catch (e: Throwable) {
            e.printStackTrace()
            com.base.library.util.Logger.info("rtspstream.so 加载失败......")
        }
    }

    /**
     * Stays null until the service binds, and binding only happens in VM mode; every send uses ?.
     * so input before binding is dropped.
     */
    private var socketService: SocketService? = null

    private val serviceConnection = object : ServiceConnection {
        // The activity is registered as the callback before connect() is called, so it is already
        // the SocketCallback when connecting starts.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            socketService = (service as SocketService.LocalBinder).getService()
            socketService?.registerCallback(this@PlayGameActivity)
            socketService?.connect()
        }

        override fun onServiceDisconnected(name: ComponentName) {
            ZLog.e("SocketLib", "SocketService连接失败")
        }
    }

    override fun createPresenter(): BasePresenter<*>? = newPresenter()

    /**
     * Native frame sink registered with RTSPStream: it routes each frame to video or audio by
     * playType.
     */
    private val videoListener = object : FrameCallback {
        override fun onFrame(playType: Int, eventType: Int, data: ByteArray, dataSize: Int, height: Int, width: Int) {
            // playType 0 is ignored, values below 5 (including negatives) go to
            // VideoUtils.makeSpsPps with their dimensions, and 5 or more go to the audio pipeline;
            // the running flag gates both branches.
            if (playType == 0) {
                return
            }
            if (playType < 5) {
                if (running)
                    VideoUtils.makeSpsPps(data, height, width)
            } else {
                if (running)
                    AudioPipeline.feed(data)
            }
        }
    }

    private var hasWindowFocus:Boolean = false

    private var timer: Timer? = null

    private var timerTask: TimerTask? = null

    private var gameMenu: GameMenuPopu? = null


    private var videoUrl: String? = null

    private var loadingFinished:Boolean = false

    /**
     * lateinit, so any read before startPlaySuccess or onResume has assigned it throws
     * UninitializedPropertyAccessException (see releaseVideo).
     */
    private lateinit var videoThread: VideoThread
    private var vmModel: StartPlayResponse? =null
    private var gamePlayService: GamePlayService? = null
    /**
     * Set true by the first rendered frame; while true, a repeated 13127 event no longer calls
     * startPlay5, and onDestroy clears it.
     */
    private var resourcesReady = false
    /**
     * Seconds shown in tvTiming while loading; incremented once per tick message and reset to 0
     * when onResume shows the loading screen again.
     */
    private var timingSeconds = 0
    /**
     * The timer task checks this on every run and posts nothing while it is false.
     */
    private var recording = true
    private var running = true

    /**
     * Handler message id for the one-second loading tick, kept apart from 10010, which the menu
     * timer uses.
     */
    private val timerMessageWhat = 1


    /**
     * Tick loop step: while the loading layout is showing, schedule one more tick; once it is
     * GONE, drop queued tick messages and switch to the per-second menu timer. For example, a
     * first frame after 3 ticks hides the layout, and the 4th tick then starts the Timer.
     */
    private fun checkLoadingState(){
        if (findViewById<FrameLayout>(R.id.loadingLayout).visibility == View.GONE){
            mHandler.removeMessages(timerMessageWhat)
            startTimer()
        }else{
            scheduleTimingTick()
        }
    }

    /**
     * Controls the loading animation loop, which restarts itself only while this is true; the
     * first frame, onDestroy and hidden loading all set it false.
     */
    private var loadingVisible = true

    fun setResourcesReady(ready: Boolean) {
        resourcesReady = ready

    }

    /**
     * 初始化游戏数据
     */
    private fun initGameData(){
        // true means the game was already prepared elsewhere and the intent carries "model"; false
        // means the intent carries "gameBean" and the activity must wait for resources.
        loadingFinished = intent.getBooleanExtra("game_data_loading_finish", false)

        // The loading layout is forced visible before checkLoadingState, so this first call
        // schedules a tick instead of starting the menu timer.
        findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.VISIBLE
        checkLoadingState()

        // Waiting path: local preview and the frame listener are set up now, and the VM connection
        // follows later from the 13127 event, then startPlay5, then startPlaySuccess.
        if (!loadingFinished) {
            gamePlayService = intent.getParcelableExtra<GamePlayService>("gameBean")
            findViewById<CustomTextView>(R.id.tvGameLoadingPrompt).text = getString(R.string.text_game_waiting_time_prompt)

            startLocalPreview()
            RTSPStream.setVideoListtener(videoListener)

        } else {
            // Ready path: connectToVm fills SocketConfig straight from the intent's model, so
            // initWindow and onResume can build the URL.
            findViewById<CustomTextView>(R.id.tvGameLoadingPrompt).text = getString(R.string.text_game_waiting_time_prompt2)
            this.vmModel = intent.getParcelableExtra<StartPlayResponse>("model")
            connectToVm(vmModel)
            // Clearing this flag makes initWindow start the local preview itself, because this
            // branch skipped startLocalPreview.
            VideoUtils.LocalShow.setPutcamdataflag(false)
        }
    }

    override fun initWindow() {
        // Avoids a second addView and audio start when the preview is already running; the
        // listener is re-registered in either case.
        if (!VideoUtils.LocalShow.isPutcamdataflag()) {
            startLocalPreview()
        }
        RTSPStream.setVideoListtener(videoListener)
        // If vmModel is still null, its suffix is concatenated as the text "null";
        // startPlaySuccess rebuilds the URL once the model exists.
        videoUrl = "rtsp://" + SocketConfig.videoIp + ":" + SocketConfig.videoPort + "/" + vmModel?.vmVideoAddrSuffix

        Logger.debug(videoUrl)


        (presenter as GamePlayPresenter).loadGameConsume(vmModel?.gameBillingId)
    }

    /**开始视频预览*/
    private fun startLocalPreview() {
        // Attaches the surface, starts audio decoding and waits for the first shown frame before
        // dismissing the loading screen.
        VideoUtils.LocalShow.addView(findViewById(R.id.surfaceView))
        AudioPipeline.AudioDecodeManager.start()
        // The listener may be called off the main thread, so the view changes are wrapped in
        // runOnUiThread while the ready flag is set directly.
        VideoUtils.LocalShow.setOnFrameShowListener {
            setResourcesReady(true)
            runOnUiThread {
                if (findViewById<FrameLayout>(R.id.loadingLayout).visibility == View.VISIBLE) {
                    loadingVisible = false
                    // Drops tick messages already queued, so the counter stops advancing after the
                    // screen is hidden.
                    mHandler.removeMessages(timerMessageWhat)
                    findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.GONE
                }
            }
        }
    }

    private fun requestStoragePermission(){
        requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE )
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun initView() {

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // requestWindowFeature has to run before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_live555)

        startLoadingAnimation(R.drawable.itbar_loading_anim, findViewById<ImageView>(R.id.loadingAnimView))

        initGameData()

    }

    private fun startLoadingAnimation(drawableRes: Int, imageView: ImageView) {
        // Base case of the loop: nothing starts once loading is hidden, so the onResume path must
        // set loadingVisible true before calling here.
        if (!loadingVisible) {
            return
        }
        // The last Runnable calls this method again, which makes the drawable animation loop until
        // the activity finishes or loading is hidden.
        LoadingAnimUtils.start(drawableRes, imageView, EmptyRunnable.instance,
                Runnable {
                    if (!isFinishing && loadingVisible) {
                        startLoadingAnimation(drawableRes, imageView)
                    }
                })
    }


    /**
     * 连接到VM系统
     */
    private fun connectToVm(playResponse: StartPlayResponse?) {
        // A null argument keeps the current vmModel, which lets initGameData pass a model that
        // came from the intent.
        if (playResponse != null)
            vmModel = playResponse

        // VM mode sets both the control and video endpoints, and null ports become 0. Otherwise
        // only video is set, and the inner IP vmVideoIpIn is preferred whenever it is non-empty.
        if (AppUtils.instance.usesVm()){
            SocketConfig.controlIp = vmModel?.vmControlIp
            SocketConfig.controlPort = vmModel?.vmControlPort?.toInt() ?: 0
            SocketConfig.videoIp = vmModel?.vmVideoIp
            SocketConfig.videoPort = vmModel?.vmVideoPort?.toInt() ?: 0
        }else{
            SocketConfig.videoIp = if (!vmModel?.vmVideoIpIn.isNullOrEmpty())vmModel?.vmVideoIpIn else vmModel?.vmVideoIp
            SocketConfig.videoPort = vmModel?.vmVideoPort?.toInt() ?: 0
        }

        applyTouchMenuLayout()
        // The socket service and the game view's input callbacks are wired only in VM mode;
        // otherwise input packets have no service to go through.
        if (AppUtils.instance.usesVm()) {
            bindService(Intent(this, SocketService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
            bindGameViewCallbacks()
        }
    }

    override fun startPlaySuccess(response: StartPlayResponse?) {
        if (response != null) {
            // The response does not carry the billing id, so it is copied from the intent's
            // GamePlayService before the response becomes vmModel.
            response.gameBillingId = gamePlayService?.gameBillingId
            connectToVm(response)
            requestStoragePermission()
            videoUrl = "rtsp://" + SocketConfig.videoIp + ":" + SocketConfig.videoPort + "/" + vmModel?.vmVideoAddrSuffix
            if (!TextUtils.isEmpty(videoUrl)){
                // The URL is rebuilt here from the config that connectToVm set above, since
                // initWindow may have built it before the model arrived.
                videoThread = VideoThread(videoUrl!!)
                videoThread.start()
            }
        }
    }

    /**
     * 开始计时
     */
    private fun scheduleTimingTick() {
        // Posts a Runnable that sends the tick message after 1 s; onMessageReceived handles it and
        // calls checkLoadingState, which keeps the loop going.
        mHandler.postDelayed(Runnable { mHandler.sendEmptyMessage(timerMessageWhat) }, 1000)
    }
    /**
     * 初始化游戏界面触摸配置
     */
    private fun applyTouchMenuLayout() {
        // The touch menu is fixed at 26×48 dp, and only its margins vary.
        val layoutParams = RelativeLayout.LayoutParams(dipToPx(this, 26f).toInt(), dipToPx(this, 48f).toInt())
        // HttpConfig.ServerConfig.userType and loginState hold the menu's top and left margins in
        // pixels. When both are 0, the position saved by exitGame is read back from
        // CommonConfigBiz.
        if (HttpConfig.ServerConfig.userType == 0 && HttpConfig.ServerConfig.loginState == 0) {
            val left = CommonConfigBiz.getInstance().getIntCommonConfig("gameTouchBarLeft")
            val top = CommonConfigBiz.getInstance().getIntCommonConfig("gameTouchBarTop")
            // With nothing saved, the menu goes 8 dp from the top at the left edge; the fields
            // below still get the raw 0/0, so the next call reads the config again.
            if (top == 0 && left == 0) {
                layoutParams.topMargin = dipToPx(this, 8f).toInt()
                layoutParams.leftMargin = 0
            } else {
                layoutParams.topMargin = top
                layoutParams.leftMargin = left
            }
            HttpConfig.ServerConfig.userType = top
            HttpConfig.ServerConfig.loginState = left
        } else {
            layoutParams.topMargin = HttpConfig.ServerConfig.userType
            layoutParams.leftMargin = HttpConfig.ServerConfig.loginState
        }
        val xPos = layoutParams.leftMargin
        // Any non-zero left margin turns the menu 180°, and a left margin of exactly 0 leaves it
        // upright.
        if (xPos != 0) {
            findViewById<LinearLayout>(R.id.layoutTouchMenu).rotation = 180f
        } else {
            findViewById<LinearLayout>(R.id.layoutTouchMenu).rotation = 0f
        }
        findViewById<LinearLayout>(R.id.layoutTouchMenu).layoutParams = layoutParams
        findViewById<LinearLayout>(R.id.layoutTouchMenu).invalidate()
    }

    private fun focusGameViewDelayed(delayMillis: Long) {
        // Focus is requested before requestPointerCapture on API 26+ because capture is only
        // granted to a view that has focus; once captured, mouse events go to gameView directly.
        mHandler?.postDelayed(Runnable {
            gameView.isFocusable = true
            gameView.isFocusableInTouchMode = true
            gameView.requestFocus()
            if (Build.VERSION.SDK_INT >= 26) {
                gameView.defaultFocusHighlightEnabled = false
                gameView.requestPointerCapture()
            }
        }, delayMillis)
    }

    private fun bindGameViewCallbacks() {
        // The activity receives GameView's move, button, wheel and key events through
        // ScreenTouchListener.
        gameView.setScreenTouchEventCallBack(this)
        focusGameViewDelayed(1000L)
    }

    private var gamePlayBean:GamePlayBean? = null

    override fun getGamesConsumeSuccess(model: GamePlayBean) {
        gamePlayBean = model
    }

    protected fun newPresenter(): GamePlayPresenter? = GamePlayPresenter()

    override fun createViewInterface(): IBaseView? = this

    override fun initData() {
        // Exit button: with a model, it returns that model as the result; without one, it posts
        // event 131331 carrying the GamePlayService instead.
        tvExist.setOnClickListener {
            if (vmModel != null){
                setResultWithParams(Pair("model", vmModel))
            }else{
                postMessage(131331, "gameBean" to gamePlayService)
            }
            finish()
        }

        // Both surfaces share one DragTouchListener: a drag sends absolute positions, and a tap
        // sends a left or right click depending on the half of gameView that was tapped.
        surfaceView.setOnTouchListener(touchListener)
        gameView.setOnTouchListener(touchListener)

        DraggableTouchListener(true, true).apply {
            setOnDraggableClickListener(object : DraggableTouchListener.DraggableClickListener {
                override fun onPositionChanged(view: View, x: Int, y: Int) {
                    // A (0,0) position is ignored, because 0/0 in these fields means "unset" in
                    // applyTouchMenuLayout; x goes into loginState (left) and y into userType
                    // (top).
                    if (x != 0 || y != 0) {
                        HttpConfig.ServerConfig.loginState = x
                        HttpConfig.ServerConfig.userType = y
                    }
                }

                override fun onClick(view: View) {
                    // The touch bar hides while the popup is open; the dismiss and menu listeners
                    // make it visible again.
                    findViewById<LinearLayout>(R.id.layoutTouchMenu).visibility = View.GONE

                    if (gameMenu == null)
                        gameMenu = GameMenuPopu(this@PlayGameActivity)
                    val menu = gameMenu
                    val popup = gameMenu
                    // menu and popup are both gameMenu; the anchors are only rewritten when the
                    // saved drag position differs from the popup's current one.
                    if (menu == null || menu.anchorX != HttpConfig.ServerConfig.loginState || popup == null || popup.anchorY != HttpConfig.ServerConfig.userType) {
                        gameMenu?.anchorX = HttpConfig.ServerConfig.loginState
                        gameMenu?.anchorY = HttpConfig.ServerConfig.userType
                    }
                    gameMenu?.anchorView = findViewById<LinearLayout>(R.id.layoutTouchMenu)
                    gameMenu?.layoutMenu()
                    gameMenu?.showGameMenu(object : GameMenuPopu.GameMenuListener {
                        override fun onExitClick() {
                            findViewById<LinearLayout>(R.id.layoutTouchMenu).visibility = View.VISIBLE
                            showExitDialog()
                        }

                        override fun onRechargeClick() {
                            findViewById<LinearLayout>(R.id.layoutTouchMenu).visibility = View.VISIBLE
                            startActivity<RechargeActivity>()
                        }
                    })
                    // Dismissing the popup shows the touch bar again and refocuses gameView at
                    // once, which restores pointer capture.
                    gameMenu?.setOnDismissListener(PopupWindow.OnDismissListener {
                        findViewById<LinearLayout>(R.id.layoutTouchMenu).visibility = View.VISIBLE
                        focusGameViewDelayed(0L)
                    })
                    // gamePlayBean may still be null here if neither getGamesConsumeSuccess nor
                    // event 13128 has arrived yet.
                    gameMenu?.bindGamePlay(gamePlayBean)
                }

                override fun onLongClick(view: View) {

                }
            })
            findViewById<LinearLayout>(R.id.layoutTouchMenu).setOnTouchListener(this)
        }
    }

    override fun onMessageShown(message: String?) {

    }

    override fun onLoadFailed(e: Throwable?) {

    }

    override fun onRequestFailed(e: Throwable?) {

    }

    override fun getRegisterFlag(): Byte = 1.toByte()
    override fun getFeatureFlag(): Byte = 2.toByte()

    override fun hideLoadDialog() {
    }

    override fun showErrorInfo(errorInfo: String?, errorCode: Int) {

    }

    override fun showLoadingDialog() {
    }

    override fun onStopLoading() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only events whose device id is -1, the value of KeyCharacterMap.VIRTUAL_KEYBOARD, open
        // the dialog here, and the event still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getDeviceId() == -1) {
            showExitDialog()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun showExitDialog() {
        // The dialog takes 40% of each screen dimension; a 1920×1080 screen gives 768×432.
        val width = (ScreenUtil.getScreenWidth(this) * 0.4).toInt()
        val height = (ScreenUtil.getScreenHeight(this) * 0.4).toInt()
        CommonDialog().show(this, "", resources.getString(R.string.text_sure_logout_game), getString(R.string.cancel), getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
            override fun onNegativeClick() {
                focusGameViewDelayed(0L)
            }

            override fun onPositiveClick() {
                exitGame()
            }
        }, width, height)
    }

    override fun onResume() {
        super.onResume()
        // Resume work runs only once a model exists, so the waiting path is left alone until
        // startPlaySuccess.
        if (vmModel!=null){
            if (findViewById<FrameLayout>(R.id.loadingLayout).visibility == View.GONE) {
                findViewById<FrameLayout>(R.id.loadingLayout).visibility = View.VISIBLE
                // Set before startLoadingAnimation, which returns at once while loadingVisible is
                // false.
                loadingVisible = true
                scheduleTimingTick()
                // Reset after scheduling, which is fine because the first tick arrives a second
                // later.
                timingSeconds = 0
                startLoadingAnimation(R.drawable.itbar_loading_anim, findViewById<ImageView>(R.id.loadingAnimView))
            }
            requestStoragePermission()
            bindGameViewCallbacks()

            // onPause stops the previous thread, so each resume starts a new VideoThread from the
            // stored URL.
            if (!TextUtils.isEmpty(videoUrl)) {
                videoThread = VideoThread(videoUrl!!)
                videoThread.start()
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // Mirrors onResume: the timer and video are torn down only when a model exists.
        if (vmModel != null){
            cancelTimer()
            releaseVideo()
        }

    }

    private fun releaseVideo(){
        // If no VideoThread was ever assigned, reading the lateinit throws
        // UninitializedPropertyAccessException; this catch absorbs it, and the lines after still
        // remove the view and stop audio.
        try {
            RTSPStream.setVideoListtener(null)
            videoThread.stopPlayback()
            VideoUtils.LocalShow.removeView()
        }catch (e:Exception){
            e.printStackTrace()
        }

        VideoUtils.LocalShow.removeView()
        AudioPipeline.AudioDecodeManager.stop()
        postMessage(1008)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled in every case, but the socket unbind and MainActivity.stopServer
        // need a model.
        cancelTimer()
        if (vmModel != null){
            unbindSocketService()
            MainActivity.stopServer()
        }
        findViewById<CustomLoadingView>(R.id.loading_view).stopLoading()
        // Pointer capture is released on API 26+, matching the request in focusGameViewDelayed.
        if (Build.VERSION.SDK_INT >= 26) {
            gameView.releasePointerCapture()
        }
        gameView.isFocusable = false
        gameView.isFocusableInTouchMode = false
        resourcesReady = false
        // Stops any pending animation restart from calling startLoadingAnimation again.
        loadingVisible = false
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (this.getResources().configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            val orientation = this.resources.configuration.orientation
        }
    }

    /**
     * 退出游戏
     */
    fun exitGame() {
        // The timer and video stop first, then the result is set, and the touch bar position is
        // saved for applyTouchMenuLayout to read on the next session.
        cancelTimer()
        releaseVideo()
        // vmModel carries any exitResult already set by events 12142 or 12143 back to the caller.
        setResultWithParams(Pair("model", vmModel))
        // userType holds the top margin and loginState the left one, so they are saved under the
        // Top and Left keys.
        CommonConfigBiz.getInstance().putCommonConfig("gameTouchBarTop", HttpConfig.ServerConfig.userType)
        CommonConfigBiz.getInstance().putCommonConfig("gameTouchBarLeft", HttpConfig.ServerConfig.loginState)
        finish()
    }

    override fun onMessageEvent(message: Message?) {
        if (message == null) {
            return
        }
        when (message.what) {
            // 游戏资源准备完毕
            13127 -> {
                val bundle = message.data
                val topActivityName = AppUtils.instance.getTopActivityName(this)
                // The event is acted on only while this activity is in front and the game_id in
                // the bundle matches the intent's game.
                if (topActivityName != null && topActivityName.contains("PlayGameActivity")) {
                    val isThisGame = gamePlayService?.gameId == bundle.getString("game_id")
                    if (isThisGame) {
                        // Once a frame has been shown, repeated ready events do not start play
                        // again; missing service fields are passed as empty strings.
                        if (!resourcesReady) {
                            Logger.debug("游戏资源准备完毕")

                            val presenter = presenter as GamePlayPresenter?
                            presenter?.startPlay5(gamePlayService?.gameName?:"", gamePlayService?.areaId?:"", gamePlayService?.gameCode?:"",
                                    gamePlayService?.gameId?:"", AppUtils.instance.getUserToken(), 2, gamePlayService?.gameBillingId ?: "", 3)
                        }
                    } else {
                        Logger.debug("游戏Id不匹配,无法加载资源")
                    }
                }
            }
            // 剩余时间提示
            12140, 12141 -> {
                val time = message.obj
                if (time != null) {
                    showSurplusTime(message.what, time.toString())
                }
            }
            12143 -> {
                // 12143 and 12142 differ only in the exitResult they store before exiting (2 and
                // 1).
                vmModel?.exitResult = 2
                exitGame()
            }
            12142 -> {
                vmModel?.exitResult = 1
                exitGame()
            }
            // 释放资源
            12213214, 101201 -> {
                Logger.debug("释放资源~~~")
                exitGame()
            }
            // 刷新游戏价格
            13128->{
                // Builds a new GamePlayBean with bigType 1 from the bundle's price strings,
                // replacing the stored one and refreshing an open menu.
                val bundle = message.data
                val gamePlayBean = GamePlayBean()
                gamePlayBean.bigType = 1
                gamePlayBean.amount = bundle.getString("amount")
                gamePlayBean.consumeTotalPrice = bundle.getString("consume_total_price")
                this.gamePlayBean = gamePlayBean
                gameMenu?.bindGamePlay(gamePlayBean)
            }
        }
    }

    private fun showSurplusTime(what: Int, time: String) {
        var tip = ""
        // For 12140 the time text comes after the balance text, and the span runs from its index
        // to the end. For 12141 it comes first, and the span is 0..str.length. A 10-char prefix
        // with a 4-char str gives span 10..14 for 12140.
        val str = String.format(Locale.getDefault(), getString(R.string.game_minutes), time)
        if (what == 12140) {
            tip = getString(R.string.game_balance_insufficient) + str
        } else if (what == 12141) {
            tip = str + getString(R.string.game_coupon_maturity)
        }
        findViewById<RelativeLayout>(R.id.surplusLayout).visibility = View.VISIBLE

        val spannableString = SpannableStringBuilder(tip)

        val startPosition = if (what == 12140) tip.indexOf(str, 0, false) else 0
        val endPosition = if (what == 12140) tip.length else str.length
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.holo_blue_sky)),
                startPosition,
                endPosition, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.tvSurplusTime).text = spannableString

        // The notice hides itself after 15 s, and each new notice posts its own hide.
        findViewById<RelativeLayout>(R.id.surplusLayout).postDelayed({ findViewById<RelativeLayout>(R.id.surplusLayout).visibility = View.GONE }, 15000)
    }


    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * The first lambda sends drag coordinates as integers; the second handles a tap.
     */
    private val touchListener = DragTouchListener({x, y -> sendTouchPosition(x.toInt(), y.toInt())},{
        // Integer half-width is subtracted from the tap x. With width 1920, x=900 gives -60 and a
        // left click, x=960 gives 0 and a left click, and x=1000 gives 40 and a right click.
        val screenCenter: Float = it.x - gameView.getWidth() / 2
        if (screenCenter < .01) {
            sendCommand1()//鼠标左键 按下
            sendCommand2()//鼠标左键 抬起
        } else {
            sendCommand3()//鼠标右键 按下
            sendCommand4()//鼠标右键 抬起
        }
    })

    override fun disconnectSocket() {
        socketService?.disconnect()
    }

    private fun unbindSocketService(){
        if (AppUtils.instance.usesVm()){
            unbindService(serviceConnection)
        }

    }

    override fun onKeyEvent(keyCode: Int, press: Int) {
        Logger.debug("keyCode: $keyCode press: $press")
        // Unmapped Android key codes are dropped. press 0 sends type 0x09 and press 1 sends 0x08;
        // other values send nothing.
        val orgCode = KeyCodeMap.keyMap[keyCode]
        if (orgCode != null) {
            val data: ByteArray
            when(press) {
                0 -> {
                    data = ByteArray(5)
                    data[0] = 0xAA.toByte()
                    data[1] = 0x05
                    // 键盘
                    data[2] = 0x09
                    data[3] = orgCode.toByte()
                    // The checksum is the sum of the first four bytes truncated to a byte. For
                    // example, orgCode 0x10 with type 0x09 gives 170+5+16+9=200, which is 0xC8.
                    data[4] = (0xAA + 0x05 + orgCode + 0x09).toByte()
                    val encodeData = AppUtils.instance.encode(data)
                    socketService?.send(encodeData)
                }
                1 -> {
                    data = ByteArray(5)
                    data[0] = 0xAA.toByte()
                    data[1] = 0x05
                    //键盘
                    data[2] = 0x08
                    data[3] = orgCode.toByte()
                    data[4] = (0xAA + 0x05 + orgCode + 0x08).toByte()
                    val encodeData = AppUtils.instance.encode(data)
                    socketService?.send(encodeData)
                }
                else -> {

                }
            }
        }


    }

    //鼠标左键 按下
    private fun sendCommand1() {
        // Mouse button packets are 4 bytes: 0xAA, length 0x04, button code, checksum. They are
        // encoded by AppUtils and sent only if the socket service is bound.
        val a = 0x04.toByte()
        val b = 0x01.toByte()
        // Masking with 0xFF keeps the sum unsigned; for code 0x01 it is 170+4+1=175, stored as
        // byte 0xAF.
        val sum = (0xAA and 0xFF) + (a.toInt() and 0xFF) + (b.toInt() and 0xFF)

        val data = ByteArray(4)
        data[0] = 0xAA.toByte()
        data[1] = a
        //鼠标左键 按下
        data[2] = 0x01
        data[3] = sum.toByte()
        val encodeData = AppUtils.instance.encode(data)
        socketService?.send(encodeData)
    }

    //left key up鼠标左键 抬起
    private fun sendCommand2() {
        val a = 0x04.toByte()
        val b = 0x02.toByte()
        val sum = (0xAA and 0xFF) + (a.toInt() and 0xFF) + (b.toInt() and 0xFF)

        val data = ByteArray(4)
        data[0] = 0xAA.toByte()
        data[1] = a
        //鼠标左键 抬起
        data[2] = 0x02
        data[3] = sum.toByte()
        val encodeData = AppUtils.instance.encode(data)
        socketService?.send(encodeData)
    }

    //鼠标右键 按下
    private fun sendCommand3() {
        val a = 0x04.toByte()
        val b = 0x03.toByte()
        val sum = (0xAA and 0xFF) + (a.toInt() and 0xFF) + (b.toInt() and 0xFF)

        val data = ByteArray(4)
        data[0] = 0xAA.toByte()
        data[1] = a
        //鼠标右键 按下
        data[2] = 0x03
        data[3] = sum.toByte()
        val encodeData = AppUtils.instance.encode(data)
        socketService?.send(encodeData)
    }

    //鼠标右键 抬起
    private fun sendCommand4() {
        val a = 0x04.toByte()
        val b = 0x04.toByte()
        val sum = (0xAA and 0xFF) + (a.toInt() and 0xFF) + (b.toInt() and 0xFF)

        val data = ByteArray(4)
        data[0] = 0xAA.toByte()
        data[1] = a
        //鼠标右键 抬起
        data[2] = 0x04
        data[3] = sum.toByte()
        val encodeData = AppUtils.instance.encode(data)
        socketService?.send(encodeData)
    }


    //middle mouse down 鼠标中键 按下
    private fun sendCommand5() {
        val a = 0x04.toByte()
        val b = 0x05.toByte()
        val sum = (0xAA and 0xFF) + (a.toInt() and 0xFF) + (b.toInt() and 0xFF)

        val data = ByteArray(4)
        data[0] = 0xAA.toByte()
        data[1] = a
        //鼠标中键 按下
        data[2] = 0x05
        data[3] = sum.toByte()
        val encodeData = AppUtils.instance.encode(data)
        socketService?.send(encodeData)
    }

    //middle mouse up鼠标中键 抬起
    private fun sendCommand6() {
        val a = 0x04.toByte()
        val b = 0x06.toByte()
        val sum = (0xAA and 0xFF) + (a.toInt() and 0xFF) + (b.toInt() and 0xFF)

        val data = ByteArray(4)
        data[0] = 0xAA.toByte()
        data[1] = a
        //鼠标中键 抬起
        data[2] = 0x06
        data[3] = sum.toByte()
        val encodeData = AppUtils.instance.encode(data)
        socketService?.send(encodeData)
    }

    /**
     * 发送触摸点位置
     */
    private fun sendTouchPosition(x: Int, y: Int) {
        // Touch packets are 12 bytes: header, length 0x0C, type 0x07, 4 bytes of x, 4 bytes of y,
        // checksum. toBytes must return at least 4 bytes for each arraycopy.
        val xBytes = SocketUtils.toBytes(x)
        val yBytes = SocketUtils.toBytes(y)
        val data = ByteArray(12)
        //包头
        data[0] = 0xAA.toByte()
        //数据长度
        data[1] = 0x0C
        //协议号
        data[2] = 0x07
        System.arraycopy(xBytes, 0, data, 3, 4)
        System.arraycopy(yBytes, 0, data, 7, 4)
        // data[11] is still 0 while the loop runs, so the checksum is the byte-wrapped sum of
        // bytes 0 to 10.
        var sum: Byte = 0
        for (d in data) {
            sum = (sum + d).toByte()
        }
        //校验位
        data[11] = sum

        val encodeData = AppUtils.instance.encode(data)
        socketService?.send(encodeData)
    }

    override fun onMove(x: Int, y: Int) {
        sendTouchPosition(x, y)
    }

    override fun onButton(mode: Int, down: Int) {
        // MODE_RIGHT sends the 0x01/0x02 pair, MODE_MIDDLE sends 0x05/0x06 and MODE_IDLE sends
        // 0x03/0x04; down 1 means press, down 0 means release, and other values send nothing.
        if (mode == GameView.MODE_RIGHT) {
            if (down == 1) {
                sendCommand1()
            } else if (down == 0) {
                sendCommand2()
            }
        } else if (mode == GameView.MODE_MIDDLE) {
            if (down == 1) {
                sendCommand5()
            } else if (down == 0) {
                sendCommand6()
            }
        } else if (mode == GameView.MODE_IDLE) {
            if (down == 1) {
                sendCommand3()
            } else if (down == 0) {
                sendCommand4()
            }
        }
    }

    override fun onWheel(mode: Int, value: Int) {
        // The wheel mode is not used; only the value goes into the packet.
        sendIntCommand(value)
    }

    private fun sendIntCommand(value: Int) {
        // Wheel packet: 0xAA, length 0x08, type 0x0A, 4 value bytes, then a checksum over bytes 0
        // to 6, since data[7] is still 0 while the loop runs.
        val data = ByteArray(8)
        val valueBytes = SocketUtils.toBytes(value)
        data[0] = 0xAA.toByte()
        data[1] = 0x08
        data[2] = 0x0A
        System.arraycopy(valueBytes, 0, data, 3, 4)
        var checkSum: Byte = 0
        for (d in data) {
            checkSum = (checkSum + d).toByte()
        }
        data[7] = checkSum
        val encodeData = AppUtils.instance.encode(data)
        socketService?.send(encodeData)
    }


    override fun onMessageReceived(message: Message?) {
        // 10010 comes from the menu Timer and advances the menu counter; timerMessageWhat is the
        // loading tick.
        if (message?.what == 10010) {
            updateMenuTimes()
        } else if (message?.what == timerMessageWhat){
            // Each tick adds one second to the label and then decides, through checkLoadingState,
            // whether to tick again or switch to the Timer.
            timingSeconds++
            findViewById<CustomTextView>(R.id.tvTiming).text = getString(R.string.text_timing, timingSeconds.toString())
            checkLoadingState()
        }
    }



    /**
     * A cancelled java.util.Timer cannot be reused, so every start builds a new Timer and task and
     * overwrites the previous references.
     */
    private fun startTimer() {
            timer = Timer()
            timerTask = object : TimerTask() {
                // The task runs on the Timer's own thread, so it only posts 10010 to mHandler, and
                // the menu update happens on the handler's thread.
                override fun run() {
                    if (!recording) {
                        return
                    }
                    val message = Message()
                    message.what = 10010
                    mHandler.sendMessage(message)
                }
            }
            // First run after 1 s, then every 1 s at a fixed rate, so late runs are made up with
            // quick successive posts.
            timer?.scheduleAtFixedRate(this.timerTask!!, 1000, 1000)

    }


    /**
     * Cancels the Timer and any scheduled runs; startTimer must create a new Timer before counting
     * can resume.
     */
    private fun cancelTimer() {
            timer?.cancel()
    }

    /**
     * times counts Timer posts since startTimer, and an open menu receives each new value.
     */
    private fun updateMenuTimes() {
        times++
        gameMenu?.updateTimes(times)
    }

    private var times = 0

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flag is only ever set true here; losing focus leaves it unchanged.
        if (hasFocus) {
            this.hasWindowFocus = true
        }

    }
}
