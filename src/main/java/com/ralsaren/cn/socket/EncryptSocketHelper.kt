/*
 * Runs an encrypted socket client that passes space passwords between a user's devices. Intents
 * sent through sendEncryptBroadcast reach the inner receiver, which turns each action into one or
 * more sendables on the OkSocket connection. Server frames come back through the
 * SocketActionAdapter and are dispatched on a numeric type read from the header. Each branch may
 * store a decrypted secret in SecretStore, reply with another sendable, or broadcast a result to a
 * UI screen. init must run before connect, because init builds the connection manager, registers
 * the receiver and captures the user id; disconnect and onDestroy tear these down again.
 */
package com.ralsaren.cn.socket

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.base.library.util.Logger
import com.ralsaren.cn.bean.ScanAuthBean
import com.ralsaren.cn.bean.UserPubKeyBean
import com.ralsaren.cn.extend.applySchedulers
import com.ralsaren.cn.extend.checkResponse
import com.ralsaren.cn.http.config.Constant
import com.ralsaren.cn.http.retrofit.RetrofitManager
import com.ralsaren.cn.socket.bean.Md5PbKey
import com.ralsaren.cn.socket.bean.PublicKey
import com.ralsaren.cn.socket.bean.ScanPwdBean
import com.ralsaren.cn.socket.bean.SpaceId
import com.ralsaren.cn.socket.bean.SpacePwdBean
import com.ralsaren.cn.socket.bean.UserId
import com.ralsaren.cn.socket.chat.ChatApi
import com.ralsaren.cn.socket.secret.RSASecretUtils
import com.ralsaren.cn.socket.sendable.ChangeMasterDeviceSendable
import com.ralsaren.cn.socket.sendable.PulseData
import com.ralsaren.cn.socket.sendable.RemoveUserSendable
import com.ralsaren.cn.socket.sendable.RequestLivingRoomSecretSendable
import com.ralsaren.cn.socket.sendable.ScanSendSpacePwdSendable
import com.ralsaren.cn.socket.sendable.ScanSucResponseSendable
import com.ralsaren.cn.socket.sendable.ScanSuccessSendable
import com.ralsaren.cn.socket.sendable.SendLivingRoomSecretSendable
import com.ralsaren.cn.socket.sendable.UserIdSendable
import com.ralsaren.cn.socket.sendable.UserInfoSendable
import com.ralsaren.cn.socket.utils.getType
import com.ralsaren.cn.socket.utils.isSuccess
import com.ralsaren.cn.ui.space.EncryptAuthActivity
import com.ralsaren.cn.ui.space.EncryptScanActivity
import com.ralsaren.cn.ui.space.NewSpaceDetailActivity
import com.ralsaren.cn.ui.space.api.EncryptApi
import com.ralsaren.cn.ui.space.api.LivingRoomAPI
import com.ralsaren.cn.ui.system.SystemActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.utils.store.SecretStore
import com.ralsaren.cn.utils.toJson2
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable
import com.xuhao.didi.core.iocore.interfaces.ISendable
import com.xuhao.didi.core.pojo.OriginalData
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher
import com.xuhao.didi.socket.client.sdk.OkSocket
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager
import io.reactivex.Observable as Observable2
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Observable
import rx.Subscriber
import rx.functions.Action0
import rx.functions.Func2
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The JvmName gives Java callers a distinct static name; the call only delegates to the Context
 * extension below.
 */
@JvmName("sendEncryptBroadcastOf")
fun sendEncryptBroadcast(context: Context, broadEnum: EncryptSocketHelper.EncryptBroadEnum, extras: Bundle? = null) =
        context.sendEncryptBroadcast(broadEnum, extras)

/**
 * The intent action is the enum's string, and registerReceiver adds every enum value to its
 * filter, so any constant added to EncryptBroadEnum is received without further wiring.
 */
fun Context.sendEncryptBroadcast(broadEnum: EncryptSocketHelper.EncryptBroadEnum, extras: Bundle? = null) {
    Logger.log("sendEncryptBroadcast " + broadEnum.value)
    val intent = Intent(broadEnum.value)
    // With null extras the intent carries only its action.
    extras?.let {
        intent.putExtras(extras)
    }
    sendBroadcast(intent)
}


/**
 * One instance owns at most one connection manager at a time; context is kept for unregistering
 * the receiver and for sending result broadcasts.
 */
class EncryptSocketHelper(val context: Context) {

    /**
     * Stays null until init. The manual-disconnect callback resets it to null, which lets a later
     * init build a fresh connection.
     */
    private var manager: IConnectionManager? = null
    private var isDisconnectByException = false

    /**
     * The receiver is an inner class so it can reach send and the helper's private senders
     * directly.
     */
    private val receiver = EncryptBroadcastReceiver()
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException on Android when the
     * receiver is not registered, so disconnect can be called more than once.
     */
    private var isReceiverRegistered = false

