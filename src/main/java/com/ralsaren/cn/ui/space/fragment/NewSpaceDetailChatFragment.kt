/*
 * Shows a space's chat records in a list, plays and records encrypted voice messages, and serves
 * the long-press message menu. initView reads the fragment arguments and builds the VoiceRecorder
 * and ChatRoomAdapter, and wires the adapter's voice tap to playVoice and its long press to
 * ChatMessageMenuAction. Playback state lives in playingModel and the model's isPlay flag:
 * startPlaying sets both, and clearPlaying resets them when playback completes, fails or is
 * interrupted. Recording runs toggleRecording, then the permission grant, then startRecording; the
 * recorder's stop callback encrypts the file and passes it to the host activity. Deletion goes
 * through ChatRecordPresenter, and rows leave the list only in the success callback.
 */
package com.ralsaren.cn.ui.space.fragment

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.ralsaren.cn.R
import com.ralsaren.cn.select.table.SelectableTextHelper
import com.ralsaren.cn.ui.space.NewSpaceDetailActivity
import com.ralsaren.cn.widget.popu.LivingRoomDetailPopup
import com.ralsaren.greendao.model.ChatRecordModel
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBasePermissionFragment
import com.ralsaren.cn.socket.secret.AESOperator
import com.ralsaren.cn.ui.chat.adapter.ChatRoomAdapter
import com.ralsaren.cn.ui.space.presenter.ChatRecordPresenter
import com.ralsaren.cn.ui.space.view.INewSpaceDetailChatView
import com.ralsaren.cn.ui.space.view.NewSpaceDetailChatView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DownloadUtils
import com.ralsaren.cn.utils.VoiceRecorder
import com.ralsaren.cn.utils.store.SecretStore
import com.ralsaren.greendao.biz.FriendInfoBiz
import java.io.File
import kotlin.math.roundToInt

/**
 * Function object whose seven parameters match the adapter's long-press callback, so one instance
 * can be handed to setOnVoiceLongClick.
 */
