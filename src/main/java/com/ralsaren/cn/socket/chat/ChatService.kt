/*
 * Keeps one chat socket connection for the app and lets activities bind to it, register listeners
 * and send chat packets addressed to the hashed public keys of a space's members. bindChatService
 * binds an activity and unbinds it when that activity is destroyed. onBind opens the connection
 * and returns a binder for adding listeners. The socket adapter logs in, tracks a numeric
 * serviceStatus and forwards every change and decoded chat packet to all listeners. Send methods
 * first get the recipient list from a per-space cache, refreshed over HTTP when empty or marked
 * stale, then send it in batches of fewer than MAX_RECV_MD5_PER_CHAT.
 */
package com.ralsaren.cn.socket.chat

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.support.v7.app.AppCompatActivity

import com.base.library.util.Utils
import com.ralsaren.cn.bean.UserMd5Bean
import com.ralsaren.cn.bean.UserPublicKeyBean
import com.ralsaren.cn.extend.applySchedulers
import com.ralsaren.cn.extend.checkResponse
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.http.config.Constant
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.http.exception.HttpException2
import com.ralsaren.cn.http.retrofit.RetrofitManager
import com.ralsaren.cn.socket.EncryptConstant
import com.ralsaren.cn.socket.ReadProtocol
import com.ralsaren.cn.socket.bean.ChatResponseContainer
import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.SpaceId
import com.ralsaren.cn.socket.bean.UserId
import com.ralsaren.cn.socket.sendable.ChatDecodable
import com.ralsaren.cn.socket.sendable.ChatMsgSendable
import com.ralsaren.cn.socket.sendable.ChatSendable
import com.ralsaren.cn.socket.sendable.PulseData
import com.ralsaren.cn.socket.sendable.UserInfoSendable
import com.ralsaren.cn.socket.utils.getType
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.utils.store.SecretStore
import com.ralsaren.greendao.model.ChatRecordModel
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable
import com.xuhao.didi.core.pojo.OriginalData
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher
import com.xuhao.didi.socket.client.sdk.OkSocket
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager
import com.xuhao.didi.core.iocore.interfaces.ISendable

import java.util.WeakHashMap

import rx.subscriptions.CompositeSubscription

/**
 * 绑定聊天服务，连上后回调 binder；页面销毁时自动解绑
 */
@JvmOverloads
fun AppCompatActivity.bindChatService(activity: AppCompatActivity = this, callback: (ChatService.ChatBinder) -> Unit) {
    val connection = object : ServiceConnection {
        // The callback runs only when the binder is a ChatBinder, which is the case when the
        // service runs in the caller's process.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            (service as? ChatService.ChatBinder)?.let(callback)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }
    // BIND_AUTO_CREATE starts the service if needed, so onBind and init run on the first bind.
    activity.bindService(Intent(activity, ChatService::class.java), connection, Context.BIND_AUTO_CREATE)
    // The callback watches every activity of the application, so it compares identity and
    // unregisters itself after the matching destroy to avoid leaking the activity.
    activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityDestroyed(a: Activity) {
            if (a === activity) {
                activity.application.unregisterActivityLifecycleCallbacks(this)
                activity.unbindService(connection)
            }
        }

        override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(a: Activity) {}
        override fun onActivityResumed(a: Activity) {}
        override fun onActivityPaused(a: Activity) {}
        override fun onActivityStopped(a: Activity) {}
        override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
    })
}

/**
 * serviceStatus values as set by the adapter: 0 logged in normally, 1 lost through error or failed
 * connect, 2 logged in again after an error, 3 disconnected manually.
 */
class ChatService : Service() {
    companion object {
        const val isDebugAble = false
        /**
         * Recipient lists of this size or more are split into several packets; sizes 0 to 429 go
         * in one packet.
         */
        const val MAX_RECV_MD5_PER_CHAT = 430
        const val MAX_CHAT_BYTE = 20480
    }

    inner class ChatBinder : Binder() {
        val service: ChatService
            /**
             * Renamed for the JVM because the property getter would otherwise clash with
             * getService() below.
             */
            @JvmName("serviceOf") get() = this@ChatService

        fun getService(): ChatService = this@ChatService

        /**
         * The listener gets the current status at once, so a page bound after login still learns
         * the state.
         */
        fun addListener(activity: AppCompatActivity, listener: ChatSocketListener) {
            listener.onServiceStatusChange(serviceStatus)
            // Keyed by activity.toString(), so adding again for the same activity replaces its
            // listener.
            listenerMap[activity.toString()] = listener
        }

        fun removeListener(activity: AppCompatActivity) {
            listenerMap.remove(activity.toString())
        }
    }