    /**
     * Captured once in init from AppSettings.userId2. Most send paths return early while it is
     * null, and connect refuses to run while it is blank.
     */
    private var createServiceUserId: String? = null

    /**
     * Each value is an intent action string, matched in onReceive and added to the filter in
     * registerReceiver.
     */
    enum class EncryptBroadEnum(val value: String) {
        SCAN_SEND_SPACE_PWD("com.ralsaren.cn.socket.EncryptBroadcastReceiver.scanSendPwd"),
        SEND_SPACE_SECRET("com.ralsaren.cn.socket.EncryptBroadcastReceiver.sendLivingRoomSecret"),
        SCAN_SUCCESS("com.ralsaren.cn.socket.EncryptBroadcastReceiver.scanSuccess"),
        UPDATE_MASTER_DEVICE("com.ralsaren.cn.socket.EncryptBroadcastReceiver.updateMasterDevice"),
        CHANGE_MASTER_DEVICE("com.ralsaren.cn.socket.EncryptBroadcastReceiver.changeMasterDevice"),
        REQUEST_LIVING_ROOM_SECRET("com.ralsaren.cn.socket.EncryptBroadcastReceiver.requestLivingRoomSecret"),
        SPACE_DELETE_MEMBER("com.ralsaren.cn.socket.EncryptBroadcastReceiver.spaceDeleteMember")
    }

    /**
     * 动态注册的广播接收
     */
    inner class EncryptBroadcastReceiver : BroadcastReceiver() {
        /**
         * Each branch reads its own extras keys, so a sender must use the same keys as the
         * matching branch.
         */
        override fun onReceive(context: Context?, intent: Intent) {
            Logger.d("onReceive ${intent.action}")
            when (intent.action) {
                // The listed space ids are encrypted for the key taken from the ScanAuthBean and
                // sent in paced chunks through sendSpacePwdBatch.
                EncryptBroadEnum.SCAN_SEND_SPACE_PWD.value -> { //请求发起，主设备发送密码到接收副设备
                    val spaceIds =
                        intent.getStringArrayListExtra("params_string_array")
                    val bean = intent.getParcelableExtra<ScanAuthBean>("params_bean")
                    sendSpacePwdBatch(spaceIds, bean.p)
                }

                // When params_boolean is true, sendSecret sends only to the members whose userId
                // appears in UserPubKeys; otherwise it sends to every member the server returns.
                EncryptBroadEnum.SEND_SPACE_SECRET.value -> { //发送用户密码到其他设备
                    val spaceId = intent.getStringExtra("space_id")
                    val pubkeys =
                        intent.getParcelableArrayListExtra<UserPubKeyBean>("UserPubKeys")
                    val isNotAllMembers = intent.getBooleanExtra("params_boolean", false)
                    sendSecret(spaceId, pubkeys, isNotAllMembers)
                }


                // The receiver's public key is never sent whole; only its digestHex value goes
                // out, together with this user's id.
                EncryptBroadEnum.SCAN_SUCCESS.value -> { //扫码成功, 传递接收方的公钥
                    val publicKey = intent.getStringExtra("params_public_key")
                    Logger.d("发送扫码成功消息")
                    send(
                        ScanSuccessSendable(
                            Md5PbKey(AppUtils.digestHex(publicKey)),
                            UserId(createServiceUserId ?: ""),
                            1
                        )
                    )
                }

                EncryptBroadEnum.UPDATE_MASTER_DEVICE.value -> { // 要移交主设备，主设备向服务端发送自己的MD5公钥和移交设备的MD5公钥
                    val publicKey = intent.getStringExtra("params_public_key")
                    val currentMD5Pbkey = SecretStore.publicKey
                    // A blank key or the literal "0" counts as no usable key here, as it does in
                    // sendSecret, sendPublicKey and requestSpacePwd. Without a local key there is
                    // nothing to hand over, so the branch ends.
                    if (publicKey.isNullOrBlank() || publicKey == "0" || currentMD5Pbkey.isNullOrBlank()) return
                    val pbkeyMd5 = AppUtils.digestHex(currentMD5Pbkey)
                    val senderMD5Pbkey = AppUtils.digestHex(publicKey)
                    if (senderMD5Pbkey.isBlank() || pbkeyMd5.isBlank()) return
                    // The sendable carries this device's digest, the target device's digest and
                    // the undigested value from SecretStore.publicKey.
                    send(
                        ChangeMasterDeviceSendable(
                            Md5PbKey(pbkeyMd5),
                            Md5PbKey(senderMD5Pbkey),
                            PublicKey(currentMD5Pbkey)
                        )
                    )
                }

                // Confirms this device's identity to the server again; nothing is sent until a
                // public-key hash exists.
                EncryptBroadEnum.CHANGE_MASTER_DEVICE.value -> { //收到主设备转移消息，向服务器确认信息(主要是userId)
                    val pbKeyMD5 = SecretStore.publicKeyHash
                    if (pbKeyMD5 != null) {
                        send(
                            UserInfoSendable(
                                Md5PbKey(pbKeyMD5),
                                UserId(createServiceUserId ?: "")
                            )
                        )
                    }
                }

                // A password request starts only when this device has a public key, because the
                // other devices encrypt their reply with it.
                EncryptBroadEnum.REQUEST_LIVING_ROOM_SECRET.value -> { // 本地请求空间密码
                    val spaceId = intent.getStringExtra("space_id")
                    val spaceIds = intent.getStringArrayListExtra("params_string_array")
                    val pbKey = SecretStore.publicKey
                    if (pbKey != null) {
                        requestSpacePwd(spaceIds, spaceId, pbKey)
                    }
                }

                // For each key in the "list" extra, the helper sends one removal message for the
                // given space.
                EncryptBroadEnum.SPACE_DELETE_MEMBER.value -> {
                    intent.getStringExtra("space_id").let { id ->
                            sendRemoveUserMsg(id, intent.getStringArrayListExtra("list"))
                    }
                }
            }
        }

        /**
         * A null list sends nothing. The sender hash is read again on each pass, and when it is
         * null that entry is skipped.
         */
        private fun sendRemoveUserMsg(spaceId: String, removedPbkeyList: ArrayList<String>?) {
            removedPbkeyList?.forEach { pbkey ->
                val pbkeyMd5 = SecretStore.publicKeyHash
                if (pbkeyMd5 != null) {
                    send(
                        RemoveUserSendable(
                            Md5PbKey(pbkeyMd5),
                            Md5PbKey(AppUtils.digestHex(pbkey)),
                            SpaceId(spaceId)
                        )
                    )
                }
            }

        }
    }

