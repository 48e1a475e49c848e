/*
 * Runs a space's chat screen: it hosts NewSpaceDetailChatFragment, binds ChatService for live
 * messages and sends through SpaceDetailPresenter. Own messages are shown at once as local records
 * with a random id and then sent; sendMsgResult hands the saved model back with that local id and,
 * when the server returned content, pushes it over the socket. Incoming socket messages are kept
 * only for this space and only from other users. Translation and speech-recognition results patch
 * the matching record inside the fragment's adapter and call resetRefresh. The service is bound in
 * initView and released in onDestroy, listener first.
 */
package com.ralsaren.cn.ui.space

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.IBinder
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.AdministratorPermissionBean
import com.ralsaren.cn.bean.BDDiscernResult
import com.ralsaren.cn.bean.BDTokenModel
import com.ralsaren.cn.bean.ChatRecordInfo
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.bean.TranslateResultInfo
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.socket.chat.ChatConstant
import com.ralsaren.cn.socket.chat.ChatService
import com.ralsaren.cn.socket.chat.ChatSocketListener
import com.ralsaren.cn.socket.sendable.ChatDecodable
import com.ralsaren.cn.ui.live.VideoConferencingActivity
import com.ralsaren.cn.ui.space.fragment.ChatShareViewPagerFragment
import com.ralsaren.cn.ui.space.fragment.NewSpaceDetailChatFragment
import com.ralsaren.cn.ui.space.presenter.SpaceDetailPresenter
import com.ralsaren.cn.ui.space.view.INewSpaceDetailView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.model.ChatRecordModel
import java.util.UUID

/**
 * 空间详情：群聊(文字、语音、转发、翻译)、分享页、会议/直播入口。
 * 入参：space_id、user_id(空间主)、name、url、isGroupUser、position、id(主题id)。
 */
class NewSpaceDetailActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), INewSpaceDetailView, ChatSocketListener {