internal class ChatMessageMenuAction(val fragment: NewSpaceDetailChatFragment) : (
    ChatRecordModel,
    Int,
    View,
    Int,
    Int,
    SelectableTextHelper?,
    ImageView
) -> Unit {
    override fun invoke(
        model: ChatRecordModel,
        position: Int,
        viewRoot: View,
        viewType: Int,
        chatFrom: Int,
        textHelper: SelectableTextHelper?,
        imageView: ImageView
    ) {
        // Any playing voice is released and its playing flag cleared before the menu opens, so no
        // row stays marked as playing behind the popup.
        fragment.let { fragment ->
            fragment.audioRecorder?.apply { releasePlayer() }
            fragment.startVoiceRecordFrom()

            // Without an attached activity the menu is not shown at all.
            fragment.activity?.let { context ->

                val hasPin = (2 == model.statusCode)

                val showCopy: Boolean
                val showTranslate: Boolean
                val canDelete: Boolean
                var translateText: String? = null
                var transVoice = false
                var voiceToText = false
                // Menu entries depend on the message type. Types 4 and 2 get translate and delete
                // only with manage permission, type 1 gets only copy, and any other type gets
                // none. For example, type 1 from a creator still gives copy true, translate false
                // and delete false.
                when (model.msgType) {
                    4 -> {
                        showCopy = false
                        if (fragment.hasManagePermission) {
                            showTranslate = true
                            canDelete = true
                        } else {
                            showTranslate = false
                            canDelete = false
                        }
                    }
                    2 -> {
                        showCopy = false
                        if (fragment.hasManagePermission) {
                            showTranslate = true
                            canDelete = true
                        } else {
                            showTranslate = false
                            canDelete = false
                        }
                        if (context is NewSpaceDetailActivity) {
                            // Only offer a label when there is no translation yet
                            if (model.translateContent.isNullOrBlank()) {
                                // The label is chosen in order: open type 0 gives the discern
                                // label, blank content gives discern-and-translate, and anything
                                // else gives translate. It stays null when a translation exists or
                                // the host is another activity.
                                if (context.translateOpenType == 0) {
                                    translateText = fragment.getString(R.string.text_discern)
                                } else if (model.content.isNullOrBlank()) {
                                    translateText = fragment.getString(R.string.text_discern_translate)
                                } else {
                                    translateText = fragment.getString(R.string.text_translate)
                                }
                            }
                        }
                        TextUtils.equals(fragment.userId, model.sendUid)
                        // Both flags mirror the current playMode, so with the default mode 2
                        // transVoice is true and voiceToText is false.
                        transVoice = fragment.playMode == 2
                        voiceToText = fragment.playMode == 1
                    }
                    1 -> {
                        showCopy = true
                        showTranslate = false
                        canDelete = false
                    }
                    else -> {
                        showCopy = false
                        showTranslate = false
                        canDelete = false
                    }
                }

                fragment.setHasDeletePermission(false)
                // The callbacks are passed by position, so their order decides which popup action
                // runs which lambda: copy, delete, forward, mode 1, mode 2, delete permission,
                // delete request, selection toggle.
                LivingRoomDetailPopup(
                    context, viewRoot,
                    showCopy, showTranslate, canDelete, false, hasPin,
                    transVoice, voiceToText, viewType, translateText,
                    {
                        /** Copy */
                        val manager = fragment.context!!.getSystemService(
                            Context.CLIPBOARD_SERVICE
                        ) as ClipboardManager
                        // Copies the text helper's current selection, then clears the selection so
                        // the highlight goes away after copying.
                        var selectedText: CharSequence? = textHelper?.getSelectedText()
                        val clip: ClipData = ClipData.newPlainText(selectedText, textHelper?.getSelectedText())
                        manager.setPrimaryClip(clip)
                        textHelper?.clearSelection()
                    },
                    {
                        fragment.deleteMessage(model)
                    },
                    {
                        // Forwarding needs the host activity. Voice messages forward their
                        // duration and voice path, and all other types forward text content with
                        // the @ ids. The id is then recorded so isForwarded reports it.
                        if (context is NewSpaceDetailActivity) {
                            if (model.msgType == 2) {
                                context.forwardVoice(
                                    model.durations,
                                    model.voicePath,
                                    model.id,
                                    model.sendNickName,
                                    model.sendIcon
                                )
                            } else {
                                context.forwardText(
                                    model.content,
                                    model.id,
                                    model.sendNickName,
                                    model.sendIcon,
                                    model.atUids
                                )
                            }
                            fragment.markForwarded(model.id)
                        }
                    },
                    {
                        fragment.setPlayMode(1)
                    },
                    {
                        fragment.setPlayMode(2)
                    },
                    {
                        fragment.setHasDeletePermission(true)
                    },
                    {
                        fragment.onDeleteRequested(model, position)
                    },
                    {
                        // Toggles this row's selection, then redraws the whole list.
                        fragment.chatAdapter?.toggleItemSelection(
                            position,
                            imageView
                        )
                        fragment.resetRefresh()
                    }
                )
            }
        }
    }
}

/**
 * 空间聊天页：聊天记录列表、删除、转发标记、语音的录制与播放。宿主为NewSpaceDetailActivity。
 */
class NewSpaceDetailChatFragment : AppBasePermissionFragment<NewSpaceDetailChatView, BasePresenter<*>>(), INewSpaceDetailChatView {