    /**
     * Running total of passwords received in the current scan transfer. receiveSpacePwd compares
     * it with the announced total, and recvPwdFinish resets it to 0.
     */
    private var recvPwdNumber = 0

    /**
     * Space ids that have a request loop in flight. It blocks a second loop for the same space and
     * is cleared on disconnect.
     */
    private val spaceOnRequesting = mutableListOf<String>()

    /**
     * Holds the RxJava 1 subscriptions started here. onDestroy unsubscribes it, and a subscription
     * added after that is unsubscribed at once by CompositeSubscription.
     */
    private var disposable: CompositeSubscription = CompositeSubscription()

    /**
     * Non-null while the ten-second receive countdown is running; startCountdown uses this to
     * start only one timer.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * init registers this adapter on the manager, and its ThreadModeToken posts every callback
     * through the Handler created there.
     */
    private val adapter = object : SocketActionAdapter() {

        // On each successful connection the device identifies itself with its key hash and user
        // id. Without a user id or a public key nothing is sent.
        override fun onSocketConnectionSuccess(info: ConnectionInfo, action: String) {
            Logger.d("onSocketConnectionSuccess $action")
            val pbKey = SecretStore.publicKey
            if (createServiceUserId == null || pbKey == null) return
            Logger.d("发送id,是否主设备 userId:$createServiceUserId isMainDevice:${AppSettings.mIsMainEquipment2}")
            // The hash can be null even when a public key exists; in that case no identity message
            // goes out.
            SecretStore.publicKeyHash?.apply {
                send(
                    UserInfoSendable(
                        Md5PbKey(this),
                        UserId(createServiceUserId ?: "")
                    )
                )
            }

        }

        // After an exception the manager is kept so its reconnection manager can retry. After a
        // manual disconnect this adapter is unregistered and manager becomes null, so the next
        // init builds a new connection.
        override fun onSocketDisconnection(info: ConnectionInfo, action: String, e: Exception?) {
            e?.apply {
                Logger.e("异常断开(Disconnected with exception):" + this.message)

            } ?: run {
                Logger.e("正常断开(Disconnect Manually)")
                manager?.unRegisterReceiver(this)
                manager = null
            }
        }

        override fun onSocketConnectionFailed(info: ConnectionInfo, action: String, e: Exception) {
            Logger.e("连接失败(Connecting Failed) ${Constant.BASE_CHAT_ENCRYPT_HOST} port: ${Constant.BASE_CHAT_ENCRYPT_PORT}")
        }

        override fun onSocketReadResponse(info: ConnectionInfo, action: String, data: OriginalData) {

            // The type comes from the header bytes; it is logged in hex and compared as an Int
            // below.
            val type = data.headBytes.getType()
            Logger.d("onSocketReadResponse type:${type.toString(16)}")
            when (data.headBytes.getType().toInt()) {
                // A type 0 frame is answered with a PulseData send.
                0 -> { // 心跳包
                    Logger.d("心跳")
                    manager?.send(PulseData())
                }

                // The secret is decoded and stored only when the recipient hash equals this
                // device's hash; frames meant for another device are ignored.
                1544 -> { // 接收发送的密码

                    val sendable = SendLivingRoomSecretSendable.decode(
                        data.headBytes,
                        data.bodyBytes
                    )

                    if (SecretStore.publicKeyHash == sendable.recvMd5.value) {
                        receiveSpacePwd(sendable.spaceId.value, sendable.secret)
                    }
                }

                // When the request names this device, it encrypts its own stored secret for the
                // requester's public key and replies through sendSpacePwd.
                8 -> { // 副设备发送请求，主设备返回密码
                    val sendable = RequestLivingRoomSecretSendable.decode(
                        data.headBytes,
                        data.bodyBytes
                    )
                    if (SecretStore.publicKeyHash == sendable.userMd5.value) {
                        // 主设备发送
                        sendSpacePwd(
                            sendable.spaceId.value,
                            sendable.pbKey.value
                        )
                    }

                }

                1558 -> { // 服务端确认当前设备信息完成
                    Logger.d("与服务端确认信息完成")
                }

                // Only a success body leads on to sending the user id; on failure the branch only
                // logs.
                1541 -> { // 公钥发送完成
                    if (data.bodyBytes.isSuccess()) {
                        val current = SecretStore.publicKeyHash
                        Logger.d("公钥发送成功")
                        current?.apply {
                            send(
                                UserIdSendable(
                                    16,
                                    Md5PbKey(this),
                                    UserId(createServiceUserId ?: "")
                                )
                            )
                        }

                    } else {
                        Logger.d("公钥发送失败")
                    }
                }

                // Passes the result to the scan screen as a local broadcast.
                88 -> { // 主设备扫码成功
                    context.sendBroadcast(
                        Intent(EncryptScanActivity.ScanAction.MAIN_DEVICE_SCAN_SUCCESS.value)
                    )
                }

                // If this device is the named recipient, it clears its main-device flag, sets the
                // living-room flag, notifies the settings screen, and then pushes all of its space
                // passwords to the new master's key.
                136 -> { // 收到其他设备发过来的修改主设备消息
                    val bean =
                        ChangeMasterDeviceSendable.decode(data.headBytes, data.bodyBytes)
                    if (SecretStore.publicKeyHash == bean.recvMD5.value) {
                        AppSettings.mIsMainEquipment = false
                        AppSettings.mIsAuthorLivingRoom = true
                        context.sendBroadcast(Intent(SystemActivity.SystemAction.CHANGE_MASTER_DEVICE_SUC.value))
                        sendSpacePwdBatch(bean.newMasterPbkey.value)
                    }
                }

                // Scan transfer chunks are stored only when addressed to this device's hash.
                54 -> { //副设备接收主设备发送的二维码密码
                    val sendable = ScanSendSpacePwdSendable.decode(
                        data.headBytes,
                        data.bodyBytes
                    )
                    if (SecretStore.publicKeyHash == sendable.recvMd5.value) {
                        receiveSpacePwd(sendable)
                    }
                }

                // A removal aimed at this device's hash deletes that space's local secret.
                56 -> { //用户移除,清空本地密码
                    val bean =
                        RemoveUserSendable.decode(data.headBytes, data.bodyBytes)
                    if (SecretStore.publicKeyHash == bean.beKickoutMd5.value) {
                        SecretStore.removeSecret(bean.spaceId.value)
                    }
                }

                // Sends the user id like the type 1541 branch, but with 22 and with no check of
                // the body.
                1552 -> { // 向服务端发送用户ID
                    val current = SecretStore.publicKeyHash
                    if (current != null) {
                        send(
                            UserIdSendable(
                                22,
                                Md5PbKey(current),
                                UserId(createServiceUserId ?: "")
                            )
                        )
                    }
                }

                // Tells the auth screen that authorization completed.
                1590 -> { // 设备授权成功
                    context.sendBroadcast(Intent(EncryptAuthActivity.AuthAction.DEVICE_AUTH_SUCCESS.value))
                }
            }

        }

        override fun onSocketWriteResponse(info: ConnectionInfo, action: String, data: ISendable) {
            // 写数据回调
            Logger.d("onSocketWriteResponse")
        }

        override fun onPulseSend(info: ConnectionInfo, data: IPulseSendable) {
            // 心跳包发送
            Logger.d("onPulseSend")
        }

    }

