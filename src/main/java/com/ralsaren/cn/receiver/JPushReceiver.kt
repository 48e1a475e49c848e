/*
 * Turns push-service broadcasts into in-app reactions, and the receiver itself keeps no fields
 * between broadcasts. onReceive branches on the intent action: a registration broadcast stores the
 * registration id and posts a code, a custom-message broadcast goes to handleExtraMessage, and
 * every other action is only logged. handleExtraMessage unwraps a JSON payload nested three levels
 * deep and reads its fields. It then drops messages meant for another user or arriving over the
 * game screen. Finally it branches on msgType to post codes through postMessage, start dialog
 * activities, show a floating window or raise system notifications, using the bundle and
 * notification helpers at the bottom.
 */
package com.ralsaren.cn.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.base.library.application.BaseApplication
import com.base.library.util.ActivityTask
import com.base.library.util.Logger
import com.base.library.util.NotificationHelper
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.NotificationItemBean
import com.ralsaren.cn.config.ConfigManager
import com.ralsaren.cn.common.NotificationFloatWindow
import com.ralsaren.cn.extend.*
import com.ralsaren.cn.ui.home.receiver.NotificationReceiver
import com.ralsaren.cn.ui.setting.CommonActivityDialog
import com.ralsaren.cn.ui.setting.MessageAnimActivityDialog
import com.ralsaren.cn.ui.setting.NotificationItemActivity
import com.ralsaren.cn.ui.space.CommonDialogActivity
import com.ralsaren.cn.ui.space.NewSpaceDetailActivity
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.utils.store.SpaceStore
import org.json.JSONException
import org.json.JSONObject

class JPushReceiver : BroadcastReceiver() {

