/*
 * Runs the launcher-style home screen: a grid of built-in app entries plus server-supplied user
 * apps, a pull-down second page, and a personal-centre panel. Taps are routed to activities, and
 * each navigation is reported to the presenter as a navType/navExtra pair. onCreate drops a
 * duplicate launcher instance. initView builds the views and adapter, initData wires the
 * listeners, and refreshLauncherView switches between the logged-out and logged-in states, binding
 * the upload service and starting key and socket setup. The presenter answers through the
 * ISystemView overrides, and onMessageEvent reacts to numbered app-wide messages. The adapter's
 * list, displayedBeans, is always rebuilt from defaultBeans (built-in entries) followed by
 * userBeans (user apps).
 */
package com.ralsaren.cn.ui.system

import com.base.library.main.mvp.view.BaseView
import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import cn.jpush.android.api.JPushInterface
import com.base.library.application.BaseApplication
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.base.library.util.ScreenUtil
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.GamePlayService
import com.ralsaren.cn.bean.GiftBagInfoBean
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SystemBean
import com.ralsaren.cn.bean.SystembgBean
import com.ralsaren.cn.bean.TaskPopBean
import com.ralsaren.cn.bean.TransferReqBean
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.bean.VersionCheckBean
import com.ralsaren.cn.common.AgreementDialog
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.config.ConfigManager
import com.ralsaren.cn.extend.isMainProcess
import com.ralsaren.cn.extend.hasPermissions
import com.ralsaren.cn.extend.requestPermissions
import com.ralsaren.cn.extend.launch
import com.ralsaren.cn.extend.launchForResult
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.http.config.YWConstant
import com.ralsaren.cn.navigation.ActivityNavigator
import com.ralsaren.cn.service.ImcoreSocketService
import com.ralsaren.cn.service.ImcoreUploadService
import com.ralsaren.cn.socket.EncryptStorageUtils
import com.ralsaren.cn.ui.appstore.AppStoreActivity
import com.ralsaren.cn.ui.calculate.CalculateActivity
import com.ralsaren.cn.ui.chainkey.ChainKeyManagerActivity
import com.ralsaren.cn.ui.copyright.CopyrightDepositActivity
import com.ralsaren.cn.ui.empty.EmptySearchActivity
import com.ralsaren.cn.ui.home.ThemeActivity
import com.ralsaren.cn.ui.home.WareHouseActivationActivity
import com.ralsaren.cn.ui.home.WareHouseActivity
import com.ralsaren.cn.ui.home.ZXingScanActivity
import com.ralsaren.cn.ui.home.fragment.NotificationFragment
import com.ralsaren.cn.ui.itbar.ItBarActivity
import com.ralsaren.cn.ui.itbar.PlayGameActivity
import com.ralsaren.cn.ui.itbar.UserServicesAgreementActivity
import com.ralsaren.cn.ui.login.LoginDesignActivity
import com.ralsaren.cn.ui.message.NotificationActivity
import com.ralsaren.cn.ui.my.FriendRequestActivity
import com.ralsaren.cn.ui.my.MyFriendsNewActivity
import com.ralsaren.cn.ui.note.NoteActivity
import com.ralsaren.cn.ui.posts.PostsActivity
import com.ralsaren.cn.ui.setting.MineActivity
import com.ralsaren.cn.ui.space.EncryptIntroductionActivity
import com.ralsaren.cn.ui.space.EncryptScanActivity
import com.ralsaren.cn.ui.space.LivingRoomActivity
import com.ralsaren.cn.ui.space.NewSpaceDetailActivity
import com.ralsaren.cn.ui.system.adapter.SystemLauncherAdapter
import com.ralsaren.cn.ui.system.presenter.PersonalCenterView
import com.ralsaren.cn.ui.system.presenter.SystemPresenter
import com.ralsaren.cn.ui.system.presenter.TaskPopManager
import com.ralsaren.cn.ui.system.view.ISystemView
import com.ralsaren.cn.ui.tools.CalendarActivity
import com.ralsaren.cn.ui.user.MyWalletActivity
import com.ralsaren.cn.ui.weather.WeatherActivity
import com.ralsaren.cn.ui.webview.CommonX5WebActivity
import com.ralsaren.cn.utils.Analytics
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.ExplosionField
import com.ralsaren.cn.utils.FileHelper2
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.utils.store.SecretStore
import com.ralsaren.cn.widget.PullScrollView
import com.ralsaren.cn.widget.dialog.ApkDownloadDialog
import com.ralsaren.cn.widget.popu.ChristmasPopu
import com.ralsaren.cn.widget.popu.NewYearDayPopup
import com.ralsaren.cn.widget.popu.VersionUpdatePopup
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.FileResumeBiz
import com.ralsaren.greendao.model.TransferModel
import com.lzy.okgo.model.Progress
import kotlinx.android.synthetic.main.activity_system.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import java.io.File

/**
 * Uses SystemPresenter from createPresenter and returns itself from createViewInterface, so the
 * presenter's results arrive in the ISystemView overrides further down.
 */
class SystemActivity : AppBasePermissionActivity<BaseView, SystemPresenter>(), View.OnClickListener, ISystemView {
    /**
     * Broadcast actions this screen listens for. initView registers every constant into one
     * IntentFilter, so a new constant is registered automatically but also needs its own branch in
     * EncryptSystemReceiver.onReceive.
     */
    enum class SystemAction(val value: String) {
        CHANGE_MASTER_DEVICE_SUC("com.ralsaren.cn.System.changeMasterDeviceSuc")
    }

    override fun createPresenter(): SystemPresenter {
        return SystemPresenter()
    }

    /**
     * bottomPopup and dialogPopup are only read by the back-key handler, which swallows Back while
     * either one is showing.
     */
    private var bottomPopup: ChristmasPopu? = null
    private var dialogPopup: NewYearDayPopup? = null
    /**
     * Assigned in getTaskSuc. A non-empty popup queue blocks Back, and resetScroll and message
     * 131334 call skipSysNotice on it.
     */
    private var giftBagDialog: TaskPopManager? = null
    /**
     * Push registration id. It is read lazily from JPush, with AppSettings as the fallback. While
     * it is null or empty, no click report, device report or device-status update is sent.
     */
    private var registrationId: String? = null
    /**
     * Created in initView. initData, refreshLauncherView and every notifyDataSetChanged call
     * depend on it, so none of them may run before initView.
     */
    lateinit var systemAdapter: SystemLauncherAdapter
    /**
     * Time of the first Back press in the double-press-to-exit check in onKeyDown.
     */
    private var lastExitClickTime: Long = 0
    /**
     * The same list instance is handed to SystemLauncherAdapter. It is therefore always cleared
     * and refilled in place and followed by notifyDataSetChanged, never reassigned.
     */
    val displayedBeans: MutableList<SystemBean> = mutableListOf()
    /**
     * Built-in entries. loadDefaultAppList or loadThemeAppList clears and refills this list,
     * depending on the theme.
     */
    private val defaultBeans: ArrayList<SystemBean> = ArrayList()
    /**
     * User apps from the last getAppList call. They are kept apart so a theme change can put them
     * back after the rebuilt built-in entries.
     */
    private val userBeans: ArrayList<SystemBean> = ArrayList()
    /**
     * True while user apps show their delete marks. Back, onResume or a new long-press cycle ends
     * it.
     */
    private var isDeleteMode = false
    lateinit var mExplosionField: ExplosionField
    /**
     * Read in onCreate. Message 10126 reads it again if it is still empty. Every report requires
     * it to be non-empty.
     */
    private var deviceId: String = ""
    /**
     * -1 means no navigation is recorded; onResume and intent type 99 reset it. The code sets 1
     * for built-in entries, 2 for web/app-store entries, 3 for the cloud net bar, 4 for
     * work_house, 5 for messages, 6 for friends and 7 for the user centre.
     */
    private var navType = -1
    /**
     * Extra detail sent with navType, such as "1" to "11" for built-in entries or a user app's id.
     * It is empty when there is none.
     */
    private var navExtra = ""

    /**
     * Set when this instance is a duplicate launcher that finishes straight away. initView,
     * initData and onDestroy return early on it, because the layout, adapter and receiver were
     * never set up.
     */
    private var droppedDuplicate = false