    /**
     * 初始化Socket
     */

    fun init(context: Context) {
        // Does nothing while a manager exists, so repeated calls do not open a second connection.
        if (manager != null) return
        createServiceUserId = AppSettings.userId2
        val info = ConnectionInfo(Constant.BASE_CHAT_ENCRYPT_HOST, Constant.BASE_CHAT_ENCRYPT_PORT.toInt())
        // A Handler with no arguments binds to the calling thread's Looper, so init must run on a
        // thread that has one; all adapter callbacks then run on that thread.
        val handler = Handler()
        // Uses the library's default reconnection manager, a 25-second connect timeout, the byte
        // order from EncryptConstant for both reading and writing, and ReadProtocol to frame
        // incoming data.
        val okOptionsBuilder = OkSocketOptions.Builder()
            .setReconnectionManager(OkSocketOptions.getDefault().reconnectionManager)
            .setConnectTimeoutSecond(25)
            .setReadByteOrder(EncryptConstant.defaultByteOrder)
            .setWriteByteOrder(EncryptConstant.defaultByteOrder)
            .setCallbackThreadModeToken(object : OkSocketOptions.ThreadModeToken() {
                override fun handleCallbackEvent(runnable: ActionDispatcher.ActionRunnable?) {
                    //将回调事件交给Handler所在线程处理
                    handler.post(runnable)
                }
            }).setReaderProtocol(ReadProtocol())
            .build()
        // Opening only builds the manager; the socket connects later through connect().
        manager = OkSocket.open(info).option(okOptionsBuilder)
        manager?.registerReceiver(adapter)

        registerReceiver(context)
        // Password backup and sync start alongside the connection and use the shared composite.
        EncryptStorageUtils.backupAndSynchronizePwd(context, disposable)
    }