    internal val listenerMap = mutableMapOf<String, ChatSocketListener>()

    private val handler = Handler()
    /**
     * Null until init runs, and set back to null after a manual disconnect so the next init builds
     * a new connection.
     */
    private var manager: IConnectionManager? = null
    /**
     * Cached recipients per spaceId; as a WeakHashMap it may drop an entry once the key string is
     * no longer referenced elsewhere, and ensureRecvMd5 then fetches again.
     */
    private val userMd5ListMap = WeakHashMap<String, List<UserMd5Bean>?>()
    private val adminMd5ListMap = WeakHashMap<String, List<UserMd5Bean>?>()
    private var disposable = CompositeSubscription()
    /**
     * Read once when the service is created; when null every send method returns without sending.
     */
    private val selfMd5: Md5PbKey? = AppSettings.ownPbKeyMd5?.let { Md5PbKey(it) }
    private val pulseData = PulseData()
    /**
     * Set by error disconnects and failed connects; read both by connectWhenException and by the
     * login reply to choose status 2 over 0.
     */
    private var isDisconnectByException = false
    private var serviceStatus = 0

    /**
     * Holds only the login-reply timeout, so clearing all its callbacks cancels that timeout.
     */
    private val timeOutHandler = Handler()

    private val adapter = object : SocketActionAdapter() {

        // Starts the heartbeat, then sends the login packet and arms a 10 second timeout that the
        // 1541 reply cancels.
        override fun onSocketConnectionSuccess(info: ConnectionInfo, action: String) {
            logI("onSocketConnectionSuccess $action")
            manager?.pulseManager?.setPulseSendable(pulseData)
            manager?.pulseManager?.pulse()
            val userId = SecretStore.userId2
            // Drops a timeout left from an earlier connect before a new one may be posted.
            timeOutHandler.removeCallbacksAndMessages(null)
            if (userId != null && selfMd5 != null) {
                manager?.send(UserInfoSendable(selfMd5, UserId(userId)))
                //登录响应超时则断开连接
                timeOutHandler.postDelayed({
                    // Disconnecting with an exception takes the error branch of
                    // onSocketDisconnection, giving status 1.
                    manager?.disconnect(HttpException2("605 Respond timeout"))
                }, 10 * 1000L)
            }
        }

        // An error keeps manager and its receiver registered, so connectWhenException can reuse
        // it; a manual disconnect releases both.
        override fun onSocketDisconnection(info: ConnectionInfo, action: String, e: Exception?) {
            if (e != null) {
                logE("异常断开(Disconnected with exception)" + info.ip + ":" + info.port + ":" + e.message)
                isDisconnectByException = true
                serviceStatus = 1
            } else {
                logE("正常断开(Disconnect Manually)" + info.ip + ":" + info.port)
                manager?.unRegisterReceiver(this)
                manager = null
                serviceStatus = 3
            }
            // Any disconnect cancels the pending login timeout before listeners are told the new
            // status.
            timeOutHandler.removeCallbacksAndMessages(null)
            listenerMap.forEach { (_, listener) ->
                listener.onServiceStatusChange(serviceStatus)
            }
        }

        override fun onSocketConnectionFailed(info: ConnectionInfo, action: String, e: Exception) {
            logE("连接失败(Connecting Failed)" + info.ip + ":" + info.port)
            isDisconnectByException = true
            serviceStatus = 1
            timeOutHandler.removeCallbacksAndMessages(null)
            listenerMap.forEach { (_, listener) ->
                listener.onServiceStatusChange(serviceStatus)
            }
        }

        override fun onSocketReadResponse(info: ConnectionInfo, action: String, data: OriginalData) {
            // Hex form is only for the log; the branches below compare the decimal value.
            val type = data.headBytes.getType().toString(16)
            logI("onSocketReadResponse type:$type")
            when (data.headBytes.getType().toInt()) {
                353 -> {
                    val decode = ChatDecodable.decode(data.headBytes, data.bodyBytes)
                    when (decode.msgType.toInt()) {
                        // Message types 4, 5 and 6 mark the space's member list stale, so the next
                        // send refetches it; 17 does the same for the admin list.
                        4, 5, 6 -> setNeedUpdateUserList(decode.spaceId.value)
                        17 -> setAdminNeedUpdateUserList(decode.spaceId.value)
                    }
                    // A listener that throws is printed and stops the loop, so listeners after it
                    // miss this packet.
                    try {
                        listenerMap.forEach { (_, listener) ->
                            listener.onChatResponse(decode)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Handled as the login reply: it stops the timeout armed in
                // onSocketConnectionSuccess.
                1541 -> {
                    timeOutHandler.removeCallbacksAndMessages(null)
                    // Status 2 marks a recovery after an error and also clears the flag, so the
                    // next normal login reports 0.
                    if (isDisconnectByException) {
                        isDisconnectByException = false
                        serviceStatus = 2
                    } else {
                        serviceStatus = 0
                    }
                    listenerMap.forEach { (_, listener) ->
                        listener.onServiceStatusChange(serviceStatus)
                    }
                }
            }
        }

        override fun onSocketWriteResponse(info: ConnectionInfo, action: String, data: ISendable) {
            logI("onSocketWriteResponse")
        }

        override fun onPulseSend(info: ConnectionInfo, data: IPulseSendable) {
            logI("Chat心跳")
        }
    }

    /**
     * Builds the connection once; later binds return here while manager exists.
     */
    private fun init() {
        if (manager != null) return
        val info = ConnectionInfo(Constant.BASE_CHAT_HOST, Constant.BASE_CHAT_PORT.toInt())
        // Created on the thread calling init (onBind runs on the main thread), so socket callbacks
        // are posted to that thread and can touch listeners and the maps directly.
        val handler = Handler()
        // 15 second connect timeout, 180000 ms heartbeat, byte order from EncryptConstant for
        // reads and writes, and ReadProtocol to split incoming packets.
        val options = OkSocketOptions.Builder()
                .setReconnectionManager(OkSocketOptions.getDefault().reconnectionManager)
                .setConnectTimeoutSecond(15)
                .setReadByteOrder(EncryptConstant.defaultByteOrder)
                .setWriteByteOrder(EncryptConstant.defaultByteOrder)
                .setPulseFeedLoseTimes(-1)
                .setPulseFrequency(180000)
                .setCallbackThreadModeToken(object : OkSocketOptions.ThreadModeToken() {
                    override fun handleCallbackEvent(runnable: ActionDispatcher.ActionRunnable?) {
                        handler.post(runnable)
                    }
                })
                .setReaderProtocol(ReadProtocol())
                .build()
        manager = OkSocket.open(info).option(options)
        manager?.registerReceiver(adapter)
        // Connects only if the reused or new manager is not already connected.
        if (manager?.isConnect == false) {
            manager?.connect()
        }
    }


    /**
     * Does nothing after a manual disconnect, because the flag is then false and manager is null.
     */
    fun connectWhenException() {
        if (!isDisconnectByException) return
        if (manager?.isConnect == false) {
            manager?.connect()
        }
    }

    /**
     * 初始化对应空间的数据
     * @param spaceId String?
     */
    fun initData(spaceId: String?) {
        // Preloads the member cache with no callback, so nothing is sent.
        if (spaceId.isNullOrBlank()) return
        ensureRecvMd5(spaceId)
    }

    /**
     * 初始化对应空间的管理员数据
     * @param spaceId String?
     */
    fun initAdminData(spaceId: String?) {
        if (spaceId.isNullOrBlank()) return
        ensureAdminRecvMd5(spaceId)
    }

    /**
     * Delivers a message to local listeners only, without the socket; a null spaceId reaches no
     * listener.
     */
    fun sendChatLocal(msgType: Short, spaceId: String?, model: ChatRecordModel) {
        listenerMap.forEach { (_, listener) ->
            spaceId?.let { listener.onChatResponse(ChatDecodable(msgType, SpaceId(it), null, null, false, ChatResponseContainer(model))) }
        }
    }

    /**
     * Each batch carries the same model and differs only in its recipients.
     */
    fun sendChat(msgType: Short, spaceId: String?, model: ChatRecordModel) {
        val selfMd5 = selfMd5 ?: return
        logI("sendChat")
        spaceId?.let {
            ensureRecvMd5(it) { md5List ->
                logI("sendChat size:${md5List.size}")
                // Example: 1000 recipients give three packets of 430, 430 and 140; exactly 430
                // goes through the loop as one packet of 430.
                if (md5List.size < MAX_RECV_MD5_PER_CHAT) {
                    manager?.send(ChatSendable(msgType, selfMd5, md5List.toList(), model))
                } else {
                    val maxCount = md5List.size
                    for (start in 0 until maxCount step MAX_RECV_MD5_PER_CHAT) {
                        var end = start + MAX_RECV_MD5_PER_CHAT
                        if (end > maxCount) {
                            end = maxCount
                        }
                        // subList is a view into md5List, so toList copies it before it is handed
                        // to the sendable.
                        val subList = md5List.subList(start, end)
                        manager?.send(ChatSendable(msgType, selfMd5, subList.toList(), model))
                    }
                }
            }
        }
    }

    /**
     * 发送空间消息
     * 若 removeUserId 对应的用户在接收者列表中且满足 isNull，则在接收者列表的副本中再加入该用户后发送，
     * 否则使用原有接收者列表。
     *
     * @param msgType 消息类型
     * @param spaceId 空间ID，用于标识要发送消息的空间
     * @param chatContainer 消息内容容器
     * @param removeUserId 可选参数，需额外处理的用户ID
     */
    fun sendMsg(msgType: Short, spaceId: String?, chatContainer: ChatResponseContainer? = null, removeUserId: String? = null) {
        val selfMd5 = selfMd5 ?: return
        //从已有用户列表获取指定用户的Md5
        val removeUserIdMd5 = removeUserId?.let {
            // Looked up in the cache before ensureRecvMd5 may refresh it, so the user's earlier
            // entry can still be added after a refresh.
            spaceId?.let {
                userMd5ListMap[it]?.firstOrNull { userMd5 ->
                    userMd5.userId == removeUserId
                }
            }
        }

        // Uses the refreshed list when one arrives, or the cached one on request failure; with
        // neither the callback never runs and nothing is sent.
        spaceId?.let {
            ensureRecvMd5(it) { md5List ->
                //指定用户在MD5列表中且满足 isNull 时，复制列表并加入该用户
                val newList = removeUserIdMd5?.takeIf { md5 ->
                    val md5ById = md5List.firstOrNull { list -> list.userId == md5.userId }
                    // The cached entry is added only when the same userId appears in the current
                    // list and that entry passes isNull.
                    md5ById != null && md5ById.isNull
                }?.let { md5 ->
                    val copy = ArrayList<UserMd5Bean>(md5List)
                    copy.add(md5)
                    copy
                }
                //否则用原来的消息接受者列表
                groupingSendMsg(newList?.takeIf { list -> list.isNotEmpty() }
                        ?: md5List, msgType, it, chatContainer)
            }
        }
    }

    /**
     * selfMd5 is checked here so no admin list is fetched when nothing can be sent.
     */
    fun sendMsgOfAdmin(msgType: Short, spaceId: String?, chatContainer: ChatResponseContainer? = null) {
        selfMd5 ?: return
        spaceId?.let {
            ensureAdminRecvMd5(it) { md5List ->
                groupingSendMsg(md5List, msgType, it, chatContainer)
            }
        }
    }

    /**
     * 分组发送消息
     * @param md5List 接收者列表
     */
    private fun groupingSendMsg(md5List: List<UserMd5Bean>, msgType: Short, spaceId: String, chatContainer: ChatResponseContainer?) {
        val selfMd5 = selfMd5 ?: return
        //接收者超过上限时分组发送
        if (md5List.size < MAX_RECV_MD5_PER_CHAT) {
            // Same split as sendChat: below 430 recipients one packet, otherwise slices of 430
            // with a shorter last slice.
            manager?.send(ChatMsgSendable(msgType, spaceId, selfMd5, md5List.toList(), chatContainer))
        } else {
            val maxCount = md5List.size
            for (start in 0 until maxCount step MAX_RECV_MD5_PER_CHAT) {
                var end = start + MAX_RECV_MD5_PER_CHAT
                if (end > maxCount) {
                    end = maxCount
                }
                val subList = md5List.subList(start, end)
                manager?.send(ChatMsgSendable(msgType, spaceId, selfMd5, subList.toList(), chatContainer))
            }
        }
    }

    /**
     * 群聊创建
     * @param spaceId String
     */
    fun sendMsgCreateSpace(spaceId: String) {
        // Message type 1 with no content container.
        sendMsg(1, spaceId)
    }

    private fun ensureRecvMd5(spaceId: String, callback: ((List<UserMd5Bean>) -> Unit)? = null) {
        // Refetches when the cache is empty or the flag is anything but false: null for a space
        // never fetched, true once marked stale.
        if (userMd5ListMap[spaceId].isNullOrEmpty() || isUserListNeedUpdateMap[spaceId] != false) {
            // The callback reads the cache again rather than the response, so it also covers the
            // failure path, which leaves the cache as it was.
            requestPbKeyBySpace(spaceId) {
                val md5List = userMd5ListMap[spaceId]
                md5List?.let { callback?.invoke(it) }
            }
        } else {
            userMd5ListMap[spaceId]?.let { callback?.invoke(it) }
        }
    }

    private fun ensureAdminRecvMd5(spaceId: String, callback: ((List<UserMd5Bean>) -> Unit)? = null) {
        if (adminMd5ListMap[spaceId].isNullOrEmpty() || isAdminListNeedUpdateMap[spaceId] != false) {
            requestAllAdminUserId(spaceId) {
                val md5List = adminMd5ListMap[spaceId]
                md5List?.let { callback?.invoke(it) }
            }
        } else {
            adminMd5ListMap[spaceId]?.let { callback?.invoke(it) }
        }
    }

    /**
     * Per-space freshness flag: missing or null means never fetched, true means stale, false means
     * the last fetch succeeded.
     */
    private var isUserListNeedUpdateMap = mutableMapOf<String, Boolean?>()
    private var isAdminListNeedUpdateMap = mutableMapOf<String, Boolean?>()

    fun setNeedUpdateUserList(spaceId: String?) {
        if (spaceId != null)
            isUserListNeedUpdateMap[spaceId] = true

    }

    fun setAdminNeedUpdateUserList(spaceId: String?) {
        if (spaceId != null)
            isAdminListNeedUpdateMap[spaceId] = true
    }

    private fun requestAllAdminUserId(spaceId: String, callback: ((List<UserMd5Bean>) -> Unit)? = null) {
        // Failures and empty lists do not touch the cache or reset the flag, so the next
        // ensureAdminRecvMd5 tries again.
        disposable.add(RetrofitManager.getInstance().retrofit.create(ChatApi::class.java)
                .getAllAdminUserId(spaceId)
                .map { md5PublicKey(it) }
                .filter { it?.isNotEmpty() }
                .applySchedulers()
                .subscribe({
                    // Only a non-empty result reaches this point, because filter drops empty
                    // lists.
                    isAdminListNeedUpdateMap[spaceId] = false
                    adminMd5ListMap[spaceId] = it
                    it?.let { callback?.invoke(it) }
                }, {
                    // On error the caller still gets the last cached list when there is one.
                    val md5List = adminMd5ListMap[spaceId]
                    md5List?.let { callback?.invoke(it) }
                    it.printStackTrace()
                }))
    }

    /**
     * 根据SpaceId获取所有群聊者的Pbkey并MD5加密
     * @param spaceId String
     */
    private fun requestPbKeyBySpace(spaceId: String, callback: ((List<UserMd5Bean>) -> Unit)? = null) {
        // Same flow as requestAllAdminUserId but for the member cache and its flag.
        disposable.add(RetrofitManager.getInstance().retrofit.create(ChatApi::class.java)
                .getAllPbkeyBySpace(spaceId)
                .map { md5PublicKey(it) }
                .filter { it?.isNotEmpty() }
                .applySchedulers()
                .subscribe({
                    isUserListNeedUpdateMap[spaceId] = false
                    userMd5ListMap[spaceId] = it
                    it?.let { callback?.invoke(it) }
                }, {
                    val md5List = userMd5ListMap[spaceId]
                    md5List?.let { callback?.invoke(it) }
                    it.printStackTrace()
                }))
    }

    /**
     * Converts each user's public keys into hashed Md5PbKey values, dropping keys equal to this
     * device's own key so the sender is left out of the recipient entries.
     */
    private fun md5PublicKey(it: BaseResponse<List<UserPublicKeyBean>>): List<UserMd5Bean>? {
        it.checkResponse()
        // A user with only the own key gets an empty key list but still appears in the result.
        val ownPbKey = AppSettings.ownPbKey
        return it.data
                ?.map { bean ->
                    UserMd5Bean(bean.publicKeys?.mapNotNull { pubKey ->
                        if (pubKey != ownPbKey) {
                            Md5PbKey(Utils.md5(pubKey))
                        } else {
                            null
                        }
                    }, bean.userId)
                }?.toList()
    }

    override fun onBind(intent: Intent?): IBinder? {
        logI("ChatService onBind")
        init()
        // Each bind gets a new binder, while all binders share the listener map and connection of
        // this service.
        return ChatBinder()
    }

    override fun onDestroy() {
        super.onDestroy()
        logI("ChatService onDestroy")
        // Clears callbacks on the service handler only; the login timeout lives on timeOutHandler.
        handler.removeCallbacksAndMessages(null)
        disconnect()
        // Unsubscribing stops pending HTTP results from writing caches or calling senders after
        // destruction.
        if (!disposable.isUnsubscribed) {
            disposable.unsubscribe()
        }
    }

    /**
     * A disconnect with no exception takes the manual branch of the adapter, which unregisters it
     * and clears manager.
     */
    fun disconnect() {
        manager?.disconnect()
    }

    private fun logI(msg: String) {
    }

    private fun logE(msg: String) {
    }
}