    /**
     * Notification extras are handled before the duplicate check, so tapping a push still opens
     * its target screen even when this instance then finishes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        deviceId = AppUtils.getDeviceIdentifier(this.applicationContext)
        handleNotificationExtras(this.intent.extras)
        // A launcher intent (MAIN + LAUNCHER) reaching an instance that is not the task root means
        // the app is already running. Finishing this copy brings the existing task forward instead
        // of stacking a second home screen.
        if (!this.isTaskRoot) { // 如果当前Activity不是任务栈的根Activity
            val intent = this.intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                if (action == Intent.ACTION_MAIN) {
                    droppedDuplicate = true
                    // super.onCreate is still called before finish because Android throws if
                    // onCreate returns without calling super.
                    super.onCreate(savedInstanceState)
                    this.finish()
                    return
                }
            }
        }
        super.onCreate(savedInstanceState)
        setupStatusBar(false)
        // Storage permission is also required by refreshLauncherView before it runs the RSA sync
        // step.
        requestPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        checkNotificationPermission()
    }

    /**
     * Kept so checkVersionSuc does not stack a second update popup and onResume does not refresh
     * while it is showing.
     */
    private var checkVersionPopu: VersionUpdatePopup? = null
    /**
     * operationType and appVersionUrl carry a confirmed APK download from the popup's confirm
     * callback to initWindow. initWindow acts only when operationType is "download_apk" and the
     * URL is non-null.
     */
    private var operationType: String? = null
    private var appVersionUrl: String? = null
    /**
     * Built, used and reset to null within the handling of message 12213215.
     */
    private var statParams: MutableMap<String, String>? = null
    var pendingUpdateFlag = false
    /**
     * Registered in initView and unregistered in onDestroy. Both steps are skipped for a duplicate
     * instance.
     */
    private val encryptSystemReceiver = EncryptSystemReceiver()

    /**
     * 初始化布局，获取参数，初始化布局和数据
     */
    override fun initView() {
        // A duplicate instance is already finishing, so it skips inflating the layout and
        // registering anything.
        if (droppedDuplicate) return
        setContentView(R.layout.activity_system)
        Analytics.init(this)
        Analytics.reportLaunch(this)
        Logger.debug("isNotificationEnabled: ${AppUtils.areNotificationsEnabled2(this)}")
        // Copies the user id into AppSettings only when AppSettings has none, so an existing
        // stored value is never overwritten.
        if (AppUtils.getUserId().isNotEmpty() && AppSettings.getUserId2().isNullOrEmpty()) {
            AppSettings.setUserId(AppUtils.getUserId())
        }
        loadUserInfoAndViews()
        // applyThemeFromConfig fills defaultBeans before the adapter exists. refreshLauncherView
        // below then copies those entries into displayedBeans.
        applyWallpaper()
        applyThemeFromConfig()
        val statusBarHeight = ScreenUtil.getStatusBarHeight(this)
        val screenWidth = ScreenUtil.getScreenWidth(this)
        val screenHeight = ScreenUtil.getScreenHeight(this)
        // Integer arithmetic, evaluated left to right, passed to the adapter as its third
        // argument. Example: with a width of 1080, a height of 2160 and a status bar of 72,
        // 1080*110/360 = 330, then 2160-330-72 = 1758, 1758*360/1080 = 586, and 586/102 = 5.
        val candidateViewHeight = (screenHeight - screenWidth * 110 / 360 - statusBarHeight) * 360 / screenWidth / 102
        Logger.debug("size:$candidateViewHeight")
        mExplosionField = ExplosionField.createAndAttach(this)
        systemAdapter = SystemLauncherAdapter(this, displayedBeans, candidateViewHeight)
        launcherSystem.setAdapter(systemAdapter)
        launcherSystem.layoutParams = AppUtils.createLayoutParams(this)
        // Must follow the adapter assignment, because refreshLauncherView notifies systemAdapter
        // and reads its item count.
        refreshLauncherView()
        presenter.loadAppData()
        // Covers every SystemAction value. The receiver is unregistered in onDestroy.
        val encryptFilter = IntentFilter().apply {
            for (action in SystemAction.values()) {
                addAction(action.value)
            }
        }
        registerReceiver(encryptSystemReceiver, encryptFilter)
    }