    /**
     * The filter covers every EncryptBroadEnum action.
     */
    private fun registerReceiver(context: Context) {
        val filter = IntentFilter().apply {
            EncryptBroadEnum.values().forEach {
                addAction(it.value)
            }
        }
        // NOT_EXPORTED (Android 13+) keeps these actions to senders inside this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
        isReceiverRegistered = true
    }

    /**
     * With a null manager, isConnect == false is false, so nothing happens before init. A
     * connected socket or a blank user id also skips the connect.
     */
    fun connect() {
        if (manager?.isConnect == false && !createServiceUserId.isNullOrBlank()) {
            manager?.connect()
        }
    }

    /**
     * The manual-disconnect callback later nulls manager. Clearing spaceOnRequesting allows new
     * request loops for the same spaces afterwards.
     */
    fun disconnect() {
        manager?.disconnect()
        spaceOnRequesting.clear()
        if (isReceiverRegistered) {
            context.unregisterReceiver(receiver)
            isReceiverRegistered = false
        }
    }


    /**
     * Besides disconnecting, this unsubscribes every tracked Rx subscription, after which the
     * composite accepts no live work.
     */
    fun onDestroy() {
        disconnect()
        if (!disposable.isUnsubscribed) disposable.unsubscribe()

    }

    /**
     * Drops the sendable silently when no manager exists.
     */
    internal fun send(sendable: ISendable) {
        manager?.send(sendable)
    }

    /**
     * Fetches every member key of the space from the server, optionally narrows the result to the
     * given users, and sends the local secret encrypted once for each valid key. If the request or
     * checkResponse fails, it falls back to sendPublicKey with the keys the caller supplied.
     */
    private fun sendSecret(
        spaceId: String?,
        pbkeys: List<UserPubKeyBean>?,
        isNotAllMembers: Boolean = false
    ) {
        spaceId?.apply {
            if (createServiceUserId == null) return
            disposable.add(
                RetrofitManager.getInstance()
                    .retrofit.create(ChatApi::class.java)
                    .getAllPbkeyBySpace(spaceId)
                    .map { response ->
                        response.checkResponse()
                        val data = response.data
                        // Example: the caller lists userIds a and b, and the server returns users
                        // a and c; only user a remains. A null pbkeys leaves targetPbkeys null, so
                        // every user is dropped.
                        if (isNotAllMembers) {
                            var targetPbkeys: List<String>? = null
                            pbkeys?.apply {
                                this.mapNotNull { item ->
                                    item.userId?.let { userId -> userId }
                                }.apply {
                                    targetPbkeys = this
                                }
                            }


                            data?.filter { userPublicKeyBean ->
                                targetPbkeys?.contains(userPublicKeyBean.userId) ?: false
                            }
                        } else {
                            data
                        }
                    }
                    .filter { list -> list?.isNotEmpty() }
                    .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                    .subscribe({
                        // Nothing is sent without a locally stored secret for the space, because
                        // only that secret can be encrypted.
                        val secret = SecretStore.getSecret(spaceId)
                        if (secret == null) {
                            return@subscribe
                        }
                        val selfMd5PbKey = SecretStore.publicKeyHash ?: return@subscribe
                        it?.forEach { user ->
                            //跳过无效公钥
                            user.publicKeys?.mapNotNull { pbkey -> if (pbkey != "0") pbkey else null }
                                ?.forEach { pbKey ->
                                    val encryptSecret =
                                        RSASecretUtils.encryptLivingRoomSecret(pbKey, secret)
                                            ?: return@subscribe
                                    val pbKeyMD5 = AppUtils.digestHex(pbKey)
                                    send(
                                        SendLivingRoomSecretSendable(
                                            Md5PbKey(selfMd5PbKey),
                                            Md5PbKey(pbKeyMD5),
                                            SpaceId(spaceId),
                                            encryptSecret
                                        )
                                    )
                                }

                        }

                    }) {
                        it.printStackTrace()
                        sendPublicKey(pbkeys, spaceId)
                    })
        }
    }


