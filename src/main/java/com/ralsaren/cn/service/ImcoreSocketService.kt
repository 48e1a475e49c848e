package com.ralsaren.cn.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.support.v4.app.NotificationCompat
import android.view.Gravity
import android.widget.Toast
import com.base.library.util.Logger
import com.google.gson.Gson
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.CallJsonBean
import com.ralsaren.cn.bean.CallUserInfo
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.common.WeakHandler
import com.ralsaren.cn.extend.isInCall
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.socket.EncryptSocketHelper
import com.ralsaren.cn.ui.live.VideoConferencingActivity
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.utils.TaskManager
import com.ralsaren.cn.utils.store.AppSettings
import java.io.Serializable
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONObject

/**
 * 软件服务，连接core服务器
 */

class ImcoreSocketService : Service() {

    private var webSocket: WebSocket? = null
    private var heartBeatExecutor: ScheduledExecutorService? = null
    private var reconnectExecutor: ScheduledExecutorService? = null
    private var okHttpClient: OkHttpClient = OkHttpClient.Builder().build()
    private var userId: String? = null
    private val encryptSocketHelper: EncryptSocketHelper = EncryptSocketHelper(this)

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    inner class SocketListener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket?, response: Response?) {
            Logger.debug("----------onOpen: -------------------userId:" + userId)
            if (userId.isNullOrEmpty()) {
                closeSocket()
            } else {
                startHeartBeat()
            }
        }

        override fun onMessage(webSocket: WebSocket?, text: String?) {
            Logger.debug("----------onMessage: -------------------$text")
            if (!text.isNullOrBlank()) {
                try {
                    val msgJson = JSONObject(text)
                    val type = msgJson.getString("id")
                    when (type) {
                        "kickOutRoom" -> {
                            val message = Message.obtain()
                            message.what = kickOutWhat
                            val bundle = Bundle()
                            bundle.putString("space_id", msgJson.getString("spaceId"))
                            bundle.putString("user_id", msgJson.getString("userId"))
                            bundle.putString("name", msgJson.getString("userName"))
                            message.data = bundle
                            handler.sendMessage(message)
                        }
                        "isInRoom" -> {
                            val code = msgJson.getInt("code")
                            if (code != 0) {
                                val message = Message.obtain()
                                message.what = toastWhat
                                message.arg1 = code
                                handler.sendMessage(message)
                            } else {
                                val spaceId = msgJson.getString("spaceId")
                                val spaceName = msgJson.getString("spaceName")
                                val userId = msgJson.getString("userId")
                                val userName = msgJson.getString("userName")
                                val userHeadImg = msgJson.getString("userHeadImg")
                                val userList = msgJson.getJSONArray("userList")
                                //参会人员
                                val mutableList = mutableListOf<FriendModel>()
                                for (index in 0 until userList.length()) {
                                    val friendModel = FriendModel()
                                    friendModel.id = userList.getJSONObject(index).getString("userId")
                                    friendModel.nickname = userList.getJSONObject(index).getString("userName")
                                    friendModel.imgUrl = userList.getJSONObject(index).getString("userHeadImg")
                                    friendModel.answerStatus = userList.getJSONObject(index).getInt("answerStatus")
                                    mutableList.add(friendModel)
                                }

                                val message = Message()
                                message.what = isInRoomWhat
                                val bundle = Bundle()
                                bundle.putString("space_id", spaceId)
                                bundle.putString("space_name", spaceName)
                                bundle.putString("user_id", userId)
                                bundle.putString("name", userName)
                                bundle.putString("image", userHeadImg)
                                bundle.putBoolean("params_is_creator", false)
                                //参会人员
                                bundle.putSerializable("space_member", mutableList as Serializable)
                                //是否应答，false：未应答；true:已应答
                                bundle.putBoolean("params_is_answer_immediate", true)
                                message.data = bundle
                                handler.sendMessage(message)
                            }
                        }
                        "call" -> {
                            val spaceId = msgJson.getString("spaceId")
                            val spaceName = msgJson.getString("spaceName")
                            val userId = msgJson.getString("userId")
                            val userName = msgJson.getString("userName")
                            val userHeadImg = msgJson.getString("userHeadImg")
                            val userList = msgJson.getJSONArray("userList")
                            //参会人员
                            val mutableList = mutableListOf<FriendModel>()
                            for (index in 0 until userList.length()) {
                                val friendModel = FriendModel()
                                friendModel.id = userList.getJSONObject(index).getString("userId")
                                friendModel.nickname = userList.getJSONObject(index).getString("userName")
                                friendModel.imgUrl = userList.getJSONObject(index).getString("userHeadImg")
                                friendModel.answerStatus = userList.getJSONObject(index).getInt("answerStatus")
                                friendModel.userStatus = userList.getJSONObject(index).getInt("userStatus")
                                mutableList.add(friendModel)
                            }

                            val message = Message()
                            message.what = callWhat
                            val bundle = Bundle()
                            bundle.putString("space_id", spaceId)
                            bundle.putString("space_name", spaceName)
                            bundle.putString("user_id", userId)
                            bundle.putString("name", userName)
                            bundle.putString("image", userHeadImg)
                            bundle.putBoolean("params_is_creator", false)
                            //参会人员
                            bundle.putSerializable("space_member", mutableList as Serializable)
                            message.data = bundle
                            handler.sendMessage(message)
                        }
                        "refuse" -> {
                            //拒绝
                            val spaceId = msgJson.getString("spaceId")
                            val userId = msgJson.getString("userId")
                            val message = Message()
                            message.what = refuseWhat
                            val bundle = Bundle()
                            bundle.putString("space_id", spaceId)
                            bundle.putString("user_id", userId)
                            message.data = bundle
                            handler.sendMessage(message)
                            //存储拒绝的spaceId和userId
                            AppSettings.setVedioRefuseSpaceId(spaceId)
                            AppSettings.setVedioRefuseUserId(userId)
                        }
                        "otherDeviceAnswer" -> {
                            //其他设备应答
                            val spaceId = msgJson.getString("spaceId")
                            val userId = msgJson.getString("userId")
                            val type = msgJson.getInt("type")
                            val message = Message()
                            message.what = otherDeviceAnswerWhat
                            val bundle = Bundle()
                            bundle.putString("space_id", spaceId)
                            bundle.putString("user_id", userId)
                            bundle.putInt("type", type)
                            message.data = bundle
                            handler.sendMessage(message)
                        }
                        "reCall" -> {
                            //重拨
                            val spaceId = msgJson.getString("spaceId")
                            val userId = msgJson.getString("userId")
                            val message = Message()
                            message.what = reCallWhat
                            val bundle = Bundle()
                            bundle.putString("space_id", spaceId)
                            bundle.putString("user_id", userId)
                            message.data = bundle
                            handler.sendMessage(message)
                        }
                        "callNewMember" -> {
                            val spaceId = msgJson.getString("spaceId")
                            val userList = msgJson.getJSONArray("userList")
                            //参会人员
                            val mutableList = mutableListOf<FriendModel>()
                            for (index in 0 until userList.length()) {
                                val friendModel = FriendModel()
                                friendModel.id = userList.getJSONObject(index).getString("userId")
                                friendModel.nickname = userList.getJSONObject(index).getString("userName")
                                friendModel.imgUrl = userList.getJSONObject(index).getString("userHeadImg")
                                friendModel.answerStatus = userList.getJSONObject(index).getInt("answerStatus")
                                mutableList.add(friendModel)
                            }

                            val message = Message()
                            message.what = callNewMemberWhat
                            val bundle = Bundle()
                            bundle.putString("space_id", spaceId)
                            //参会人员
                            bundle.putSerializable("space_member", mutableList as Serializable)
                            message.data = bundle
                            handler.sendMessage(message)
                        }
                        "finishMeeting" -> {
                            val spaceId = msgJson.getString("spaceId")
                            val userId = msgJson.getString("userId")
                            val message = Message()
                            message.what = finishMeetingWhat
                            val bundle = Bundle()
                            bundle.putString("space_id", spaceId)
                            bundle.putString("user_id", userId)
                            message.data = bundle
                            handler.sendMessage(message)
                        }
                        "afterLeaveRoom" -> {
                            val spaceId = msgJson.getString("spaceId")
                            val userId = msgJson.getString("userId")
                            val message = Message()
                            message.what = afterLeaveWhat
                            val bundle = Bundle()
                            bundle.putString("space_id", spaceId)
                            bundle.putString("user_id", userId)
                            message.data = bundle
                            handler.sendMessage(message)
                        }
                        "noAnswerAfterLeaveRoom" -> {
                            val spaceId = msgJson.getString("spaceId")
                            val userId = msgJson.getString("userId")
                            val message = Message()
                            message.what = noAnswerWhat
                            val bundle = Bundle()
                            bundle.putString("space_id", spaceId)
                            bundle.putString("user_id", userId)
                            message.data = bundle
                            handler.sendMessage(message)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        override fun onMessage(webSocket: WebSocket?, bytes: ByteString?) {
            Logger.debug("----------onMessage  bytes: -------------------$bytes")
        }

        override fun onClosing(webSocket: WebSocket?, code: Int, reason: String?) {
            Logger.debug("----------onClosing: -------------------")
        }

        override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
            Logger.debug("----------onClosed: -------------------")
        }

        override fun onFailure(webSocket: WebSocket?, t: Throwable, response: Response?) {
            resetSocketTasks()
            Logger.debug("----------onFailure: -------------------")
        }
    }

    private val callWhat = 0x65
    private val refuseWhat = 0x66
    private val reCallWhat = 0x67
    private val callNewMemberWhat = 0x68
    private val kickOutWhat = 0x69
    private val finishMeetingWhat = 0x6A
    private val toastWhat = 0x6B
    private val isInRoomWhat = 0x6C
    private val otherDeviceAnswerWhat = 0x6D
    private val afterLeaveWhat = 0x6E
    private val noAnswerWhat = 0x6F
    /**
     * handle收到的消息
     */
    private val handler = WeakHandler(Handler.Callback { message ->
        when (message.what) {
            callWhat -> {
                //来电：不在前台且不在原会议名单中时进入会议界面，否则发送拒绝
                if (userId.isNullOrBlank()) {
                    return@Callback false
                }
                //消息data
                val data = message.data
                val memberList = data.getSerializable("space_member") as? List<FriendModel>
                var inList = false
                memberList?.forEach {
                    if (userId == it.id && it.userStatus == 1) {//是否在之前的参会人员名单
                        inList = true
                    }
                }
                //加入会议界面
                val applicationContext = applicationContext
                if (applicationContext.isInCall() || inList) {
                    //如果在前台或者在原来的会议室内，发送拒绝
                    val spaceId = data.getString("space_id") ?: ""
                    sendRefuse(spaceId, userId.orEmpty(), 1)
                } else if (!TaskManager.getInstanceLazy().isPlayGameOnTop(false)) {
                    val intent = Intent(applicationContext, VideoConferencingActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtras(data)
                    startActivity(intent)
                }
            }
            refuseWhat -> {
                //拒绝
                val intent = Intent("com.ralsaren.cn.ui.live.VideoConferencingActivity.refuse")
                intent.putExtras(message.data)
                sendBroadcast(intent)
            }
            reCallWhat -> {
                //重拨
                val intent = Intent("com.ralsaren.cn.ui.live.VideoConferencingActivity.retry")
                intent.putExtras(message.data)
                sendBroadcast(intent)
            }
            callNewMemberWhat -> {
                val intent = Intent("com.ralsaren.cn.ui.live.VideoConferencingActivity.addNewMember")
                intent.putExtras(message.data)
                sendBroadcast(intent)
            }
            kickOutWhat -> {
                //踢出
                val intent = Intent("com.ralsaren.cn.ui.live.VideoConferencingActivity.kickOutRoom")
                intent.putExtras(message.data)
                sendBroadcast(intent)
            }
            finishMeetingWhat -> {
                //会议结束
                val intent = Intent("com.ralsaren.cn.ui.live.VideoConferencingActivity.finishMeeting")
                intent.putExtras(message.data)
                sendBroadcast(intent)
            }
            toastWhat -> {
                var text: String? = null
                when (message.arg1) {
                    1 -> {
                        text = getString(R.string.no_conference_privileges)
                    }
                    2 -> {
                        text = getString(R.string.meeting_over)
                    }
                }
                if (text != null) {
                    val toast = Toast.makeText(applicationContext, null, Toast.LENGTH_SHORT)
                    toast.setText(text)
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
            isInRoomWhat -> {
                //进入会议
                if (!userId.isNullOrBlank()) {
                    val intent = Intent(applicationContext, VideoConferencingActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtras(message.data)
                    startActivity(intent)
                }
            }
            otherDeviceAnswerWhat -> {
                //通知，其他设备已应答
                val intent = Intent("com.ralsaren.cn.ui.live.VideoConferencingActivity.otherDeviceAnswer")
                intent.putExtras(message.data)
                sendBroadcast(intent)
            }
            afterLeaveWhat -> {
                //通知，离开会议室
                val intent = Intent("com.ralsaren.cn.ui.live.VideoConferencingActivity.afterLeaveRoom")
                intent.putExtras(message.data)
                sendBroadcast(intent)
            }
            noAnswerWhat -> {
                //通知，未应答离开会议室
                val intent = Intent("com.ralsaren.cn.ui.live.VideoConferencingActivity.noAnswerAfterLeaveRoom")
                intent.putExtras(message.data)
                sendBroadcast(intent)
            }
        }
        return@Callback false
    })

    /**
     * socket连接成功，上报标识和userId
     */
    private fun sendInitConnection(): Boolean {
        val message = JSONObject()
        message.put("id", "initConnection")
        message.put("userId", userId)
        message.put("uniqueIdentification", AppSettings.getUniqueIdentification2())
        return sendJson(message)
    }

    /**
     * 踢出会议室
     */
    private fun sendKickOutRoom(spaceId: String, userId: String, memberUserId: String, memberUserName: String): Boolean {
        val message = JSONObject()
        message.put("id", "kickOutRoom")
        message.put("userId", userId)
        message.put("spaceId", spaceId)
        message.put("memberUserId", memberUserId)
        message.put("memberUserName", memberUserName)
        return sendJson(message)
    }

    /**
     * 发送isInRoom请求
     */
    private fun sendIsInRoom(spaceId: String, userId: String, uniqueidentification: String, name: String?, image: String?): Boolean {
        val message = JSONObject()
        message.put("id", "isInRoom")
        message.put("userId", userId)
        message.put("spaceId", spaceId)
        message.put("uniqueIdentification", uniqueidentification)
        message.put("userName", name)
        message.put("userHeadImg", image)
        return sendJson(message)
    }

    /**
     * 拒绝
     */
    private fun sendRefuse(spaceId: String, userId: String, type: Int): Boolean {
        val message = JSONObject()
        message.put("id", "refuse")
        message.put("spaceId", spaceId)
        message.put("userId", userId)
        message.put("type", type)
        return sendJson(message)
    }

    /**
     * 发送json
     */
    private fun sendJson(jsonObject: JSONObject): Boolean {
        if (webSocket == null) {
            initSocket()
        }
        try {
            if (webSocket != null) {
                val result = webSocket?.send(jsonObject.toString())
                if (result == true) {
                    Logger.debug("----------send: success")
                }
                return result ?: false
            }
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * 开始心跳连接
     */
    private fun startHeartBeat() {
        Logger.debug("----------run: sendHeartBeat")
        var inited = sendInitConnection()
        if (reconnectExecutor != null) {
            reconnectExecutor?.shutdownNow()
            reconnectExecutor = null
        }
        if (heartBeatExecutor == null) {
            heartBeatExecutor = Executors.newSingleThreadScheduledExecutor()
            heartBeatExecutor?.scheduleWithFixedDelay({
                try {
                    //初始化未成功时重新上报
                    if (!inited) {
                        inited = sendInitConnection()
                    }
                    val message = JSONObject()
                    message.put("id", "heartBeat")
                    sendJson(message)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 60, 60, TimeUnit.SECONDS)
        }
    }

    /**
     * 读取当前userId并建立socket连接
     */
    private fun initSocket() {
        if (webSocket == null) {
            Logger.debug("----------run: initSocket")
            userId = AppSettings.getUserId2()
            val socketRequest = Request.Builder()
                    .url("${HttpConfig.signalUrl}/call")
                    .build()
            webSocket = okHttpClient.newWebSocket(socketRequest, SocketListener())
        }
    }

    /**
     * 断开
     */
    private fun closeSocket() {
        webSocket?.cancel()
        webSocket = null
    }

    override fun onCreate() {
        super.onCreate()
        //注册广播接收
        receiver = MyBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction("com.ralsaren.cn.service.MyBroadcastReceiver.call")
        filter.addAction("com.ralsaren.cn.service.MyBroadcastReceiver.leave")
        filter.addAction("com.ralsaren.cn.service.MyBroadcastReceiver.refuse")
        filter.addAction("com.ralsaren.cn.service.MyBroadcastReceiver.retry")
        filter.addAction("com.ralsaren.cn.service.MyBroadcastReceiver.kickOutRoom")
        filter.addAction("com.ralsaren.cn.service.MyBroadcastReceiver.isInRoom")
        registerReceiver(receiver, filter)
        //前台通知
        startForegroundNotification()
    }

    /**
     * 启动前台服务通知
     */
    private fun startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel("Imcore", "Nova OS", NotificationManager.IMPORTANCE_HIGH)
            serviceChannel.description = "NovaOS"
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(serviceChannel)
        }
        val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, "Imcore")
        } else {
            val builder = NotificationCompat.Builder(this)
            builder.priority = NotificationCompat.PRIORITY_DEFAULT
            builder
        }
        builder.setOngoing(true)
        builder.setContentTitle(getString(R.string.text_imcore_os_running))
        builder.setSmallIcon(R.mipmap.icon_app_logo)
        builder.setContentIntent(PendingIntent.getActivity(this, 0, Intent(this@ImcoreSocketService, SystemActivity::class.java), 0))
        val notification = builder.build()
        startForeground(0x58F, notification)
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        Logger.debug("----------onDestroy -------------------")
        stopForeground(true)
        if (receiver != null) {
            unregisterReceiver(receiver)
            receiver = null
        }
        if (heartBeatExecutor != null) {
            heartBeatExecutor?.shutdownNow()
            heartBeatExecutor = null
        }
        if (reconnectExecutor != null) {
            reconnectExecutor?.shutdownNow()
            reconnectExecutor = null
        }
        super.onDestroy()
        encryptSocketHelper.onDestroy()
        //userId仍存在时重新启动服务
        if (!userId.isNullOrBlank()) {
            val intent = Intent(applicationContext, ImcoreSocketService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        initSocket()
        encryptSocketHelper.init(this)
        encryptSocketHelper.connect()
        return Service.START_STICKY
    }

    /**
     * 连接失败，停止心跳并每5秒重连
     */
    private fun resetSocketTasks() {
        if (heartBeatExecutor != null) {
            heartBeatExecutor?.shutdownNow()
            heartBeatExecutor = null
        }
        webSocket = null
        if (reconnectExecutor == null) {
            reconnectExecutor = Executors.newSingleThreadScheduledExecutor()
            reconnectExecutor?.scheduleWithFixedDelay({
                initSocket()
            }, 5, 5, TimeUnit.SECONDS)
        }
    }

    private var receiver: MyBroadcastReceiver? = null

    /**
     * 接收页面发来的会议指令
     */
    inner class MyBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            Logger.info("TTTTT service " + intent.action)
            when (intent.action) {
                "com.ralsaren.cn.service.MyBroadcastReceiver.call" -> {
                    val spaceId = intent.getStringExtra("space_id")
                    val spaceName = intent.getStringExtra("space_name")
                    val userId = intent.getStringExtra("user_id")
                    val userName = intent.getStringExtra("name")
                    val userHeadImg = intent.getStringExtra("image")
                    val isAddMember = intent.getBooleanExtra("is_add_member", false)
                    val memberUserList = intent.getSerializableExtra("space_member") as? ArrayList<FriendModel>
                    val mutableList = mutableListOf<CallUserInfo>()
                    memberUserList?.forEach {
                        val userInfo = CallUserInfo()
                        userInfo.userId = it.id
                        userInfo.userName = it.nickname
                        userInfo.userHeadImg = it.imgUrl
                        mutableList.add(userInfo)
                    }
                    val message = CallJsonBean()
                    message.id = if (isAddMember) "callNewMember" else "call"
                    message.spaceId = spaceId
                    message.spaceName = spaceName
                    message.userId = userId
                    message.userName = userName
                    message.userHeadImg = userHeadImg
                    message.userList = mutableList as List<CallUserInfo>?
                    sendJson(JSONObject(Gson().toJson(message)))
                }
                "com.ralsaren.cn.service.MyBroadcastReceiver.refuse" -> {
                    val spaceId = intent.getStringExtra("space_id")
                    val userId = intent.getStringExtra("user_id")
                    val type = intent.getIntExtra("type", -1)
                    sendRefuse(spaceId, userId, type)
                }
                "com.ralsaren.cn.service.MyBroadcastReceiver.leave" -> {
                    encryptSocketHelper.disconnect()
                    val userId = intent.getStringExtra("user_id")
                    val jsonObject = JSONObject()
                    jsonObject.put("id", "leave")
                    jsonObject.put("userId", userId)
                    jsonObject.put("uniqueIdentification", AppSettings.getUniqueIdentification2())
                    sendJson(jsonObject)
                    closeSocket()
                }
                "com.ralsaren.cn.service.MyBroadcastReceiver.retry" -> {
                    val spaceId = intent.getStringExtra("space_id")
                    val userId = intent.getStringExtra("user_id")
                    val jsonObject = JSONObject()
                    jsonObject.put("id", "reCall")
                    jsonObject.put("spaceId", spaceId)
                    jsonObject.put("userId", userId)
                    sendJson(jsonObject)
                }
                "com.ralsaren.cn.service.MyBroadcastReceiver.kickOutRoom" -> {
                    val spaceId = intent.getStringExtra("space_id")
                    val userId = intent.getStringExtra("user_id")
                    val memberUserId = intent.getStringExtra("memberUserId")
                    val memberUserName = intent.getStringExtra("memberUserName")
                    sendKickOutRoom(spaceId, userId, memberUserId, memberUserName)
                }
                "com.ralsaren.cn.service.MyBroadcastReceiver.isInRoom" -> {
                    val spaceId = intent.getStringExtra("space_id")
                    val userId = intent.getStringExtra("user_id")
                    val name = intent.getStringExtra("name")
                    val image = intent.getStringExtra("image")
                    val uniqueidentification = intent.getStringExtra("uniqueidentification")
                    sendIsInRoom(spaceId, userId, uniqueidentification, name, image)
                }
            }
        }
    }

}