    /**
     * If notifications are off, shows a dialog: the positive button opens the notification
     * settings and the negative button does nothing. ConfigManager is configured whether or not
     * the dialog appears, and only when it is not yet configured.
     */
    private fun checkNotificationPermission() {
        if (!AppUtils.areNotificationsEnabled2(this)) {
            CommonDialog().show(this, "", getString(R.string.open_message_notification_permission_tips),
                getString(R.string.cancel), getString(R.string.go_open),
                object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        AppUtils.openNotificationSettings(this@SystemActivity)
                    }

                    override fun onNegativeClick() {}
                }, 0, 0)
        }
        if (!ConfigManager.getInstance().isConfigured(this)) {
            ConfigManager.getInstance().configure(this)
        }
    }

    /**
     * The JPush id is preferred, with the stored id as the fallback. The device report is sent
     * only when the registration id, the user id and the device id are all non-empty.
     * loadPublicKey and both public-key callbacks end here, so a report is attempted on every
     * key-loading path.
     */
    private fun reportRegistrationId() {
        registrationId = JPushInterface.getRegistrationID(this.applicationContext)
        if (registrationId.isNullOrEmpty()) {
            registrationId = AppSettings.getRegisterId()
        }
        Logger.debug("registrationID: $registrationId")
        val userId = AppUtils.getUserId()
        if (!registrationId.isNullOrEmpty() && userId.isNotEmpty() && deviceId.isNotEmpty()) {
            presenter.reportDeviceInfo(registrationId!!, deviceId, Build.MODEL, Build.VERSION.RELEASE)
        }
    }

    /**
     * Inflates the personal-centre panel into layoutPersonal. The login callback reports the
     * device status as 1 in the main process and 0 otherwise. The logout callback pauses every
     * upload; this does nothing when the upload service is not bound.
     */
    private fun loadUserInfoAndViews() {
        PersonalCenterView.inflate(this, layoutPersonal)
        PersonalCenterView.bindClicks(this)
        PersonalCenterView.setLoginCallback { registrationID, deviceId ->
            presenter.updateDeviceStatus(deviceId, registrationID, if (isMainProcess()) 1 else 0)
        }
        PersonalCenterView.setLogoutCallback {
            uploadService?.uploadBinder?.pauseAll()
        }
        layoutChainNotify.removeAllViews()
        val fragmentManager2 = supportFragmentManager
        val transaction = fragmentManager2.beginTransaction()
        // The fragment is added only the first time. Later calls just show the existing one, so
        // repeated calls do not add duplicates.
        if (notificationFragment == null) {
            notificationFragment = NotificationFragment()
            transaction.add(2131297159, notificationFragment!!)
        } else {
            transaction.show(notificationFragment!!)
        }
        // commitAllowingStateLoss is used so the commit does not throw if the activity state has
        // already been saved.
        transaction.commitAllowingStateLoss()
    }

    private var notificationFragment: NotificationFragment? = null
    /**
     * Set by initWindow just before the APK download dialog opens, so the next onResume skips
     * onResumeRefresh. onResume clears it, so only one resume is skipped.
     */
    private var skipOnResume = false

    /**
     * 初始化事件监听
     */
    override fun initData() {
        // Returns early for a duplicate instance, which has no views or adapter to wire up.
        if (droppedDuplicate) return
        // 二楼触摸滑动关闭
        layoutSecondFloorContainer.onFlingListener = {
            resetScroll()
        }
        pullScrollView.setTwoView(ll_two_view) // 设置独立第2页
        // 第2,3页 展示变化监听
        pullScrollView.setScrollTwoViewListener(object : PullScrollView.ScrollTwoViewListener {
            override fun onTwoViewScroll(isShow: Boolean) {}

            override fun onTwoViewShown() {
                btnGoHome.visibility = View.GONE
            }

            override fun onTwoViewHidden() {
                btnGoHome.visibility = View.GONE
            }

            // Pulling to refresh on the second page reloads both the notification list and the
            // personal-centre user info.
            override fun onTwoViewRefresh() {
                notificationFragment?.refreshData()
                PersonalCenterView.refreshUserInfo(this@SystemActivity)
            }
        })

        btnGoHome.setOnClickListener {
            resetScroll()
        }
        // 菜单图标点击事件
        systemAdapter.itemClickListener = setItemClickListener@{ bean, view ->
            if (ClickThrottle.isFrequentClick()) {
                return@setItemClickListener
            }
            if (registrationId.isNullOrEmpty()) {
                registrationId = JPushInterface.getRegistrationID(this.applicationContext)
            }
            var navScope = AppUtils.getUserId()
            // A null bean or a non-system bean is a user app. Only built-in entries carry the tags
            // handled in the else branch.
            if (bean == null || !bean.isSystem) { // 判断是系统应用还是用户应用
                // A user app with frontType 2, accessMethod 2 and appCode 1 is passed to
                // presenter.handleBeanClick instead of opening its URL directly. getCodeSuc opens
                // such a URL later with a code appended.
                if (bean != null && bean.frontType == 2 && bean.accessMethod == 2 && bean.appCode == 1) {
                    presenter?.handleBeanClick(bean, view)
                    return@setItemClickListener
                }
                // Any other user app opens its verticalUrl in the web activity with the web page's
                // title. A null bean passes a null URL.
                val intent = Intent(this@SystemActivity, CommonX5WebActivity::class.java).apply {
                    putExtra("url", bean?.verticalUrl)
                    putExtra("isHideTitle", false) // 显示标题
                    putExtra("isUseWebTitle", true) // 用web标题
                    putExtra("isShowStatusBar", true) // 显示状态栏
                }
                ActivityNavigator.startActivityWithTransition(this@SystemActivity, intent, view)
                navType = 2
                navExtra = bean?.id ?: ""
                // Reported as navType 2, with the bean's id as navExtra.
                presenter.reportAppClick(navScope, deviceId, deviceId, registrationId!!, bean?.appName ?: "", navType, navExtra)
                return@setItemClickListener
            } else {
                // The cloud net bar needs a login. The "<userId>_yunwanbaprotocol" flag, written
                // by agreeProtocolSuc and judgeProtocolSuc, decides between the protocol check in
                // the presenter and opening the net bar directly.
                if (bean.tag == "yunwangba") { // 点击云网吧
                    netBarTitle = bean.name
                    if (!AppUtils.checkLoggedIn()) {
                        return@setItemClickListener
                    } else {
                        if (!CommonConfigBiz.getInstance().getBooleanCommonConfig("${navScope}_yunwanbaprotocol")) {
                            presenter?.startYunwangbaLogin(view)
                        } else {
                            navType = 3
                            navExtra = ""
                            loginAndOpenYunwangba(view)
                        }
                    }
                } else {
                    // handleAppTag opens the screen and returns whether it did. Opening does not
                    // depend on the ids; only the report below does. Example: "calendar" sets
                    // navType 1 and navExtra "4", and the report is sent only if handleAppTag
                    // returned true.
                    val succeed = handleAppTag(bean.tag!!, view)
                    if (!registrationId.isNullOrEmpty() && navScope.isNotEmpty() && deviceId.isNotEmpty()) {
                        // A tag with no branch here, such as "deposit", keeps the previous navType
                        // and navExtra. After onResume those are -1 and "".
                        when (bean.tag) {
                            "app_store" -> {
                                navType = 2
                                navExtra = ""
                            }
                            "private_space" -> {
                                navType = 1
                                navExtra = "1"
                            }
                            "share_space" -> {
                                navType = 1
                                navExtra = "2"
                            }
                            "chain_key" -> {
                                navType = 1
                                navExtra = "3"
                            }
                            "calendar" -> {
                                navType = 1
                                navExtra = "4"
                            }
                            "notebook" -> {
                                navType = 1
                                navExtra = "5"
                            }
                            "weather" -> {
                                navType = 1
                                navExtra = "6"
                            }
                            "calculator" -> {
                                navType = 1
                                navExtra = "7"
                            }
                            "wallet" -> {
                                navType = 1
                                navExtra = "8"
                            }
                            "imcore_empty" -> {
                                navType = 1
                                navExtra = "9"
                            }
                            "imcore_theme" -> {
                                navType = 1
                                navExtra = "11"
                            }
                            "yunwangba" -> {
                                navType = 3
                                navExtra = ""
                            }
                            "market" -> {
                                navType = 1
                                navExtra = "0"
                            }
                            "work_house" -> {
                                navType = 4
                                navExtra = ""
                            }
                        }
                        if (succeed) {
                            presenter.reportAppClick(navScope, deviceId, deviceId, registrationId!!, bean.name ?: "", navType, navExtra)
                        }
                    }
                }
            }
        }

        // Needs a logged-in user. It reports navType 5 with the user-centre label, then opens
        // notifications with a fade, even when the report was skipped for missing ids.
        ivSystemMessage.setOnClickListener(View.OnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@OnClickListener
            }
            if (!AppUtils.checkLoggedIn()) {
                return@OnClickListener
            }
            val userId = AppUtils.getUserId()
            if (!registrationId.isNullOrEmpty() && userId.isNotEmpty() && deviceId.isNotEmpty()) {
                navType = 5
                navExtra = ""
                presenter.reportAppClick(userId, deviceId, deviceId, registrationId!!, getString(R.string.user_center), navType, navExtra)
            }
            UIHelper.startActivity(this, NotificationActivity::class.java)
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        })
        // Same pattern as the message icon, using navType 6 and the friends label, then opens the
        // friends list.
        ivSystemFriend.setOnClickListener(View.OnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@OnClickListener
            }
            if (!AppUtils.checkLoggedIn()) {
                return@OnClickListener
            }
            val userId = AppUtils.getUserId()
            if (!registrationId.isNullOrEmpty() && userId.isNotEmpty() && deviceId.isNotEmpty()) {
                navType = 6
                navExtra = ""
                presenter.reportAppClick(userId, deviceId, deviceId, registrationId!!, getString(R.string.my_friends_title), navType, navExtra)
            }
            UIHelper.startActivity(this, MyFriendsNewActivity::class.java)
        })
        // 登录用户头像点击事件
        roundImageViewHeader.setOnClickListener(this)
        // 登录用户昵称点击事件
        tvSystemManager.setOnClickListener(this)
        // Opening a user app's posts clears its unread count, both stored through
        // putUserConfig(id, 0) and on the bean.
        systemAdapter.itemSelectListener = setItemSelectListener@{ bean ->
            if (!AppUtils.checkLoggedIn()) {
                return@setItemSelectListener
            }
            if (bean == null || bean.moduleConfigId.isNullOrEmpty()) {
                return@setItemSelectListener
            }
            AppUtils.putUserConfig(bean.moduleConfigId ?: "", 0)
            launch<PostsActivity>("type" to bean.moduleConfigId, "name" to bean.appName, "url" to bean.logo)
            // The bean is also cleared locally, so the badge and progress bar disappear straight
            // away without waiting for the list to be rebuilt.
            bean.noRedNum = 0
            bean.isShowMessage = false
            bean.isShowProgressBar = false
            systemAdapter.notifyDataSetChanged()
        }

        // 进入编辑模式，用户应用显示删除标记
        systemAdapter.itemBindListener = { item, position, iv, root ->
            isDeleteMode = true
            for (bean in displayedBeans) {
                if (!bean.isSystem) {
                    bean.isDelete = true
                }
            }
            systemAdapter.notifyDataSetChanged()
            // 用户应用：打开/删除弹窗
            if (item != null && !item.isSystem) ItemClickHandler(this).invoke(item, position, iv, root)
        }
    }

    /**
     * Returns true when the screen was opened and false when it was blocked by login, by the "not
     * open" toast or by authentication. "browser" returns false without doing anything. "market"
     * and any tag not listed fall through and return true.
     */
    private fun handleAppTag(appTag: String, view: View): Boolean {
        when (appTag) {
            "app_store" -> {
                if (!AppUtils.checkLoggedIn()) {
                    return false
                }
                val intent = Intent(this, AppStoreActivity::class.java)
                Analytics.trackEntry(appTag)
                ActivityNavigator.startActivityWithTransition(this, intent, view)
            }

            "market" -> {

            }
            "imcore_empty" -> {
                if (!AppUtils.checkLoggedIn()) {
                    return false
                }
                // The presenter decides what happens for private_space and imcore_empty.
                // getWareHouseStatusSuc opens WareHouseActivity or EmptySearchActivity for these
                // same tags when the status is 2.
                presenter.openSpaceEntry(appTag, view)
            }

            "imcore_theme" -> {
                if (!AppUtils.checkLoggedIn()) {
                    return false
                }
                val intent = Intent(this, ThemeActivity::class.java)
                Analytics.trackEntry(appTag)
                ActivityNavigator.startActivityWithTransition(this, intent, view)
            }

            "work_house" -> {
                if (!AppUtils.checkLoggedIn()) {
                    return false
                }
                // Logged-in users only get the "not open" toast. Returning false means no click
                // report is sent.
                showToastRes(R.string.text_function_not_open)
                return false
            }
            "imcore_big_data" -> {
                // Opens the gateway's admin page full-screen without a title. This entry has no
                // login check.
                val intent = Intent(this, CommonX5WebActivity::class.java).apply {
                    putExtra("url", "${HttpConfig.gatewayUrl}admin.html")
                    putExtra("isUseWebTitle", false) // 是否使用web的标题
                    putExtra("isHideTitle", true) // 是否隐藏标题
                    putExtra("isShowStatusBar", true)
                }
                ActivityNavigator.startActivityWithTransition(this, intent, view)
            }

            "video_meeting" -> {
                showToastRes(R.string.text_function_not_open)
                return false
            }
            "private_space" -> {
                if (!AppUtils.checkLoggedIn()) {
                    return false
                }
                presenter.openSpaceEntry(appTag, view)
            }

            "share_space" -> {
                if (!AppUtils.checkLoggedIn()) {
                    return false
                }
                // Three cases: the living room has never been opened (introduction screen); no
                // video conference is running in the foreground or background (scan screen, set to
                // jump to the living room afterwards); otherwise the living room opens directly.
                if (AppSettings.getIsLivingRoomAlreadyOpen() != true) {
                    launch<EncryptIntroductionActivity>()
                } else if (!AppSettings.getIsVideoConferenceRuning() && !AppSettings.getIsVideoConferenceRunningBackground()) {
                    launch<EncryptScanActivity>("is_jumpto_livingroom" to true)
                } else {
                    val intent = Intent(this, LivingRoomActivity::class.java)
                    Analytics.trackEntry(appTag)
                    ActivityNavigator.startActivityWithTransition(this, intent, view)
                }
            }

            "deposit" -> {//存证
                if (!AppUtils.checkLoggedIn()) {
                    return false
                }
                val intent = Intent(this, CopyrightDepositActivity::class.java)
                ActivityNavigator.startActivityWithTransition(this, intent, view)
            }

            "chain_key" -> {
                if (!AppUtils.checkLoggedIn()) {
                    return false
                }
                // Reads the status stored by queryAuthSuccess under "<userId>_authStatus". Only
                // the value "1" blocks with a toast. Any other value, including a missing one,
                // opens the chain-key manager.
                val isAuthentication = CommonConfigBiz.getInstance()
                    .getStringCommonConfig(AppUtils.getUserId() + "_" + "authStatus")
                if (isAuthentication == "1") {
                    showToast(getString(R.string.text_real_name_authentication))
                    return false
                } else {
                    val intent = Intent(this, ChainKeyManagerActivity::class.java)
                    ActivityNavigator.startActivityWithTransition(this, intent, view)
                }
            }

            "notebook" -> {
                if (!AppUtils.checkLoggedIn()) {
                    return false
                }
                val intent = Intent(this, NoteActivity::class.java)
                intent.putExtra("params_edit_note_permissions", true)
                Analytics.trackEntry(appTag)
                ActivityNavigator.startActivityWithTransition(this, intent, view)
            }

            "weather" -> {
                val intent = Intent(this, WeatherActivity::class.java)
                Analytics.trackEntry(appTag)
                ActivityNavigator.startActivityWithTransition(this, intent, view)
            }

            "calculator" -> {
                Analytics.trackEntry(appTag)
                val intent = Intent(this, CalculateActivity::class.java)
                ActivityNavigator.startActivityWithTransition(this, intent, view)
            }

            "wallet" -> {
                if (!AppUtils.checkLoggedIn()) {
                    return false
                }
                Analytics.trackEntry(appTag)
                val intent = Intent(this, MyWalletActivity::class.java)
                ActivityNavigator.startActivityWithTransition(this, intent, view)
            }

            "calendar" -> {
                Analytics.trackEntry(appTag)
                val intent = Intent(this, CalendarActivity::class.java)
                ActivityNavigator.startActivityWithTransition(this, intent, view)
            }

            "browser" -> {
                return false
            }
        }
        return true
    }

    /**
     * Logged in: reports navType 7, then opens MineActivity. Logged out: opens the login screen
     * for a result with request code 1, passing operation "login".
     */
    fun openUserCenter() {
        if (AppUtils.isUserLoggedIn(AppUtils.getUserId())) {
            val preferUserId = AppUtils.getUserId()
            if (!registrationId.isNullOrEmpty() && preferUserId.isNotEmpty() && deviceId.isNotEmpty()) {
                navType = 7
                navExtra = ""
                presenter.reportAppClick(preferUserId, deviceId, deviceId, registrationId!!, getString(R.string.user_center), navType, navExtra)
            }
            UIHelper.startActivity(this, MineActivity::class.java)
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
        } else {
            launchForResult<LoginDesignActivity>(1, "operation" to "login")
        }
    }

    /**
     * The avatar and the nickname both lead to openUserCenter.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.roundImageViewHeader, R.id.tvSystemManager -> {
                openUserCenter()
            }
        }
    }

    /**
     * Fills defaultBeans with the built-in entries. Entries 1, 5 and 7 of system_list are not
     * used, so the array needs at least 14 items. Each badge count is read from "<userId>_<entry
     * id>" with a default of 0, and the calendar entry also gets the current weekday and day. The
     * list is cleared first so repeated calls do not duplicate entries.
     */
    private fun loadDefaultAppList() {
        val weekdayAndDay = AppUtils.getWeekdayAndDay()
        defaultBeans.clear()
        val apps = resources.getStringArray(R.array.system_list)
        val userId = AppUtils.getUserId()
        defaultBeans.apply {
            add(SystemBean(apps[0], R.mipmap.icon_yingyongshangdian, "app_store", "1", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_1", 0))) // 应用商店
            add(SystemBean(apps[2], R.mipmap.icon_private_space, "private_space", "3", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_3", 0))) // 个人空间
            add(SystemBean(apps[3], R.mipmap.icon_share_space, "share_space", "4", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_4", 0))) // 加密分享空间
            add(SystemBean(apps[4], R.mipmap.icon_chain_key, "chain_key", "5", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_5", 0))) // 链钥管理
            add(SystemBean(apps[6], R.mipmap.icon_system_theme, "imcore_theme", "14", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_14", 0))) // 主题
            add(SystemBean(apps[8], R.mipmap.icon_calendar, "calendar", "8", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_8", 0), weekdayAndDay[0], weekdayAndDay[1])) // 日历
            add(SystemBean(apps[9], R.mipmap.icon_notebook, "notebook", "9", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_9", 0))) // 记事本
            add(SystemBean(apps[10], R.mipmap.icon_weather, "weather", "10", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_10", 0))) // 天气
            add(SystemBean(apps[11], R.mipmap.icon_calculator, "calculator", "11", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_11", 0))) // 计算器
            add(SystemBean(apps[12], R.mipmap.icon_system_wallet, "wallet", "12", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_12", 0))) // 我的钱包
            add(SystemBean(apps[13], R.mipmap.icon_system_empty, "imcore_empty", "13", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_13", 0))) // 识空
        }
    }

    /**
     * The same entries, tags and ids as loadDefaultAppList, but with theme icons. Theme switches
     * call one or the other, so the two lists must change together.
     */
    private fun loadThemeAppList() {
        val dateTemp = AppUtils.getWeekdayAndDay()
        defaultBeans.clear()
        val apps = resources.getStringArray(R.array.system_list)
        val userId = AppUtils.getUserId()
        defaultBeans.apply {
            add(SystemBean(apps[0], R.mipmap.icon_yingyongshangdian_theme2, "app_store", "1", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_1", 0))) // 应用商店
            add(SystemBean(apps[2], R.mipmap.icon_private_space_theme2, "private_space", "3", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_3", 0))) // 个人空间
            add(SystemBean(apps[3], R.mipmap.icon_share_space_theme2, "share_space", "4", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_4", 0)))
            add(SystemBean(apps[4], R.mipmap.icon_chain_key_theme2, "chain_key", "5", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_5", 0))) // 链钥管理
            add(SystemBean(apps[6], R.mipmap.icon_system_theme2, "imcore_theme", "14", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_14", 0))) // 主题
            add(SystemBean(apps[8], R.mipmap.icon_calendar_theme, "calendar", "8", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_8", 0), dateTemp[0], dateTemp[1])) // 日历
            add(SystemBean(apps[9], R.mipmap.icon_notebook_theme2, "notebook", "9", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_9", 0))) // 记事本
            add(SystemBean(apps[10], R.mipmap.icon_weather_theme2, "weather", "10", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_10", 0))) // 天气
            add(SystemBean(apps[11], R.mipmap.icon_calculator_theme2, "calculator", "11", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_11", 0))) // 计算器
            add(SystemBean(apps[12], R.mipmap.icon_system_wallet_theme2, "wallet", "12", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_12", 0))) // 我的钱包
            add(SystemBean(apps[13], R.mipmap.icon_system_empty_theme2, "imcore_empty", "13", CommonConfigBiz.getInstance().getIntCommonConfig("${userId}_13", 0))) // 识空
        }
    }

    /**
     * Rebuilds the grid as the built-in entries followed by the received user apps. Each user app
     * is marked non-system, and its badge is read from "<userId>_<moduleConfigId>". Example: user
     * "42" with moduleConfigId "7" reads key "42_7"; a null moduleConfigId reads "42_error".
     */
    override fun getAppList(list: MutableList<SystemBean>) {
        displayedBeans.clear()
        userBeans.clear()
        displayedBeans.addAll(defaultBeans)
        if (list.isNotEmpty()) {
            for (bean in list) {
                bean.isSystem = false
                bean.noRedNum = CommonConfigBiz.getInstance().getIntCommonConfig(AppUtils.getUserId() + "_" + (bean.moduleConfigId
                    ?: "error"), 0)
            }
            displayedBeans.addAll(list)
            userBeans.addAll(list)
        }
        systemAdapter.notifyDataSetChanged()
        // The launcher view is given the new item count separately from the adapter notification.
        launcherSystem.setItemCount(systemAdapter.itemCount)
    }

    /**
     * Only userBeans is changed here. The entry leaves displayedBeans the next time the grid is
     * rebuilt from defaultBeans and userBeans, as reloadTheme and getUserThemeSuc do.
     */
    override fun deleteUserAppSuc(item: SystemBean, iv: ImageView) {
        userBeans.remove(item)
    }

    /**
     * Builds the record sent after an upload finishes. The MD5 is computed from the file itself.
     * The file type is 1 for image, 2 for video and 3 for anything else.
     */
    private fun uploadTransferRecord(fileObject: TransferModel) {
        val bean = TransferReqBean()
        bean.fileName = fileObject.file.name
        bean.fileSize = fileObject.totalSize.toString()
        bean.md5 = FileUtils.getFileMd5(fileObject.file)
        val mimeType = FileUtils.getMimeType(fileObject.filePath)
        val fileType = when (FileHelper2.getFileType(mimeType, fileObject.filePath)) {
            "image" -> 1
            "video" -> 2
            else -> 3
        }
        bean.fileType = fileType
        bean.realName = fileObject.realName
        bean.parentId = fileObject.parentId
        bean.secretFolderId = fileObject.folderId
        bean.secretFolderName = fileObject.folderName
        // The suffix starts at the last dot and includes it: "a.b.jpg" gives ".jpg". A name
        // without a dot gives "".
        if (fileObject.file?.name?.contains(".") == true) {
            bean.suffixName = fileObject.file?.name?.substring(fileObject.file.name.lastIndexOf("."))
        } else {
            bean.suffixName = ""
        }
        bean.urlAddress = fileObject.url
        bean.userId = fileObject.userId
        presenter.uploadFileRecord(bean, fileObject)
    }

    /**
     * Set by the active-code and handshake callbacks and read by openAnnouncement.
     */
    private var useAliYunServer = true

    /**
     * Dispatches app-wide messages by their what code. Only the 10120 branch parses JSON, which is
     * where JSONException can come from.
     */
    @Throws(JSONException::class)
    override fun onMessageEvent(event: Message) {
        when (event.what) {
            // Always stores the count. On screen, only entries not already showing a badge get the
            // new number, so an entry already showing one keeps its old number until the list is
            // rebuilt.
            700 -> { // 设置每个app消息数
                val data = event.data
                val id = data.getString("id") ?: ""
                val num = data.getInt("num", 0)
                AppUtils.putUserConfig(id, num)
                for (bean in displayedBeans) {
                    if (bean.moduleConfigId == id && !bean.isShowMessage) {
                        bean.isShowMessage = true
                        bean.noRedNum = num
                        systemAdapter.notifyDataSetChanged()
                    }
                }
            }

            10118 -> {
                val data = event.data
                val shareSpaceId = data.getString("space_id") ?: ""
                val opCode = data.getInt("code")
                presenter.handleSpaceAction(shareSpaceId, opCode)
            }

            10119 -> {
                presenter?.refreshSpaces()
            }

            // Upload result. Code 0 marks the model finished, takes "url" from the JSON data when
            // present and then uploads the record. Code -1 without data marks it as waiting and
            // saves it. Code -6 without data pauses all uploads when "<userId>_wifi_load" is on
            // (the default is true) and otherwise resumes waiting tasks. Any other code is
            // ignored.
            10120 -> {
                val data = event.data
                val model = data.getParcelable<TransferModel>("model")
                val code = data.getInt("code")
                val result = data.getString("data")
                if (model != null) {
                    if (code == 0) {
                        model.file = File(model.filePath)
                        model.status = FileResumeBiz.SAVE_FINISH
                        model.date = System.currentTimeMillis()
                        if (result != null) {
                            val json = JSONObject(result)
                            if (!json.isNull("url")) {
                                model.url = json.getString("url")
                            }
                        }
                        uploadTransferRecord(model)
                    } else if (-1 == code && result == null) {
                        model.status = FileResumeBiz.WAITING_LOADING
                        saveTransferModel(model)
                    } else if (-6 == code && result == null) {
                        val wifiLoad = CommonConfigBiz.getInstance().getBooleanCommonConfig(AppUtils.getUserId() + "_wifi_load", true)
                        if (!wifiLoad) {
                            uploadService?.uploadBinder?.resumeWaitingTasks()
                        } else {
                            uploadService?.uploadBinder?.pauseAll()
                        }
                    }
                }
            }

            // The registration id is taken from AppSettings here, not from JPush. The device id is
            // read again if empty, and the report is sent only when all three ids are present.
            10126 -> {
                registrationId = AppSettings.getRegisterId()
                if (deviceId.isEmpty()) {
                    deviceId = AppUtils.getDeviceIdentifier(this.applicationContext)
                }
                if (!registrationId.isNullOrEmpty() && AppUtils.getUserId().isNotEmpty() && deviceId.isNotEmpty()) {
                    presenter.reportDeviceInfo(registrationId!!, deviceId, Build.MODEL, Build.VERSION.RELEASE)
                }
            }

            10127 -> {
                (event.obj as? String)?.let { presenter.handlePushContent(it) }
            }

            10132 -> {
                if (AppUtils.getUserId().isNotEmpty()) {
                    if (BaseApplication.getContext().isNeedTriggerDelay) {
                        presenter.refreshSearchTip()
                    }
                }
            }

            10139 -> { // 登陆失效通知
                loginExpire()
            }

            // The "model" extra is cast to Progress without a check, so the sender must always put
            // a Progress under that key.
            10140 -> {
                if (event.data != null) {
                    val progress = event.data?.getSerializable("model") as Progress
                    AppUtils.handleDownloadProgress(progress, event.data?.getString("type"))
                }
            }

            12136 -> {
                applyWallpaper()
            }

            12144 -> { // 钱包密码错误锁定
                showToast(getString(R.string.text_pay_password_locked))
            }

            12321 -> {
                viewFriendNotice.visibility = View.GONE
            }

            // A fileId of "10700" goes to the error-code handler. Any other value requests access
            // for the given id.
            13122 -> {
                val id = event.data.getString("id") ?: ""
                val fileId = event.data.getString("fileId") ?: ""
                handleFileNotice(id, fileId)
            }

            13125 -> {
                openShareSpace()
            }

            // Reports device status 2, compared with the 1 or 0 that onResume and the login
            // callback send.
            13130 -> {
                if (deviceId.isNotEmpty()) {
                    if (!registrationId.isNullOrEmpty()) {
                        presenter.updateDeviceStatus(deviceId, registrationId!!, 2)
                    }
                }
            }

            // Refresh after a login-state change. The theme is reset to 1 and the wallpaper to 5
            // either way. When no user is logged in, the wallpaper image, the built-in icons and
            // the gift bag are also reset before the grid is refreshed.
            100000 -> {
                PersonalCenterView.refreshUserInfo(this)
                notificationFragment?.refreshData()
                AppUtils.putUserConfig("system_theme", 1)
                AppUtils.putUserConfig("system_wallpaper", 5)
                if (!AppUtils.isUserLoggedIn(AppUtils.getUserId())) {
                    ivSystemBg.setImageResource(R.mipmap.system_wallpaper5)
                    loadThemeAppList()
                    PersonalCenterView.updateGiftBag(null)
                }
                refreshLauncherView()
                launcherSystem.setItemCount(systemAdapter.itemCount)
            }

            101010 -> {
                presenter?.loadWareHouseStatus()
            }

            112233 -> {
                PersonalCenterView.refreshUserInfo(this)
                ImageLoadUtils.loadBitmap(AppUtils.getHeadPic(), roundImageViewHeader, R.mipmap.icon_head_pic)
            }

            // Game data comes either from a GamePlayService parcelable, where the user id and
            // device identifier are taken locally, or from separate string extras.
            131331 -> {
                val data = event.data
                val gameBean = data.getParcelable<GamePlayService>("gameBean")
                val imei: String?
                val gameCode: String?
                val gameId: String?
                val userId: String?
                val areaId: String?
                if (gameBean != null) {
                    userId = AppUtils.getUserId()
                    imei = AppUtils.getDeviceIdentifier(this)
                    gameCode = gameBean.gameCode
                    gameId = gameBean.gameId
                    areaId = gameBean.areaId
                } else {
                    userId = data.getString("user_id")
                    imei = data.getString("imei")
                    gameCode = data.getString("game_code")
                    gameId = data.getString("game_id")
                    areaId = data.getString("subarea_id")
                }
                presenter.startGamePlay(gameId, userId, imei, gameCode, areaId)
            }

            131332 -> {
                applyWallpaper()
                reloadTheme()
            }

            131333 -> {
                if (pullScrollView.isTwoViewShowing()) {
                    pullScrollView.closeTwoView()
                }
            }

            // The text "closeGiftBag" dismisses the gift-bag notice. Any other object must be a
            // String and goes to the presenter. 131335 additionally triggers the second page's
            // action.
            131334, 131335 -> {
                if (event.obj == "closeGiftBag") {
                    giftBagDialog?.skipSysNotice()
                } else {
                    presenter.handleGiftBagAction(event.obj as String)
                }
                if (event.what == 131335) {
                    pullScrollView?.onTwoViewAction()
                }
            }

            131337 -> {
                if (event.obj != null) {
                    presenter.handleScanResult(event.obj as String)
                }
            }

            11223344 -> { // 修改昵称
                val nickname = AppUtils.getNickname()
                tvSystemManager.text = nickname
                tvSystemManager.visibility = View.VISIBLE
                PersonalCenterView.refreshUserInfo(this@SystemActivity)
            }

            // Adds the device id as "imei" to the visitor and space ids, sends the map to the
            // presenter and drops it.
            12213215 -> {
                val data = event.data
                statParams = mutableMapOf("visitorUid" to data.getString("visitorUid"), "spaceId" to data.getString("space_id"))
                if (statParams != null) {
                    statParams!!["imei"] = deviceId
                    presenter.handleVisitorRequest(statParams!!)
                    statParams = null
                }
            }
        }
    }

    private fun handleFileNotice(id: String, fileId: String) {
        if (fileId == "10700") {
            presenter.handleErrorCode(fileId)
        } else {
            presenter.requestFileAccess(id)
        }
    }

    /**
     * Set once the service connects. Until then every use goes through a null-safe call, so early
     * pause and resume requests do nothing.
     */
    private var uploadService: ImcoreUploadService? = null
    /**
     * Result of the last bindService call. onDestroy unbinds only when it is true.
     */
    private var isServiceBound: Boolean? = false
    /**
     * Each time the connection is established, uploads left waiting are resumed.
     */
    private val uploadConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            uploadService = (service as ImcoreUploadService.UploadServiceBinder).getService()
            uploadService?.uploadBinder?.resumeWaitingTasks()
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    override fun getUnReadRequestSuccess(num: Int) {
        viewFriendNotice.visibility = if (num > 0) View.VISIBLE else View.GONE
    }

    override fun getNotifySuccess(flag: Boolean) {
        viewMessageNotice.visibility = if (flag) View.VISIBLE else View.GONE
    }

    private var netBarTitle: String? = null

    override fun createViewInterface(): IBaseView {
        return this
    }

    /**
     * 重置滚动
     */
    fun resetScroll() {
        pullScrollView.closeTwoView()
        giftBagDialog?.skipSysNotice()
    }

    override fun onCameraPermissionGranted() {
        launch<ZXingScanActivity>()
    }

    fun requestCameraPermission() {
        requestPermission(Manifest.permission.CAMERA)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getFirstRechargeSuc(result: GiftBagInfoBean?) {
        PersonalCenterView.updateGiftBag(result)
    }

    override fun showErrorInfo(msg: String, code: Int) {
        showToast(msg)
    }

    /**
     * Back is handled in order: swallowed while a popup shows or the gift-bag queue is not empty;
     * closes the second page; leaves delete mode; otherwise double-press to exit. Example: a press
     * at 10 000 ms shows the toast, a press at 11 500 ms (1500 ms later) finishes, and a press at
     * 12 100 ms (2100 ms later) shows the toast again and restarts the timer. Each first press
     * also stores the window size under touchBarTop and touchBarLeft.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (bottomPopup?.isShowing == true || dialogPopup?.isShowing == true) {
                    return true
                }
                if (giftBagDialog?.isPopupQueueEmpty == false) {
                    return true
                }
                if (pullScrollView.isTwoViewShowing()) {
                    pullScrollView.closeTwoView()
                    return true
                }
                if (isDeleteMode) {
                    for (bean in displayedBeans) {
                        if (!bean.isSystem) {
                            bean.isDelete = false
                        }
                    }
                    isDeleteMode = false
                    systemAdapter.notifyDataSetChanged()
                    return true
                }
                systemAdapter.notifyDataSetChanged()
                if (System.currentTimeMillis() - lastExitClickTime > 2000) {
                    ToastUtil.showStyledToast(this@SystemActivity, getString(R.string.text_exit_fenghe))
                    lastExitClickTime = System.currentTimeMillis()
                    CommonConfigBiz.getInstance().putCommonConfig("touchBarTop", YWConstant.windownHeight)
                    CommonConfigBiz.getInstance().putCommonConfig("touchBarLeft", YWConstant.windownWidth)
                } else {
                    finish()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Refreshes spaces and reports device status 1 in the main process (0 otherwise), then clears
     * the last navigation and leaves delete mode. Logged-in users get their messages, unread
     * counts and profile refreshed.
     */
    override fun onResume() {
        super.onResume()
        presenter?.refreshSpaces()
        if (registrationId.isNullOrEmpty()) {
            registrationId = JPushInterface.getRegistrationID(this.applicationContext)
        }
        if (deviceId.isNotEmpty() && registrationId.isNullOrEmpty().not()) {
            presenter.updateDeviceStatus(deviceId, registrationId!!, if (isMainProcess()) 1 else 0)
        }
        navType = -1
        navExtra = ""
        if (isDeleteMode) {
            for (bean in displayedBeans) {
                if (!bean.isSystem) {
                    bean.isDelete = false
                }
            }
            isDeleteMode = false
            systemAdapter.notifyDataSetChanged()
        }
        if (AppUtils.isUserLoggedIn(AppUtils.getUserId())) {
            presenter.refreshMessages()
            presenter.refreshUnread()
            PersonalCenterView.refreshUserInfo(this@SystemActivity)
            notificationFragment?.refreshData()
        }
        // onResumeRefresh is skipped while the update popup is showing, or once after the APK
        // download dialog was opened.
        if (checkVersionPopu == null || !checkVersionPopu!!.isShowing) {
            if (!skipOnResume) {
                presenter.onResumeRefresh()
            }
        }
        if (AppUtils.getUserId().isNotEmpty()) {
            presenter?.loadSpaceStatus()
        }
        skipOnResume = false
    }

    /**
     * Does not call super, so no view or fragment state is written into outState.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle?) {
    }

    /**
     * Re-reads notification extras and refreshes the launcher for the new intent. Type 99 clears
     * the recorded navigation. Type 98 closes the second page and refreshes the search tip for a
     * logged-in user. Type 1000 clears the application's delayed-trigger flag. Any other type,
     * including the default 0, does nothing more.
     */
    override fun onNewIntent(intent: Intent?) {
        handleNotificationExtras(intent?.extras)
        refreshLauncherView()
        when (intent?.getIntExtra("type", 0)) {
            99 -> {
                navType = -1
                navExtra = ""
            }

            98 -> {
                if (pullScrollView.isTwoViewShowing()) {
                    pullScrollView.closeTwoView()
                }
                if (AppUtils.getUserId().isNotEmpty()) {
                    presenter.refreshSearchTip()
                }
            }

            1000 -> {
                val application = BaseApplication.getContext()
                application.isNeedTriggerDelay = false
            }
        }
    }

    /**
     * Logged out: shows only the built-in entries and the default avatar, and makes the
     * second-page container clickable and focusable. Logged in: binds the upload service, shows
     * the nickname and avatar, and starts key setup. A main device loads user info and starts the
     * socket service straight away. For other devices, getAndInitPublicKeySuc decides later.
     */
    private fun refreshLauncherView() {
        if (pullScrollView.isTwoViewShowing()) {
            pullScrollView.closeTwoView()
        }
        if (AppUtils.getUserId().isEmpty()) {
            displayedBeans.clear()
            displayedBeans.addAll(defaultBeans)
            systemAdapter.notifyDataSetChanged()
            launcherSystem.setItemCount(systemAdapter.itemCount)
            tvSystemManager.text = getString(R.string.text_login_register)
            tvSystemManager.visibility = View.GONE
            roundImageViewHeader.visibility = View.VISIBLE
            layoutChainNotify.visibility = View.GONE
            layoutSecondFloorContainer.apply {
                isClickable = true
                isFocusable = true
                isFocusableInTouchMode = true
            }
            roundImageViewHeader.setImageResource(R.mipmap.icon_head_pic)
        } else {
            isServiceBound = bindService(Intent(this, ImcoreUploadService::class.java), uploadConnection, Context.BIND_AUTO_CREATE)

            val nickname = AppUtils.getNickname()
            val headerPic = AppUtils.getHeadPic()
            tvSystemManager.text = nickname
            tvSystemManager.visibility = View.VISIBLE
            ImageLoadUtils.loadBitmap(headerPic, roundImageViewHeader, R.mipmap.icon_head_pic)
            roundImageViewHeader.visibility = View.VISIBLE
            layoutChainNotify.visibility = View.VISIBLE
            layoutSecondFloorContainer.apply {
                isClickable = false
                isFocusable = false
                isFocusableInTouchMode = false
            }

            // Without a ready key, and only with storage permission, the RSA data is synchronised
            // first. The public key is loaded on both branches.
            if (!SecretStore.isKeyReady() && hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EncryptStorageUtils.synchronizeRsa()
                loadPublicKey()
            } else {
                loadPublicKey()
            }

            if (AppSettings.getMIsMainEquipment2()) { // 是主设备，直接启动
                presenter?.loadUserInfo()
                startSocketService()
            }
            presenter?.loadUserTheme()
            presenter?.loadGiftBag()
            presenter?.loadWareHouseStatus()
            presenter?.loadNotifications()
            presenter?.loadUnreadRequests()
            checkHomeRouting()
        }
        // Called in both the logged-in and logged-out states.
        presenter?.onLauncherRefreshed()
    }

    /**
     * Reloads the user's spaces only when a user is logged in and the top activity's name contains
     * "SystemActivity".
     */
    private fun checkHomeRouting() {
        if (AppUtils.getUserId().isNotEmpty()) {
            val name = AppUtils.getTopActivityName(this)
            if (name != null && name.contains("SystemActivity")) {
                presenter.reloadMySpaces()
            }
        }
    }

    fun startSocketService() {
        val intent = Intent(this.applicationContext, ImcoreSocketService::class.java)
        // From Android O on, the service is started as a foreground service, which then has to
        // call startForeground within the platform's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(intent)
        } else {
            this.startService(intent)
        }
    }

    /**
     * A non-blank stored key goes to the presenter, whose success and failure callbacks both end
     * in reportRegistrationId. A blank or missing key reports the registration id directly.
     */
    private fun loadPublicKey() {
        val publicKey = SecretStore.getRsaPublicKey()
        if (!publicKey.isNullOrBlank()) {
            presenter?.getAndInitPublicKey(publicKey)
        } else {
            reportRegistrationId()
        }
    }

    /**
     * Stores the content view's height each time the window gains focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        if (hasFocus) {
            val content = window.decorView.findViewById<View>(android.R.id.content)
            AppSettings.setContentHeight(content.height)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // super.onDestroy runs first. A duplicate instance then stops, because it never registered
        // the receiver and unregistering would throw.
        if (droppedDuplicate) return
        unregisterReceiver(encryptSystemReceiver)
        if (isServiceBound == true) {
            unbindService(uploadConnection)
        }
    }

    /**
     * Only records and reports navType 1 with "2" for the share space. It does not open anything.
     */
    private fun openShareSpace() {
        val userId = AppUtils.getUserId()
        if (registrationId?.isNotEmpty() == true && userId.isNotEmpty() && deviceId.isNotEmpty()) {
            navType = 1
            navExtra = "2"
            presenter.reportAppClick(userId, deviceId, deviceId, registrationId!!, getString(R.string.text_share_space), navType, navExtra)
        }
    }

    /**
     * Appends "&code=" and the code to the entry's verticalUrl, so a URL ending in "?a=1" becomes
     * "?a=1&code=<code>". It then reports navType 2 with the entry's id. A null code does nothing.
     */
    override fun getCodeSuc(code: String?, systemBean: SystemBean?, view: View?) {
        if (code != null) {
            val intent = Intent(this, CommonX5WebActivity::class.java).apply {
                putExtra("url", systemBean?.verticalUrl + "&code=" + code)
                putExtra("isHideTitle", false) // 显示标题
                putExtra("isUseWebTitle", true) // 用web标题
                putExtra("isShowStatusBar", true) // 显示状态栏
            }
            ActivityNavigator.startActivityWithTransition(this, intent, view)
            navType = 2
            navExtra = systemBean?.id ?: ""
            presenter.reportAppClick(AppUtils.getUserId(), deviceId, deviceId, registrationId!!, systemBean?.appName
                ?: "", navType, navExtra)
        }
    }

    /**
     * Stores the main-device flags returned with the key. A non-main device loads space data while
     * a video conference is running, and otherwise starts the socket service. The registration id
     * is reported in every case.
     */
    override fun getAndInitPublicKeySuc(myPublicKey: String, publicKey: String, isMainEquipment: Boolean, isAuthorLivingRoom: Boolean, deviceName: String?) {
        AppSettings.setMIsMainEquipment(isMainEquipment)
        AppSettings.setMIsAuthorLivingRoom(isAuthorLivingRoom)
        AppSettings.setMainEquipmentDeviceName(deviceName)
        if (!AppSettings.getMIsMainEquipment2()) { // 不是主设备
            if (AppSettings.getIsVideoConferenceRuning()) {
                presenter.loadSpaceData()
            } else {
                startSocketService()
            }
        }
        reportRegistrationId()
    }

    override fun getAndInitPublicKeyFailed() {
        reportRegistrationId()
    }

    override fun getMySpaceIdListFailed() {
        startSocketService()
    }

    /**
     * A null or empty list marks the space list as empty, loads user info and starts the socket
     * service. Otherwise the flag is written and the service started from a coroutine.
     */
    override fun getMySpaceIdListSuc(spaceIdList: List<String>?) {
        if (spaceIdList.isNullOrEmpty()) {
            AppSettings.setSpaceListEmpty(true)
            presenter.loadUserInfo()
            startSocketService()
        } else {
            GlobalScope.launch {
                AppSettings.setSpaceListEmpty(spaceIdList.isEmpty())
                startSocketService()
            }
        }
    }

    /**
     * Both active-code success callbacks open the announcement page with the returned code.
     */
    override fun getAliYunActiveCodeSuc(code: String?) {
        openAnnouncement(code)
    }

    /**
     * Active-code failure and Aliyun handshake failure both clear useAliYunServer and hand over to
     * presenter.onActiveCodeFailed.
     */
    override fun getAliYunActiveCodeFailed() {
        useAliYunServer = false
        presenter?.onActiveCodeFailed()
    }

    override fun getZhenYunActiveCodeSuc(code: String?) {
        openAnnouncement(code)
    }

    override fun getAliYunHandShakeSuc(code: String?) {
        useAliYunServer = true
        presenter?.onAliYunHandShake()
    }

    override fun getAliYunHandShakeFailed() {
        useAliYunServer = false
        presenter?.onActiveCodeFailed()
    }

    override fun getZhenYunHandShakeSuc(code: String?) {
        useAliYunServer = false
        presenter?.onZhenYunHandShake()
    }

    /**
     * Request code 30000 comes from PlayGameActivity, started in insertIsPlayingGameSuc. The game
     * exit is passed to the presenter, the net bar opens with the exit result, and navType 3 is
     * reported. Request code 10137 opens the gift-bag task screen. Only RESULT_OK is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 30000 && data != null) { // 从PlayGameActivity返回
                val startPlayResponse = data.getParcelableExtra<StartPlayResponse>("model")
                if (startPlayResponse.userGamePlay != null) {
                    presenter.onGameExit(startPlayResponse.userGamePlay!!)
                }
                launch<ItBarActivity>("type" to startPlayResponse.exitResult)
                navType = 3
                navExtra = ""
                presenter.reportAppClick(AppUtils.getUserId(), deviceId, deviceId, registrationId!!, getString(R.string.text_cloud_internet), navType, navExtra)
            } else if (requestCode == 10137) {
                launch<GiftBagTaskActivity>()
            }
        }
    }

    /**
     * Ignores a null result, a versionCode of 15 or less, and any result arriving while the popup
     * is already showing. The popup is built 500 ms later on tvSystemManager's queue. Confirming
     * with a non-empty URL stores the URL and the "download_apk" type, then requests storage
     * permission.
     */
    override fun checkVersionSuc(b: VersionCheckBean?) {
        if (b == null) return
        if (b.versionCode <= 15) return
        if (checkVersionPopu?.isShowing == true) return
        tvSystemManager?.postDelayed({
            checkVersionPopu = VersionUpdatePopup(this@SystemActivity, true, b, object : VersionUpdatePopup.OnUpdateConfirmListener {
                override fun onConfirm(url: String?) {
                    if (!TextUtils.isEmpty(url)) {
                        appVersionUrl = url
                        operationType = "download_apk"
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                }
            })
        }, 500)
    }

    /**
     * Continues a confirmed update: dismisses the popup, marks the next onResume to be skipped and
     * shows the APK download dialog for the stored URL.
     */
    override fun initWindow() {
        val url = appVersionUrl
        if (url != null && "download_apk" == operationType) {
            checkVersionPopu?.dismiss()
            skipOnResume = true // 防止刷新
            ApkDownloadDialog(this@SystemActivity, url).show()
        }
    }

    /**
     * A null or empty code is ignored. Otherwise AppUtils is reset and the maintenance
     * announcement opens full-screen with isSystemMaintenance set to 1.
     */
    private fun openAnnouncement(code: String?) {
        if (code != null && code.isNotEmpty()) {
            AppUtils.reset()
            launch<CommonX5WebActivity>(
                "url" to (if (useAliYunServer) "${HttpConfig.gatewayUrl}upgrade/page/toAnnouncement?code=$code" else "${HttpConfig.gatewayUrl}upgrade/page/toAnnouncement?code=$code"),
                "isUseWebTitle" to false,
                "isHideTitle" to true,
                "isShowStatusBar" to false,
                "isSystemMaintenance" to 1
            )
        }
    }

    /**
     * Without a game in progress, the net bar opens. With one, PlayGameActivity opens for result
     * 30000 and onActivityResult handles its return.
     */
    override fun insertIsPlayingGameSuc(gameBean: GameBean?, view: View) {
        Analytics.trackEntry("yunwangba")
        if (gameBean == null) {
            ActivityNavigator.startActivityWithTransition(this, Intent(this, ItBarActivity::class.java), view)
        } else {
            launchForResult<PlayGameActivity>(30000, "model" to AppUtils.parseStartPlayResponse(gameBean), "game_data_loading_finish" to true)
        }
    }

    // 同意用户协议并判断是否进入云网吧
    override fun agreeProtocolSuc(view: View) {
        // Same key that the item click reads, "<userId>_yunwanbaprotocol", so later taps skip the
        // protocol check.
        CommonConfigBiz.getInstance().putCommonConfig(AppUtils.getUserId() + "_" + "yunwanbaprotocol", true)
        loginAndOpenYunwangba(view)
    }

    // 判断登录用户是否同意了用户协议
    override fun judgeProtocolSuc(protocol: Int, view: View) {
        // The first dialog callback opens the agreement text and the second asks the presenter to
        // record acceptance. Any value other than 0 counts as agreed and is stored before opening.
        if (protocol == 0) { // 未同意使用协议
            AgreementDialog().show(this, getString(R.string.warm_tips), getString(R.string.agreement_tips), getString(R.string.agreement_service_tips), getString(R.string.disagree), getString(R.string.agree_and_continue), {
                launch<UserServicesAgreementActivity>()
            }, {
                presenter?.showAgreementAccepted(view)
            })
        } else { //登陆云网吧
            CommonConfigBiz.getInstance().putCommonConfig(AppUtils.getUserId() + "_" + "yunwanbaprotocol", true)
            loginAndOpenYunwangba(view)
        }
    }

    /**
     * 开始登录并打开云网吧
     */
    private fun loginAndOpenYunwangba(view: View) {
        // Does nothing, with no message, when the registration id, the user id or the device id is
        // missing.
        if (registrationId.isNullOrEmpty().not()
            && AppUtils.getUserId().isNotEmpty()
            && deviceId.isNotEmpty()) {
            presenter?.openYunwangba(deviceId, registrationId, netBarTitle, view)
        }
    }

    /**
     * Stored under "<userId>_authStatus", the key handleAppTag reads for the chain-key entry.
     */
    override fun queryAuthSuccess(type: String?) {
        CommonConfigBiz.getInstance().putCommonConfig(AppUtils.getUserId() + "_" + "authStatus", type)
    }

    /**
     * Upload success and failure only change the status and save it through FileResumeBiz.update.
     */
    override fun uploadFileSuc(fileObject: TransferModel?) {
        fileObject?.status = FileResumeBiz.SAVE_FINISH
        saveTransferModel(fileObject ?: TransferModel())
    }

    override fun uploadFileError(fileObject: TransferModel?) {
        fileObject?.status = FileResumeBiz.LOADING_FAILED
        saveTransferModel(fileObject ?: TransferModel())
    }

    // 保存上传进度信息
    private fun saveTransferModel(model: TransferModel) {
        FileResumeBiz.getInstance().update(model)
    }

    /**
     * Forwards deletion success as app-wide message 131336.
     */
    override fun deleteNotificationSuc() {
        postMessage(131336)
    }

    override fun getTaskSuc(bean: TaskPopBean?) {
        giftBagDialog = TaskPopManager(this, bean)
    }

    override fun getUserInfoSuccess(result: UserResponse) {
        PersonalCenterView.updateVipState(result)
    }

    /**
     * Status 2 opens the screen for the tag; with status 2, tags other than private_space and
     * imcore_empty open nothing. Any other status opens the activation screen with that status.
     */
    override fun getWareHouseStatusSuc(status: Int, tag: String, view: View) {
        if (status == 2) {
            var intent: Intent? = null
            when (tag) {
                "private_space" -> {
                    intent = Intent(this, WareHouseActivity::class.java)
                }
                "imcore_empty" -> {
                    intent = Intent(this, EmptySearchActivity::class.java)
                }
            }
            if (intent != null) {
                Analytics.trackEntry(tag)
                ActivityNavigator.startActivityWithTransition(this, intent, view)
            }
        } else {
            launch<WareHouseActivationActivity>("type" to status)
        }
    }

    /**
     * themeType 0 or 1 uses the theme icons and 2 the default icons; any other type keeps the
     * current built-in list and does not rebuild the grid. backdropType 0 means wallpaper 5, and
     * other values are looked up in the icon map. A stored theme of 0 is saved as 1 so that both
     * read as the same theme later.
     */
    override fun getUserThemeSuc(bean: SystembgBean?) {
        if (bean != null) {
            when (bean.themeType) {
                1, 0 -> {
                    loadThemeAppList()
                }

                2 -> {
                    loadDefaultAppList()
                }
            }
            if (bean.backdropType == 0) {
                ivSystemBg.setImageResource(R.mipmap.system_wallpaper5)
            } else {
                val iconCode = FileHelper2.getIconMap()
                val resourceId: Int? = iconCode.get(bean.backdropType.toString())
                ivSystemBg.setImageResource(resourceId!!)
            }
            if (bean.themeType == 1 || bean.themeType == 0 || bean.themeType == 2) {
                displayedBeans.clear()
                displayedBeans.addAll(defaultBeans)
                displayedBeans.addAll(userBeans)
                systemAdapter.notifyDataSetChanged()
            }
            if (bean.themeType == 0) {
                AppUtils.putUserConfig("system_theme", 1)
            } else {
                AppUtils.putUserConfig("system_theme", bean.themeType)
            }
            if (bean.backdropType == 0) {
                AppUtils.putUserConfig("system_wallpaper", 5)
            } else {
                AppUtils.putUserConfig("system_wallpaper", bean.backdropType)
            }
        }
    }

    /**
     * Reads "<userId>_system_wallpaper", defaulting to 5. Any value above 18 falls back to 5, so
     * 20 gives 5 and 7 stays 7.
     */
    private fun applyWallpaper() {
        val wallpaper = CommonConfigBiz.getInstance().getIntCommonConfig(AppUtils.getUserId() + "_system_wallpaper", 5)
        val index = if (wallpaper > 18) 5 else wallpaper
        val resourceId: Int? = FileHelper2.getIconMap().get(index.toString())
        ivSystemBg.setImageResource(resourceId!!)
    }

    /**
     * A stored theme of 0 or 1 (1 is the default) uses the theme icons. Any other value uses the
     * default icons.
     */
    private fun applyThemeFromConfig() {
        val theme = CommonConfigBiz.getInstance().getIntCommonConfig(AppUtils.getUserId() + "_system_theme", 1)
        if (theme != 1 && theme != 0) {
            loadDefaultAppList()
        } else {
            loadThemeAppList()
        }
    }

    /**
     * Rebuilds the built-in entries for the stored theme, then puts the user apps back after them.
     */
    private fun reloadTheme() {
        applyThemeFromConfig()
        displayedBeans.clear()
        displayedBeans.addAll(defaultBeans)
        displayedBeans.addAll(userBeans)
        systemAdapter.notifyDataSetChanged()
    }

    /**
     * Reads "notication_msg_type" (the key as it is stored). A missing or negative type does
     * nothing. 2 opens friend requests. 1 opens the scan screen when no conference is running and
     * the space detail otherwise. 3 opens the web activity. All extras are forwarded unchanged to
     * the chosen screen.
     */
    private fun handleNotificationExtras(extras: Bundle?) {
        val typeInt = extras?.getInt("notication_msg_type", -1)
        if (typeInt == null || typeInt < 0) return
        val jumpClazz: Class<*>? = when (typeInt) {
            2 -> { // 好友请求
                FriendRequestActivity::class.java
            }
            1 -> {
                if (!AppSettings.getIsVideoConferenceRuning() && !AppSettings.getIsVideoConferenceRunningBackground()) {
                    EncryptScanActivity::class.java
                } else {
                    NewSpaceDetailActivity::class.java
                }
            }
            3 -> {
                CommonX5WebActivity::class.java
            }
            else -> {
                null
            }
        }
        if (jumpClazz != null) {
            val intent = Intent(this, jumpClazz)
            intent.putExtras(extras)//带上参数
            startActivity(intent)
        }
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun getFeatureFlag(): Byte {
        return 3
    }

    /**
     * A change of main device reloads the public key, so the main-device flags are refreshed
     * through getAndInitPublicKeySuc.
     */
    inner class EncryptSystemReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                SystemAction.CHANGE_MASTER_DEVICE_SUC.value -> {
                    loadPublicKey()//重新获取加密key
                }
            }
        }
    }

    /**
     * 桌面铺满到状态栏下面，状态栏透明；lightStatusBar 为 true 时状态栏图标用深色
     */
    private fun setupStatusBar(lightStatusBar: Boolean) {
        // statusBarColor needs API 21. The light-icon flag is added only on API 23 and above,
        // where it exists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
    }

    /**
     * 登录失效：清掉本地登录信息，回到未登录的桌面
     */
    private fun loginExpire() {
        // Already logged out: nothing to do, so repeated expiry messages log out only once.
        if (!AppUtils.isUserLoggedIn(AppUtils.getUserId())) {
            return
        }
        PersonalCenterView.logout(this)
    }
}