    /**
     * Runs in a GlobalScope coroutine, not in the composite, so onDestroy does not cancel it. It
     * encrypts the secret for each supplied key whose userId is not blank and sends it.
     */
    private fun sendPublicKey(pbKeys: List<UserPubKeyBean>?, spaceId: String?) {

        spaceId?.apply {
            if (createServiceUserId == null) return
            pbKeys?.let {
                GlobalScope.launch {
                    val secret = SecretStore.getSecret(spaceId)
                    if (secret == null) {
                        return@launch
                    }

                    it.filter { pbk -> !pbk.userId.isNullOrBlank() } // 将用户ID为空的过滤出去
                        .forEach { item ->
                            val encrypt =
                                RSASecretUtils.encryptLivingRoomSecret(item.publicKey, secret)
                                    ?: return@forEach
                            // Entries whose encryption is blank, and keys equal to "0", are
                            // skipped; the "0" check runs after encryption has been tried.
                            if (encrypt.isBlank()) return@forEach
                            item.publicKey.let { publicKey ->
                                if (publicKey == "0") return@let null
                                publicKey
                            }?.apply {
                                // send
                                val selfMd5PbKey = SecretStore.publicKeyHash
                                val pbKeyMD5 = AppUtils.digestHex(this)
                                if (selfMd5PbKey != null) {
                                    send(
                                        SendLivingRoomSecretSendable(
                                            Md5PbKey(selfMd5PbKey),
                                            Md5PbKey(pbKeyMD5),
                                            SpaceId(spaceId),
                                            encrypt
                                        )
                                    )
                                }

                            }

                        }
                }
            }

        }
    }

    /**
     * 主设备向所有的space都使用相同公钥发送密码
     */
    private fun sendSpacePwdBatch(publicKey: String) {
        // Gets this user's space id list from the server and hands it to the list overload with
        // the same key; a failed request is only printed.
        if (createServiceUserId == null) return
        disposable.add(
            RetrofitManager.getInstance()
                .retrofit.create(EncryptApi::class.java)
                .getSpaceIdList(createServiceUserId!!)
                .applySchedulers().subscribe({
                    it?.data?.apply {
                        sendSpacePwdBatch(this, publicKey)
                    }

                }, {
                    it.printStackTrace()
                })
        )

    }


    /**
     * 主设备将 spaceIds 指定的空间密码使用指定公钥加密后发送
     */
    private fun sendSpacePwdBatch(spaceIds: List<String>, publicKey: String) {
        // Collects the secrets stored for the given spaces, packs them into encrypted chunks with
        // generateJsonBySecret, and sends one ScanSendSpacePwdSendable per chunk to the key's
        // digest.
        if (createServiceUserId == null) return
        // zip pairs the nth chunk with the nth tick, so chunks go out at 0 ms, 100 ms, 200 ms and
        // so on, and the stream ends when the chunks run out.
        val delay = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
        // Wrapping the work in just("").flatMap puts the secret lookup and the encryption off
        // until subscription time instead of the call itself.
        val secret = Observable.just("").flatMap { _ ->
            val mapSecrets = spaceIds.map { spaceId ->
                spaceId to SecretStore.getSecret(spaceId)
            }
            val beans = mutableListOf<SpacePwdBean>()
            // Spaces with no stored secret are left out of the chunks.
            mapSecrets.forEach {
                it.second?.apply {
                    beans.add(SpacePwdBean(it.first, this))
                }
            }

            Observable.from(generateJsonBySecret(publicKey = publicKey, list = beans))
        }
        disposable.add(Observable.zip(
            secret,
            delay, object : Func2<String, Long, String> {
                override fun call(t1: String, t2: Long): String {
                    return t1
                }
            }
        )
            .applySchedulers()
            .subscribe {
                // An empty chunk string is not sent, and nothing is sent without this device's key
                // hash.
                if (it.isNotEmpty()) {
                    val md5PublicKey = SecretStore.publicKeyHash ?: return@subscribe
                    send(
                        ScanSendSpacePwdSendable(
                            Md5PbKey(md5PublicKey),
                            Md5PbKey(AppUtils.digestHex(publicKey)),
                            secretJsonStr = it
                        )
                    )
                }

            })
    }