    /**
     * Returns null both when the key is absent and when reading it throws, so callers cannot tell
     * the two apart. The exception is printed, not rethrown, so one unreadable field does not
     * abort the whole message.
     */
    private fun stringOf(obj: JSONObject, key: String): String? {
        return try {
            if (obj.has(key)) obj.getString(key) else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Same contract as stringOf for ints; callers such as msgType and moduleType turn the null
     * into 0 with the elvis operator.
     */
    private fun intOf(obj: JSONObject, key: String): Int? {
        return try {
            if (obj.has(key)) obj.getInt(key) else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Same contract for longs; its only caller is pictureTime, which stays nullable and is passed
     * as-is into the dialog intent.
     */
    private fun longOf(obj: JSONObject, key: String): Long? {
        return try {
            if (obj.has(key)) obj.getLong(key) else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A null intent, or an intent without extras, ends the call before anything is logged.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        // Any exception thrown by the branches below is caught by the empty handler at the end, so
        // the broadcast finishes without further output.
        try {
            val bundle = intent.extras ?: return
            val action = intent.action
            // The extras dump is built before the action is checked, so bundleToString runs for
            // every broadcast that has extras.
            Logger.info("[MyReceiver] onReceive - $action, extras: ${bundleToString(bundle)}")
            if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
                // Without a registration id string, nothing is stored and no code is posted.
                val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID") ?: return
                Logger.info("[MyReceiver] 接收Registration Id : $regId")
                AppSettings.setRegisterId(regId)

                // Code 10126 is posted only after setRegisterId has run, so it always follows the
                // stored id.
                postMessage(10126)
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
                // The elvis return sits inside the log argument, so a custom message without a
                // MESSAGE string never reaches handleExtraMessage, even when EXTRA is present.
                Logger.info("[MyReceiver] 接收到推送下来的自定义消息: " + (bundle.getString("cn.jpush.android.MESSAGE") ?: return))
                handleExtraMessage(bundle, context)
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
                Logger.info("[MyReceiver] 接收到推送下来的通知")
                // Bundle.getInt yields 0 when the key is missing; the id is only logged here.
                val notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                Logger.info("[MyReceiver] 接收到推送下来的通知的ID: $notifactionId")
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
                Logger.info("[MyReceiver] 用户点击打开了通知")
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action) {
                // A callback without an EXTRA string returns before anything is logged.
                Logger.info("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + (bundle.getString("cn.jpush.android.EXTRA")
                        ?: return))
            } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
                // A missing connection flag reads as false.
                val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                Logger.info("[MyReceiver]" + intent.action + " connected state change to " + connected)
            } else {
                // An intent with a null action returns here instead of logging.
                Logger.info("[MyReceiver] Unhandled intent - ${intent.action ?: return}")
            }
        } catch (e: Exception) {

        }
    }

    // 打印所有的 intent extra 数据
    private fun bundleToString(bundle: Bundle): String {
        // Each key is read with the type it is expected to hold: the notification id as int, the
        // connection flag as boolean, EXTRA parsed as JSON, and any other key through the untyped
        // get.
        val sb = StringBuilder()
        for (key in bundle.keySet()) {
            if ("cn.jpush.android.NOTIFICATION_ID" == key) {
                sb.append("\nkey:$key, value:" + bundle.getInt(key))
            } else if ("cn.jpush.android.CONNECTION_CHANGE" == key) {
                sb.append("\nkey:$key, value:" + bundle.getBoolean(key))
            } else if ("cn.jpush.android.EXTRA" == key) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.info("This message has no Extra data")
                    // The continue skips only the EXTRA key; the remaining keys are still
                    // appended.
                    continue
                }

                try {
                    // Only top-level keys are expanded, and nested values print as JSON text via
                    // optString. For example, EXTRA {"extraKey":"x"} adds the line
                    // "key:cn.jpush.android.EXTRA, value: [extraKey - x]".
                    val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                    val it = json.keys()

                    while (it.hasNext()) {
                        val myKey = it.next()
                        var text = "key:$key, value: ["
                        text += "$myKey - " + json.optString(myKey) + "]"
                        sb.append("\n$text")
                    }
                } catch (e: JSONException) {
                    // Malformed EXTRA JSON drops only its own lines from the dump.
                    Logger.info("Get message extra JSON error!")
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key))
            }
        }
        return sb.toString()
    }

    /**
     * 处理接收到的消息
     */
    private fun handleExtraMessage(bundle: Bundle, context: Context?) {
        // Without a context no intent can be sent, so the message is ignored.
        if (context == null) return

        val message = bundle.getString("cn.jpush.android.EXTRA")

        // Stops before any parsing when EXTRA is empty or no user id is stored.
        if (TextUtils.isEmpty(message)) return
        if (TextUtils.isEmpty(AppUtils.getUserId())) return

        val topActivity = AppUtils.getTopActivityName(context)
        // Every message is dropped while an activity whose name contains CommonActivityDialog is
        // on top; that is the dialog the 3 and 1 branches start.
        if (topActivity != null && topActivity.contains("CommonActivityDialog")) return

        try {

            // The payload is unwrapped in three parses: the EXTRA object, then its extraKey string
            // parsed as JSON, then that object's content string parsed again. getString throws
            // when a key is missing, and the outer catch then drops the message.
            val extra1st = JSONObject(message).getString("extraKey")
            val extra2nd = JSONObject(extra1st).getString("content")
            val contentJSONObject = JSONObject(extra2nd)

            val content = stringOf(contentJSONObject, "content")
            val extendsJson = stringOf(contentJSONObject, "extendsJson")
            val headerId = stringOf(contentJSONObject, "headerId")
            val id = stringOf(contentJSONObject, "msgId")
            // A missing or unreadable msgType becomes 0, which matches no branch of the when
            // below, so such a message passes the filters and ends without action.
            val msgType = intOf(contentJSONObject, "msgType") ?: 0

            // Type 1002 is handled before the user check below, so it posts 10119 whatever userId
            // the payload carries.
            if (msgType == 1002) {
                postMessage(10119)
                return
            }

            val pictureTime = longOf(contentJSONObject, "pictureTime")
            val pictureUrl = stringOf(contentJSONObject, "pictureUrl")
            val userId = stringOf(contentJSONObject, "userId")
            // A missing endTime defaults to the string "0", which 601 and 602 pass on.
            val endTime = stringOf(contentJSONObject, "endTime") ?: "0"
            val moduleConfigId = stringOf(contentJSONObject, "moduleConfigId")
            val noReadNum = intOf(contentJSONObject, "noReadNum") ?: 0
            val appIconUrlAndroid = stringOf(contentJSONObject, "appIconUrlAndroid")
            val gameTitle = stringOf(contentJSONObject, "title")
            val appName = stringOf(contentJSONObject, "appName")
            val fileId = stringOf(contentJSONObject, "id")
            val spaceId = stringOf(contentJSONObject, "spaceId")
            val appId = stringOf(contentJSONObject, "appId")
            val gameConsumeDto = stringOf(contentJSONObject, "gameConsumeDto")
            val gameId = stringOf(contentJSONObject, "gameId")
            val imei = stringOf(contentJSONObject, "imei")
            val gameCode = stringOf(contentJSONObject, "gameCode")
            val subareaId = stringOf(contentJSONObject, "subareaId")
            val friendNickName = stringOf(contentJSONObject, "friendNickName")
            val moduleType = intOf(contentJSONObject, "moduleType") ?: 0
            // Both values stay empty strings when gameConsumeDto is absent. They become null when
            // the dto exists but lacks the key.
            var consumeTotalPrice: String? = ""
            var amount: String? = ""
            if (gameConsumeDto != null) {
                // A gameConsumeDto that is not valid JSON throws here, and the outer catch drops
                // the whole message.
                val dto = JSONObject(gameConsumeDto)
                consumeTotalPrice = stringOf(dto, "consumeTotalPrice")
                amount = stringOf(dto, "amount")
            }

            Logger.debug("userId: $userId msgType: $msgType Utils.getUserId: ${AppUtils.getUserId()}")

            // 如果是跟当前登录的人不是同一个人，不接收消息
            val utilsUid = AppUtils.getUserId()
            // A message passes when the stored user id equals the payload userId, or when msgType
            // is 1001 whatever its userId. For example, stored id "42", payload userId "7" and
            // msgType 601 returns here.
            if (!utilsUid.isNullOrEmpty() && utilsUid == userId) {
                // 正常收到
            } else if (msgType == 1001) {
            } else {
                return
            }

            // 在游戏界面时只处理 601..605 的消息
            if (topActivity != null) {
                // While the top activity name contains PlayGameActivity, only types 601 to 605
                // continue. Any other type returns, and 500 with moduleType 3 first posts 101201.
                // With no top activity name this filter is skipped.
                if (msgType in 601..605 || !topActivity.contains("PlayGameActivity")) {
                } else {
                    if (msgType == 500 && moduleType == 3) {
                        postMessage(101201)
                    }
                    return
                }
            }

            // Type 605 posts 131331 with the game fields and stops, unless the game,
            // billing-details or ItBar screen is on top. On those screens it falls through to the
            // 605 branch, which posts 13127 instead.
            if (topActivity != null && msgType == 605) {
                if (!topActivity.contains("PlayGameActivity")
                        && !topActivity.contains("ItBarBillingDetailsActivity")
                        && !topActivity.contains("ItBarActivity")) {
                    postMessage(131331, "game_id" to gameId,
                            "subarea_id" to subareaId,
                            "game_code" to gameCode,
                            "imei" to imei,
                            "user_id" to userId)

                    return
                } else {

                }
            }

            // Types not listed here do nothing after the filters above.
            when (msgType) {
                500 -> {
                    // A missing haveOtherTask is 0.
                    val haveOtherTask = intOf(contentJSONObject, "haveOtherTask") ?: 0
                    val intent = Intent("com.ralsaren.cn.ui.live.VideoConferencingActivity.finishFromTaskManager")
                    val targetId = stringOf(contentJSONObject, "targetId")
                    // moduleType 1 with targetId "2" broadcasts type 0 and opens the system page
                    // only when haveOtherTask is 0. Every other 500 message broadcasts type 1 and
                    // always opens it.
                    if (moduleType == 1 && "2" == targetId) {
                        intent.putExtra("type", 0)
                        context.sendBroadcast(intent)
                        if (haveOtherTask == 0) {
                            openSystemPage(context)
                        }
                    } else {
                        intent.putExtra("type", 1)
                        context.sendBroadcast(intent)
                        openSystemPage(context)
                    }
                }
                107010 -> {
                    val nickname = stringOf(contentJSONObject, "nickname")
                    val _icon = stringOf(contentJSONObject, "icon")
                    // This read does not go through intOf, so a pushMessageType that is not an int
                    // throws and the outer catch drops the message.
                    val pushMessageType = if (contentJSONObject.has("pushMessageType")) contentJSONObject.getInt("pushMessageType") else 0
                    val _extendsJson = JSONObject()
                    _extendsJson.put("userId", userId)
                    _extendsJson.put("spaceId", spaceId)
                    _extendsJson.put("nickname", nickname)
                    _extendsJson.put("icon", _icon)
                    // A system notification is raised only for pushMessageType 1 while the app is
                    // in the background. Otherwise the message is shown in-app: as a floating
                    // window when ConfigManager allows it, else through NotificationItemActivity.
                    if (pushMessageType == 1 && !BaseApplication.getContext().isAppFront()) {
                        showRoomNotification(context, gameTitle, content, userId, spaceId, nickname, _icon,
                                msgType, NotificationHelper.getRoomNotificationId(spaceId))
                    } else {
                        if (ConfigManager.getInstance().canShowFloatWindow(context)) {
                            val itemBean = NotificationItemBean()
                            itemBean.id = fileId
                            itemBean.forwardType = msgType
                            itemBean.userId = userId
                            itemBean.appName = appName
                            itemBean.appUrl = appIconUrlAndroid
                            itemBean.title = gameTitle
                            itemBean.content = content
                            itemBean.appId = appId
                            itemBean.extendsJson = _extendsJson.toString()
                            NotificationFloatWindow.showWindow(context, itemBean)
                        } else {
                            // This local bundle shadows the bundle parameter of
                            // handleExtraMessage.
                            val bundle = buildNotificationBundle(fileId, msgType, userId, appName, appIconUrlAndroid,
                                    gameTitle, content, appId, _extendsJson.toString())
                            // Nothing starts when topActivity is null, because
                            // startNotificationItem checks it.
                            startNotificationItem(context, bundle, topActivity)
                        }
                    }
                }
                116012 -> {
                    // 关系互粉提醒
                    topActivity ?: return
                    // The displayed content is replaced by a formatted string built with
                    // friendNickName; a null nickname formats as the text "null".
                    val bundle = buildNotificationBundle(fileId, msgType, userId, appName, appIconUrlAndroid, gameTitle, context.getString(R.string.some_one_already_friends, friendNickName), appId, extendsJson)
                    startNotificationItem(context, bundle, topActivity)
                }
                116013 -> {
                    postMessage(13131)
                }
                // These four types share the bundle and the foreground display below; they differ
                // only in the background notification and its id.
                116011, 107011, 1001, 107021 -> {
                    val bundle = buildNotificationBundle(fileId, msgType, userId, appName, appIconUrlAndroid, gameTitle, content, appId, extendsJson)
                    val pushMessageType = if (contentJSONObject.has("pushMessageType")) contentJSONObject.getInt("pushMessageType") else 0
                    if (msgType == 107021) {
                        if (pushMessageType == 1 && !(BaseApplication.getContext().isAppFront())) {
                            // extendsJson must carry spaceName and msgNum. A missing key throws,
                            // and the outer catch also skips the foreground display below.
                            val contetnObj = JSONObject(extendsJson)
                            val spaceName = contetnObj.getString("spaceName")
                            val messageCount = contetnObj.getInt("msgNum")
                            // msgNum 1 uses the singular text; for example, 3 uses the plural text
                            // with the count 3 and the space name.
                            val messageContent = if (messageCount == 1) {
                                context.getString(R.string.notification_space_msg_one, spaceName)
                            } else {
                                context.getString(R.string.notification_space_msg_more, messageCount, spaceName)
                            }
                            showNotification(context, msgType, extendsJson, messageContent, fileId, appId, content, NotificationHelper.getSpaceMessageNotificationId(spaceId))
                        }
                        // After any notification, a NewSpaceDetailActivity or CommonDialogActivity
                        // on top receives the bundle as code 13124 or 13129. The method then
                        // returns, skipping the floating window and item activity.
                        if (ActivityTask.getInstanceHolder().isTopActivity(NewSpaceDetailActivity::class.java.name)) {
                            postMessage(13124, bundle)
                            return
                        } else if (ActivityTask.getInstanceHolder().isTopActivity(CommonDialogActivity::class.java.name)) {
                            postMessage(13129, bundle)
                            return
                        }
                    } else if (msgType == 107011) {
                        if (pushMessageType == 1 && !BaseApplication.getContext().isAppFront()) {
                            showNotification(context, msgType, extendsJson, gameTitle, fileId, appId, content, NotificationHelper.getSpaceNotificationId(spaceId))
                        }
                    } else if (msgType == 1001) {
                        if (pushMessageType == 1 && !BaseApplication.getContext().isAppFront()) {
                            val contentObj = JSONObject(extendsJson)
                            // The notification id is derived from the code field of extendsJson.
                            val name = contentObj.getString("code")
                            NotificationHelper.getCodeNotificationId(name)
                            showNotification(context, msgType, extendsJson, gameTitle, fileId, appId, content, NotificationHelper.getCodeNotificationId(name))
                        }
                    } else {
                        if (pushMessageType == 1 && !BaseApplication.getContext().isAppFront()) {
                            // Only 116011 reaches this branch. It sends no extends_json and keys
                            // the notification on the fromUid inside extendsJson.
                            showNotification(context, msgType, null, gameTitle, fileId, appId, content, NotificationHelper.getUserNotificationId(JSONObject(extendsJson).getString("fromUid")))
                        }
                    }

                    // The foreground display runs for all four types whatever their
                    // pushMessageType.
                    if (BaseApplication.getContext().isAppFront()) {
                        if (ConfigManager.getInstance().canShowFloatWindow(context)) {
                            val itemBean = NotificationItemBean()
                            itemBean.id = fileId
                            itemBean.forwardType = msgType
                            itemBean.userId = userId
                            itemBean.appName = appName
                            itemBean.appUrl = appIconUrlAndroid
                            itemBean.title = gameTitle
                            itemBean.content = content
                            itemBean.appId = appId
                            itemBean.extendsJson = extendsJson
                            NotificationFloatWindow.showWindow(context, itemBean)
                        } else {
                            startNotificationItem(context, bundle, topActivity)
                        }
                    }
                }
                // 601 and 602 carry endTime; 603 and 604 post without a payload.
                601 -> postMessage(12140, endTime)
                602 -> postMessage(12141, endTime)
                603 -> postMessage(12142)
                604 -> postMessage(12143)
                // The unread count defaults to 0 when the payload lacks it.
                700 -> postMessage(700, "id" to moduleConfigId, "num" to noReadNum)
                606 -> {
                    // 606 and 607 post even with a null spaceId but refresh the SpaceStore only
                    // when it is present; 608 only posts.
                    postMessage(13119, spaceId)
                    if (spaceId != null) {
                        SpaceStore.refreshSpace(spaceId)
                    }
                }
                607 -> {
                    postMessage(13120, spaceId)
                    if (spaceId != null) {
                        SpaceStore.refreshSpace(spaceId)
                    }
                }
                608 -> {
                    postMessage(13121, spaceId)
                }
                605 -> {
                    postMessage(13127, "game_id" to gameId)
                }
                611 -> {
                    val data = Bundle()
                    // Values come from gameConsumeDto and may be empty strings or null, as set
                    // above.
                    data.putString("consume_total_price", consumeTotalPrice)
                    data.putString("amount", amount)
                    postMessage(13128, data)
                }
                800 -> {
                    postMessage(12144)
                }
                // Types 3 and 1 build the same dialog intent and differ only in the code extra and
                // the positive button text. The intent is started only when the app is in the
                // foreground.
                3, 1 -> {
                    val intent = Intent(context, CommonActivityDialog::class.java)
                    intent.putExtra("content", content)

                    if (msgType == 1) {
                        intent.putExtra("code", 2)
                        intent.putExtra("params_negative", context.getString(R.string.cancel))
                        intent.putExtra("params_positive", context.getString(R.string.go_scan))
                    } else if (msgType == 3) {
                        intent.putExtra("code", 1)
                        intent.putExtra("params_negative", context.getString(R.string.cancel))
                        intent.putExtra("params_positive", context.getString(R.string.go_help))
                    }

                    if ((msgType == 1 || msgType == 3) && IMApplication.getContext().isAppFront()) {
                        intent.putExtra("type", 1)
                        intent.putExtra("headerUrl", pictureUrl)
                        intent.putExtra("headerUrlTime", pictureTime)
                        intent.putExtra("id", id)
                        intent.putExtra("params_header_id", headerId)
                        // Starting an activity from a non-Activity context such as the receiver's
                        // requires FLAG_ACTIVITY_NEW_TASK.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                        reportUserAction()
                    }
                }
                // Type 4 shows the animation dialog only when the app is in the foreground.
                4 -> {
                    if (IMApplication.getContext().isAppFront()) {
                        val intent = Intent(context, MessageAnimActivityDialog::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Posts 10124. Callers run it right after starting CommonActivityDialog or SystemActivity.
     */
    private fun reportUserAction() {
        postMessage(10124)
    }

    /**
     * Posts 12213214 first when the game screen is on top. It then starts SystemActivity with type
     * 99 if the app is in the foreground; otherwise it records the request on the application
     * through setGotoSystemPage(true).
     */
    private fun openSystemPage(context: Context) {
        // The top activity is looked up with the application context, not with the context passed
        // in.
        var topActivity = AppUtils.getTopActivityName(IMApplication.getContext())
        if (topActivity != null && topActivity.contains("PlayGameActivity")) {
            postMessage(12213214)
        }
        if (IMApplication.getContext().isAppFront()) {
            val intent = Intent(context, SystemActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("type", 99)
            context.startActivity(intent)
            reportUserAction()
        } else {
            IMApplication.getContext().setGotoSystemPage(true)
        }
    }


    /**
     * The "id" key carries the id parameter while the "fileId" key carries appId;
     * NotificationItemActivity receives these keys through startNotificationItem.
     */
    private fun buildNotificationBundle(id: String?, msgType: Int, userId: String?, appName: String?,
                                        appIconUrlAndroid: String?, gameTitle: String?, content: String?,
                                        appId: String?, extendsJson: String?): Bundle {
        val bundle = Bundle()
        bundle.putString("id", id)
        bundle.putInt("type", msgType)
        bundle.putString("user_id", userId)
        bundle.putString("name", appName)
        bundle.putString("url", appIconUrlAndroid)
        bundle.putString("title", gameTitle)
        bundle.putString("content", content)
        bundle.putString("fileId", appId)
        bundle.putString("data", extendsJson)
        return bundle
    }


    /**
     * With no top activity name nothing is started, so the in-app item depends on that lookup
     * having succeeded.
     */
    private fun startNotificationItem(context: Context, bundle: Bundle, topActivity: String?) {
        topActivity ?: return
        val intent = Intent(context, NotificationItemActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * A null context raises nothing. The title is always the app name and the icon the app logo,
     * and null extras are left out of the bundle while forward_type is always set.
     */
    private fun showNotification(context: Context?, msgType: Int, extendsJson: String?, gameTitle: String?,
                                 id: String?, appId: String?, content: String?, notificationId: Int) {
        if (context != null) {
            var mIntent = Intent("com.ralsaren.cn.service.NotificationReceiver.jumpto")
            val bundle = Bundle()
            bundle.putInt("forward_type", msgType)
            if (extendsJson != null) bundle.putString("extends_json", extendsJson)
            if (id != null) bundle.putString("notification_id", id)
            if (appId != null) bundle.putString("app_id", appId)
            mIntent.putExtras(bundle)
            // The explicit ComponentName routes the tap broadcast to NotificationReceiver alone.
            mIntent.component = ComponentName(context, NotificationReceiver::class.java)
            val notificationHelper = NotificationHelper(context)
            notificationHelper.showNotification(context.resources.getString(R.string.app_name), R.mipmap.icon_app_logo, gameTitle, content, mIntent, msgType, notificationId)
        }
    }

    /**
     * Unlike showNotification, no component is set, so the action string alone addresses the
     * broadcast and null values are put into the bundle as they are.
     */
    private fun showRoomNotification(context: Context, gameTitle: String?, content: String?,
                                     userId: String?, spaceId: String?, nickName: String?,
                                     avatar: String?, msgType: Int, notificationId: Int) {
        var mIntent = Intent("com.ralsaren.cn.service.MyBroadcastReceiver.isInRoom")
        val bundle = Bundle()
        bundle.putString("space_id", spaceId)
        bundle.putString("user_id", userId)
        bundle.putString("name", nickName)
        bundle.putString("image", avatar)
        bundle.putString("uniqueidentification", AppSettings.getUniqueIdentification2())
        mIntent.putExtras(bundle)
        val notificationHelper = NotificationHelper(context)
        notificationHelper.showNotification(context.resources.getString(R.string.app_name), R.mipmap.icon_app_logo, gameTitle, content, mIntent, msgType, notificationId)
    }
}