    /**
     * 空间详情相关广播
     */
    enum class SpaceDetailAction(val value: String) {
        /** 取得空间密码，附带space_id */
        GET_PWD_SUCCESS("com.ralsaren.cn.ui.space.NewSpaceDetailActivity.GET_PWD_SUCCESS")
    }

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult; results with other codes are ignored
         * there.
         */
        private const val REQUEST_PERMISSION = 3101
        /** 翻译可选语言(百度翻译语种代码) */
        private val TRANSLATE_LANGUAGES = arrayOf("zh", "en", "jp", "kor", "fra", "spa", "ru", "de")
    }

    /** 翻译开关：0关闭，1开启 */
    var translateOpenType = 0
    /**
     * Set by updateOpenType; through the picker it is one of TRANSLATE_LANGUAGES.
     */
    var translateLanguage = ""
    /**
     * Null until the service connects and again after it disconnects; isSocketConnected reports on
     * this field.
     */
    var chatService: ChatService? = null

    private var spaceId = ""
    private var spaceUserId = ""
    private var spaceName = ""
    private var spaceUrl: String? = null
    private var spaceThemeId = "0"
    private var isGroupUser = 0
    private var position = -1
    private var playing = false
    /**
     * Remembered across the permission dialog, whose result carries only the request code.
     */
    private var pendingPermissionType = 0
    private var chatFragment: NewSpaceDetailChatFragment? = null
    private var members: List<FriendModel>? = null
    /**
     * Holds bindService's return value; onDestroy unbinds only when it is true, since unbinding a
     * connection that was never bound throws.
     */
    private var chatBound = false
    /**
     * Kept so onDestroy can remove this activity's listener from the binder.
     */
    private var chatBinder: ChatService.ChatBinder? = null

    private val chatConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A binder of another type is ignored and chatService stays null.
            val chatBinder = binder as? ChatService.ChatBinder ?: return
            this@NewSpaceDetailActivity.chatBinder = chatBinder
            chatService = chatBinder.service
            chatBinder.addListener(this@NewSpaceDetailActivity, this@NewSpaceDetailActivity)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            chatService = null
        }
    }

    override fun createPresenter(): BasePresenter<*> = SpaceDetailPresenter()

    override fun createViewInterface(): IBaseView = this

    private val detailPresenter: SpaceDetailPresenter
        get() = presenter as SpaceDetailPresenter

    override fun initView() {
        setContentView(R.layout.activity_new_space_detail)
        spaceId = intent.getStringExtra("space_id") ?: ""
        spaceUserId = intent.getStringExtra("user_id") ?: ""
        spaceName = intent.getStringExtra("name") ?: ""
        spaceUrl = intent.getStringExtra("url")
        spaceThemeId = intent.getStringExtra("id") ?: "0"
        isGroupUser = intent.getIntExtra("isGroupUser", 0)
        position = intent.getIntExtra("position", -1)
        findViewById<TextView>(R.id.tvTitle).text = spaceName

        val fragment = NewSpaceDetailChatFragment()
        // Copies the intent extras into a new Bundle, so the creator flag added next does not
        // change the intent's own extras.
        fragment.arguments = intent.extras?.let { android.os.Bundle(it) } ?: android.os.Bundle()
        fragment.arguments?.putBoolean("params_is_creator", isCreator())
        chatFragment = fragment
        supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commitAllowingStateLoss()

        findViewById<Button>(R.id.btnSend).setOnClickListener {
            val editText = findViewById<EditText>(R.id.edtContent)
            val content = editText.text.toString()
            // Blank text is not sent. Otherwise the local record is shown first and its id goes
            // out as localId, which sendMsgResult later passes back to addChatMessage with the
            // saved model.
            if (content.isNotBlank()) {
                val record = newLocalRecord(1, content)
                chatFragment?.addChatMessage(record, null)
                sendTextMessage(content, record.id, record.sendNickName, record.sendIcon, "")
                editText.setText("")
            }
        }
        findViewById<Button>(R.id.btnVoice).setOnClickListener { chatFragment?.toggleRecording() }
        // BIND_AUTO_CREATE starts the service if it is not running; chatService is set later in
        // onServiceConnected.
        chatBound = bindService(Intent(this, ChatService::class.java), chatConnection, Context.BIND_AUTO_CREATE)
    }

    override fun initData() {
        // A blank space id loads nothing, leaving the chat empty.
        if (spaceId.isNotBlank()) {
            detailPresenter.loadSpaceDetail(spaceId)
            // Asks for the first page of records; the answer arrives in getChatRecordDataSuccess.
            detailPresenter.getChatRecords(spaceId, AppUtils.getUserId(), 1, imei = AppUtils.getImei(this))
        }
    }

    override fun onDestroy() {
        // The listener is removed before unbinding, and both happen before super.onDestroy.
        chatBinder?.removeListener(this)
        if (chatBound) unbindService(chatConnection)
        super.onDestroy()
    }

    /**
     * The user is the creator when the space owner from the user_id extra equals the logged-in
     * user.
     */
    private fun isCreator() = spaceUserId == AppUtils.getUserId()

    private fun newLocalRecord(msgType: Int, content: String?): ChatRecordModel {
        return ChatRecordModel().apply {
            // Each local record gets a fresh random UUID, used as localId when sending; createdOn
            // and updatedOn share one timestamp.
            id = UUID.randomUUID().toString()
            spaceId = this@NewSpaceDetailActivity.spaceId
            sendUid = AppUtils.getUserId()
            sendNickName = AppUtils.getNickName()
            sendIcon = AppUtils.getUserIcon()
            spaceName = this@NewSpaceDetailActivity.spaceName
            this.msgType = msgType
            this.content = content
            createdOn = System.currentTimeMillis()
            updatedOn = createdOn
            statusCode = 3
        }
    }

    /**
     * 发送文字；localId为本地待发送消息的id
     */
    fun sendTextMessage(content: String?, localId: String?, sendNickName: String?, sendIcon: String?, atUids: String?) {
        // A null content is sent as an empty string; msgType 1 matches the newLocalRecord(1, …)
        // calls used for text.
        detailPresenter.sendMessage(spaceId, AppUtils.getUserId(), content ?: "", spaceUserId, isGroupUser, spaceName,
                msgType = 1, localId = localId, sendNickName = sendNickName, sendIcon = sendIcon, atUids = atUids)
    }

    /**
     * 发送语音文件
     */
    fun sendVoiceMessage(durations: Int, voicePath: String?, localId: String?, sendNickName: String?, sendIcon: String?) {
        // A blank voice path returns without calling the presenter.
        if (voicePath.isNullOrBlank()) return
        detailPresenter.sendVoice(spaceId, AppUtils.getUserId(), spaceUserId, isGroupUser, spaceName, durations, voicePath,
                localId, sendNickName, sendIcon)
    }

    /**
     * 转发文字：以新消息的形式再发到本空间
     */
    fun forwardText(content: String?, id: String?, sendNickName: String?, sendIcon: String?, atUids: String?) {
        // The original id, nickname and icon are not used: the copy gets a fresh id and goes out
        // under the current user's name and icon.
        val record = newLocalRecord(1, content)
        chatFragment?.addChatMessage(record, null)
        sendTextMessage(content, record.id, AppUtils.getNickName(), AppUtils.getUserIcon(), atUids)
    }

    /**
     * 转发语音
     */
    fun forwardVoice(durations: Int, voicePath: String?, id: String?, sendNickName: String?, sendIcon: String?) {
        // Only duration and path are carried over; the voice is sent again as the current user's
        // own message.
        sendVoiceRecord(durations, voicePath)
    }

    /**
     * 发出我的一条语音：先在本地显示(发送中)，再上传发送
     */
    fun sendVoiceRecord(durations: Int, voicePath: String?) {
        val record = newLocalRecord(2, null).apply {
            this.durations = durations
            this.voicePath = voicePath
        }
        chatFragment?.addChatMessage(record, null)
        sendVoiceMessage(durations, voicePath, record.id, AppUtils.getNickName(), AppUtils.getUserIcon())
    }

    fun showLanguagePicker() {
        AlertDialog.Builder(this)
                .setItems(TRANSLATE_LANGUAGES) { _, which -> updateOpenType(1, TRANSLATE_LANGUAGES[which]) }
                .show()
    }

    /**
     * 翻译开关与语种
     */
    fun updateOpenType(openType: Int, language: String) {
        translateOpenType = openType
        translateLanguage = language
        // Refreshes the chat fragment after the translation setting changes.
        chatFragment?.resetRefresh()
    }

    /**
     * 显示分享页(全部/应用/文档)
     */
    fun showShareFragment(addToBackStack: Boolean) {
        val fragment = ChatShareViewPagerFragment()
        fragment.arguments = android.os.Bundle().apply {
            putString("space_id", spaceId)
            putBoolean("params_is_creator", isCreator())
            putInt("translateopentype", translateOpenType)
        }
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.flContainer, fragment)
        // Without the back stack entry, back leaves the activity instead of returning to the chat.
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * 会议(type 2)所需权限：存储、录音、相机
     */
    fun requestStoragePermission(type: Int) {
        pendingPermissionType = type
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA)
        // When all three are already granted the meeting screen opens without a dialog.
        if (permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            onPermissionGranted(type)
        } else {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSION)
        }
    }

    /**
     * 直播所需权限
     */
    fun requestPhotoPermission() {
        // Type 1 asks for the same three permissions and leads to isLive = true.
        requestStoragePermission(1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial of any permission, or an empty result from a cancelled dialog, does nothing.
        if (requestCode == REQUEST_PERMISSION && grantResults.isNotEmpty()
                && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onPermissionGranted(pendingPermissionType)
        }
    }

    private fun onPermissionGranted(type: Int) {
        startActivity(Intent(this, VideoConferencingActivity::class.java).apply {
            putExtra("space_id", spaceId)
            putExtra("roomName", spaceId)
            putExtra("userId", AppUtils.getUserId())
            putExtra("userName", AppUtils.getNickName())
            // Only type 1 starts a live stream; the space id doubles as the room name, and the
            // creator flag is always true here.
            putExtra("isLive", type == 1)
            putExtra("params_is_creator", true)
        })
    }

    override fun onServiceStatusChange(status: Int) {
    }

    override fun onChatResponse(chatResponse: ChatDecodable) {
        // Messages for other spaces are dropped.
        if (chatResponse.spaceId.value != spaceId) return
        when (chatResponse.msgType) {
            ChatConstant.MSG_SEND_CHAT -> chatResponse.container.model?.let {
                // Own messages are skipped here because they were already added locally and again
                // through sendMsgResult.
                if (it.sendUid != AppUtils.getUserId()) chatFragment?.addChatMessage(it, null)
            }
            // Deletion of this space shows a toast and closes the screen.
            ChatConstant.MSG_DELETE_SPACE -> spaceDeletedOrRemove(getString(R.string.text_delete_success))
        }
    }

    override fun getLivingRoomSuccess(list: MutableList<LivingRoomNewBean>?, isRefresh: Boolean) {
    }

    override fun getChatRecordFailure() {
    }

    override fun getChatRecordDataSuccess(info: ChatRecordInfo, pageUpdown: Int) {
        chatFragment?.setChatRecords(info.items, true)
    }

    override fun getLivingRoomFailed(isRefresh: Boolean) {
    }

    override fun deleteSpaceSuccess(position: Int) {
        finish()
    }

    override fun quitSpaceSuccess() {
        finish()
    }

    override fun getUserInfoSuccess(userResponse: UserResponse) {
    }

    override fun sendMsgResult(model: ChatRecordModel, localId: String?, contentAfterAes: String?) {
        chatFragment?.addChatMessage(model, localId)
        // 服务端保存成功后再经socket推给空间成员
        if (contentAfterAes != null) {
            // Only when contentAfterAes is non-null; with no service connected the push is
            // skipped.
            chatService?.sendChat(ChatConstant.MSG_SEND_CHAT, spaceId, model)
        }
    }

    override fun getBDTokenSuccess(token: BDTokenModel) {
    }

    override fun BDDiscernSuccess(result: BDDiscernResult, msgId: String) {
        // Recognised pieces are joined with no separator; a null result leaves the message
        // unchanged.
        val text = result.result?.joinToString("") ?: return
        // The record is found by id in the adapter's list and changed in place, then the fragment
        // redraws; an unknown id does nothing.
        chatFragment?.chatAdapter?.dataArrayList?.firstOrNull { it.id == msgId }?.let {
            it.content = text
            chatFragment?.resetRefresh()
        }
    }

    override fun BDDiscernFail(msgId: String) {
        showToastRes(R.string.audio_loss)
    }

    override fun setVoiceReadSuccess(msgId: String) {
    }

    override fun getMemberSuccess(members: List<FriendModel>?, permissions: List<AdministratorPermissionBean>?, changePermissionId: String) {
        this.members = members
    }

    override fun translateSuccess(info: TranslateResultInfo, chatId: String) {
        // Translated segments are joined by line breaks, e.g. "Hello" and "World" become
        // "Hello\nWorld"; a null dst counts as empty.
        val text = info.trans_result?.joinToString("\n") { it.dst ?: "" } ?: return
        chatFragment?.chatAdapter?.dataArrayList?.firstOrNull { it.id == chatId }?.let {
            it.translateContent = text
            chatFragment?.resetRefresh()
        }
    }

    override fun translateFailure() {
    }

    override fun settingTanslateSuccess(isSuccess: Boolean) {
    }

    override fun settingTranslateFailure() {
    }

    override fun setPlayVoiceSuccess(voicePlayType: Int) {
        chatFragment?.setPlayMode(voicePlayType)
    }

    override fun getFirstAtTimeSuccess(tieme: Long) {
    }

    override fun showMsgLoading(msg: Int) {
        // msg is a string resource id and is resolved before it is shown.
        showLoadingMessage(getString(msg))
    }

    override fun isPlaying(isPlaying: Boolean, isInitiator: Boolean) {
        playing = isPlaying
    }

    override fun spaceDeletedOrRemove(msg: String) {
        showToast(msg)
        finish()
    }

    /**
     * True once ChatService is connected, judged only by whether chatService is set.
     */
    override fun isSocketConnected(): Boolean = chatService != null

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun showErrorInfo(msg: String?, errStats: Int) {
        msg?.let { showToast(it) }
    }
}