    /**
     * 按分段加密密码列表，加密结果超过2048字节时减少每段数量重试
     */
    private fun generateJsonBySecret(
        srcPos: Int = 0,
        count: Int = 16,
        publicKey: String,
        list: List<SpacePwdBean>,
        res: MutableList<String> = mutableListOf<String>()
    ): MutableList<String> {
        // Encrypts up to count entries starting at srcPos as one ScanPwdBean that carries the full
        // list size. Example: 20 entries and count 16: if entries 0 to 15 encrypt to 2048 bytes or
        // more, count drops to 15 and the same position is retried. If 15 fit, that chunk is kept
        // and the next call starts at 15, clipped to the 5 entries left. An empty list yields one
        // chunk for an empty slice.
        val size = list.size
        var newCount = count
        var newSendCount = srcPos
        val split =
            list.subList(srcPos, if (srcPos + newCount > size) size else srcPos + newCount)
        val enStr =
            RSASecretUtils.encryptLivingRoomSecret(publicKey, ScanPwdBean(size, split).toJson2())
        val bytes = enStr.toByteArray().size
        Logger.d("count:${count},size:${size},bytes:$bytes")
        // A reduced count carries into later recursion, so later chunks never grow back to the
        // original count.
        if (bytes >= 2048) {
            newCount--
        } else {
            res.add(enStr)
            newSendCount = srcPos + newCount
        }
        if (newSendCount < size)
            return generateJsonBySecret(newSendCount, newCount, publicKey, list, res)

        return res
    }

    /**
     * Runs on the caller's thread with no schedulers and is not added to the composite. A missing
     * secret or a blank encryption result is filtered out, and nothing is sent.
     */
    private fun sendSpacePwd(spaceId: String, publicKey: String) {
        if (createServiceUserId == null) return
        Observable.just(publicKey).map {
            val secret = SecretStore.getSecret(spaceId)
            if (secret == null) {
                null
            } else {
                RSASecretUtils.encryptLivingRoomSecret(publicKey, secret)
            }
        }
            .filter { encrypted -> !encrypted.isNullOrBlank() }
            .subscribe({
                val selfMd5Pbkey = SecretStore.publicKeyHash ?: return@subscribe
                val publicKeyMd5 = AppUtils.digestHex(publicKey)
                send(
                    SendLivingRoomSecretSendable(
                        Md5PbKey(selfMd5Pbkey),
                        Md5PbKey(publicKeyMd5),
                        SpaceId(spaceId),
                        it
                    )
                )
            }, {
                it.printStackTrace()
            })


    }

    /**
     * Starts the countdown on the first chunk, adds the chunk's entry count to the running total,
     * saves every entry that has a secret, and finishes once the total equals the announced
     * number. Example: number 20 arriving as chunks of 15 and 5 makes the total 20 after the
     * second chunk, and the transfer finishes.
     */
    private fun receiveSpacePwd(spacePwdSendable: ScanSendSpacePwdSendable) {
        startCountdown(spacePwdSendable)
        // The total counts every entry in the chunk, including entries whose secret is null and
        // which are not saved.
        recvPwdNumber += (spacePwdSendable.pwdBean?.data?.size ?: 0)
        disposable.add(Observable.create(
            object : Observable.OnSubscribe<Boolean> {
                override fun call(t: Subscriber<in Boolean>) {
                    //保存密码
                    spacePwdSendable.pwdBean?.data?.filter { bean -> bean.secret != null }?.forEach { spacePwdBean ->
                        SecretStore.saveSecret(spacePwdBean.spaceId, spacePwdBean.secret!!)
                    }

                    t.onNext(true)
                    t.onCompleted()
                }
            }
        ).applySchedulers().subscribe {
            // If chunks are lost the total never matches, and the ten-second timer finishes the
            // transfer instead.
            if (recvPwdNumber == spacePwdSendable.pwdBean?.number) {
                recvPwdFinish(spacePwdSendable)
            }
        })
    }