    /**
     * Created in initView and null before it, which is why every use is null-checked.
     */
    var audioRecorder: VoiceRecorder? = null
    var chatAdapter: ChatRoomAdapter? = null
    /** 是否有管理(删除/翻译)权限 */
    var hasManagePermission = false
    /**
     * Read once when the fragment is constructed.
     */
    var userId: String? = AppUtils.getUserId()
    /** 语音播放方式：1听筒，2扬声器 */
    var playMode = 2
        /**
         * The setter is renamed on the JVM so it does not clash with the explicit
         * setPlayMode(Int), which also switches the audio route.
         */
        @JvmName("assignPlayMode") set
    private var hasDeletePermission = false
    private var spaceId: String = ""
    private var spaceThemeId: String = "0"
    /**
     * Kept only in memory, so it is lost when the fragment is recreated. It is a set, so
     * forwarding the same id twice stores it once.
     */
    private val forwardedIds = mutableSetOf<String>()
    /** 正在播放的语音 */
    private var playingModel: ChatRecordModel? = null

    override fun createPresenter(): BasePresenter<*> = ChatRecordPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun initView() {
        // Missing arguments fall back to space id "", theme id "0" and no manage permission.
        spaceId = arguments?.getString("space_id", "") ?: ""
        spaceThemeId = arguments?.getString("id", "0") ?: "0"
        hasManagePermission = arguments?.getBoolean("params_is_creator", false) ?: false
        // Completion and errors both clear the playing state, and errors also show a toast.
        // Stopping a recording sends it.
        audioRecorder = VoiceRecorder(context!!.applicationContext).apply {
            playCompleteCallback = { clearPlaying() }
            errorCallback = {
                showToastRes(it)
                clearPlaying()
            }
            stopCallback = { seconds, path -> sendRecording(seconds, path!!) }
        }
        chatAdapter = ChatRoomAdapter(context, spaceThemeId, spaceId, FriendInfoBiz.getInstance().queryAllForMap())
        chatAdapter?.setOnVoiceLongClick(ChatMessageMenuAction(this))
        chatAdapter?.setOnVoiceItemClick { model, _ -> playVoice(model) }
        // Needs the created view, so initView must run after the view exists.
        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chatAdapter
        }
    }

    /** 打开菜单前结束当前的语音播放状态 */
    fun startVoiceRecordFrom() {
        audioRecorder?.pausePlayback()
        clearPlaying()
    }

    /** 录音键：开始录音(先要麦克风权限)，录音中再按则结束 */
    fun toggleRecording() {
        // A second press stops the recording, which fires stopCallback and sends it. Otherwise
        // microphone permission is requested, and a grant arrives at onAudioPermissionGranted.
        if (audioRecorder?.isRecording == true) audioRecorder?.stopRecording()
        else requestPermission(Manifest.permission.RECORD_AUDIO)
    }

    override fun onAudioPermissionGranted() {
        // Clears any playing row before recording starts.
        clearPlaying()
        audioRecorder?.startRecording()
    }

    /** 录好的语音用空间密码加密后作为我的语音发出 */
    private fun sendRecording(seconds: Float, path: String) {
        // The encrypted copy sits beside the recording with an aes_ prefix, so /dir/x.amr becomes
        // /dir/aes_x.amr. The plaintext is deleted afterwards. Seconds are rounded, so 3.6 becomes
        // 4.
        val plain = File(path)
        val encrypted = File(plain.parent, "aes_" + plain.name)
        val secret = SecretStore.getSecret(spaceId)!!
        AESOperator.aesEncryptFile(secret, plain.path, encrypted.path, secret)
        plain.delete()
        (activity as? NewSpaceDetailActivity)?.sendVoiceRecord(seconds.roundToInt(), encrypted.path)
    }

    /**
     * 点击语音：播放中再点则停止。我发送失败的语音在本地voicePath，其余为录音文件夹下的targetId.amr，
     * 没有时先下载(msg/audio/audioplay)
     */
    private fun playVoice(model: ChatRecordModel) {
        val recorder = audioRecorder ?: return
        // The flag is read before clearPlaying resets it. Tapping the playing row therefore just
        // stops it, while tapping another row stops the current one and starts the new one.
        val wasPlaying = model.isPlay
        recorder.releasePlayer()
        clearPlaying()
        if (wasPlaying) return
        // Status 2 reads the local voicePath, and a null path gives a file that does not exist.
        // Other rows use the recorder's audio folder, so target id abc maps to abc.amr.
        val file = if (model.statusCode == 2) File(model.voicePath ?: "") else File(recorder.audioDir, model.targetId + ".amr")
        // An existing file plays at once. A missing local file only shows the audio-loss toast.
        // Anything else is downloaded into that same file and played on success.
        when {
            file.exists() -> startPlaying(model, file)
            model.statusCode == 2 -> showToastRes(R.string.audio_loss)
            else -> DownloadUtils.downloadToFile("msg/audio/audioplay?fileId=${model.targetId}", file,
                    { startPlaying(model, file) }, { showToastRes(R.string.download_fail_msg) })
        }
    }

    private fun startPlaying(model: ChatRecordModel, file: File) {
        // The model is marked first so the refreshed row shows it playing, and clearPlaying can
        // reset it later. The file is decrypted with the space secret and routed by playMode.
        model.isPlay = true
        playingModel = model
        resetRefresh()
        audioRecorder?.playEncryptedRecord(file.path, SecretStore.getSecret(spaceId)!!, playMode)
    }

    private fun clearPlaying() {
        // With nothing playing, this only refreshes the list.
        playingModel?.isPlay = false
        playingModel = null
        resetRefresh()
    }

    fun setHasDeletePermission(has: Boolean) {
        hasDeletePermission = has
    }

    fun setPlayMode(mode: Int) {
        playMode = mode
        audioRecorder?.switchAudioRoute(mode)
    }

    fun markForwarded(id: String?) {
        id?.let { forwardedIds.add(it) }
    }

    /**
     * A null id never counts as forwarded.
     */
    fun isForwarded(id: String?) = id != null && forwardedIds.contains(id)

    /** 删除一条消息(服务端) */
    fun deleteMessage(model: ChatRecordModel) {
        // Messages without an id are skipped. The row stays until deleteChatRecordMsgsSuccess
        // removes it.
        val id = model.id ?: return
        (presenter as ChatRecordPresenter).deleteChatRecords(mutableListOf(id), spaceId, userId ?: "")
    }

    fun onDeleteRequested(model: ChatRecordModel, position: Int) {
        // Deletion is allowed for users with manage permission or for the message's own sender.
        if (hasManagePermission || TextUtils.equals(userId, model.sendUid)) {
            deleteMessage(model)
        }
    }

    fun resetRefresh() {
        chatAdapter?.notifyDataSetChanged()
    }

    /** 加入一条消息；localId不为空时替换本地待发送的那条 */
    fun addChatMessage(model: ChatRecordModel, localId: String?) {
        val adapter = chatAdapter ?: return
        val list = adapter.dataArrayList
        // Matches on localId when given, otherwise on the model's own id. For example, a pending
        // row with id local1 is replaced in place when localId is local1. When no row matches, the
        // model is appended at the end.
        val index = list.indexOfFirst { it.id == (localId ?: model.id) }
        if (index >= 0) {
            list[index] = model
            adapter.notifyItemChanged(index)
        } else {
            list.add(model)
            adapter.notifyItemInserted(list.size - 1)
        }
    }

    fun setChatRecords(records: List<ChatRecordModel>?, isRefresh: Boolean) {
        chatAdapter?.setData(records, isRefresh)
    }

    override fun deleteChatRecordMsgsSuccess(deleteChatRecordIdsList: List<String>) {
        val adapter = chatAdapter ?: return
        // Removes every row whose id was deleted, then redraws the list.
        adapter.dataArrayList.removeAll { deleteChatRecordIdsList.contains(it.id) }
        adapter.notifyDataSetChanged()
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun showErrorInfo(msg: String?, errStats: Int) {
        // A null message shows nothing. The error status is not used.
        msg?.let { showToast(it) }
    }
}