    /**
     * 开始计时，十秒后结束接收密码
     */
    private fun startCountdown(spacePwdSendable: ScanSendSpacePwdSendable) {
        // A running timer is not restarted, so the receive window is ten seconds from the first
        // chunk.
        if (countdownDisposable != null) return
        countdownDisposable = Observable2.timer(10, TimeUnit.SECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { _ -> // 十秒后
                recvPwdFinish(spacePwdSendable)
                countdownDisposable = null
            }
    }

    /**
     * Stops the timer and resets the total, then asks the server for the living-room list. It
     * keeps the ids that still have no encrypted secret and broadcasts them with TRANS_COMPLETE.
     * The ScanSucResponseSendable reply is sent on success and on error alike.
     */
    private fun recvPwdFinish(spacePwdSendable: ScanSendSpacePwdSendable) {
        countdownDisposable?.dispose()
        countdownDisposable = null
        recvPwdNumber = 0
        // Requests the list with the current user id and isPage set to "0".
        val map = mutableMapOf("userId" to AppUtils.userId, "isPage" to 0.toString())
        disposable.add(
            RetrofitManager.getInstance()
                .retrofit.create(LivingRoomAPI::class.java)
                .getLivingRoomList(map)
                .map { response ->
                    response.data?.mapNotNull {
                        it.id
                    }?.filter { spaceId ->
                        val secret = SecretStore.getEncryptedSecret(spaceId)
                        secret.isNullOrBlank()
                    }
                }.applySchedulers().subscribe({
                    context.sendBroadcast(Intent(EncryptScanActivity.ScanAction.TRANS_COMPLETE.value).apply {
                        val array = it?.toTypedArray()
                        array?.let { arr ->
                            putExtra("params_string_array", arr)
                        }
                    })
                    //回复扫码成功响应
                    send(ScanSucResponseSendable(spacePwdSendable.recvMd5, spacePwdSendable.md5))

                }, {
                    it.printStackTrace()
                    //回复扫码成功响应
                    send(ScanSucResponseSendable(spacePwdSendable.recvMd5, spacePwdSendable.md5))
                })
        )
    }

    /**
     * The secret is saved and GET_PWD_SUCCESS is broadcast only when it decrypts and spaceId is
     * not null; the backup and sync call runs in every case.
     */
    private fun receiveSpacePwd(spaceId: String?, secret: String?) {
        val decrypt = RSASecretUtils.decryptLivingRoomSecret(secret)
        decrypt?.let {
            SecretStore.saveSecret(spaceId ?: return@let, it)
            context.sendBroadcast(Intent(NewSpaceDetailActivity.SpaceDetailAction.GET_PWD_SUCCESS.value).apply {
                putExtra("space_id", spaceId)
            })

        }

        EncryptStorageUtils.backupAndSynchronizePwd(context, disposable, true)
    }

    /**
     * Runs at most one request loop per space. It drops blank and "0" entries, passes each
     * remaining entry through digestHex, and sends one request every three seconds to each target.
     * Example: three targets get requests at 0 s, 3 s and 6 s. If the secret is saved after the
     * first reply, the check before the second throws "finish" and the loop stops.
     */
    private fun requestSpacePwd(pbKeyMd5s: List<String>, spaceId: String, publicKey: String) {
        if (spaceOnRequesting.contains(spaceId)) {
            return
        }
        val delay = Observable.interval(0, 3, TimeUnit.SECONDS)
        val observable =
            Observable.just(pbKeyMd5s).map { oldMd5s -> // 过滤掉无效的密钥
                oldMd5s.mapNotNull { md5 ->
                    if (md5.isNotEmpty() && md5 != "0") md5
                    else null
                }.map { oldMd5 ->
                    AppUtils.digestHex(oldMd5) // md5转换
                }
            }.flatMap { items ->
                Observable.from(items)
            }
        disposable.add(
            Observable.zip(
                observable, delay
            ) { t1, _ -> t1 }
                .filter { _ ->
                    // 本地已有密码时结束请求
                    val secret = SecretStore.getSecret(spaceId)
                    // Throwing here ends the zip stream early; the error handler treats the
                    // message "finish" as a normal end.
                    if (secret != null) {
                        throw RuntimeException("finish")
                    } else true
                }
                .applySchedulers().doOnSubscribe(Action0 {
                    // The space is marked in flight on subscription and unmarked by either the
                    // error or the completion handler.
                    spaceOnRequesting.add(spaceId)
                }).subscribe({
                    //获取本地密钥，如果没有则向指定设备获取
                    val selfPbkeyMd5 = SecretStore.publicKeyHash ?: return@subscribe
                    send(
                        RequestLivingRoomSecretSendable(
                            Md5PbKey(selfPbkeyMd5),
                            Md5PbKey(it),
                            SpaceId(spaceId),
                            PublicKey(publicKey)
                        )
                    )
                }, {
                    if (it.message != "finish") {
                        it.printStackTrace()
                    }
                    // Both the "finish" stop and a real error free the space for a later request.
                    spaceOnRequesting.remove(spaceId)
                }, {
                    // Normal completion, after every target has been asked, also frees the space.
                    spaceOnRequesting.remove(spaceId)
                })
        )

    }

}
