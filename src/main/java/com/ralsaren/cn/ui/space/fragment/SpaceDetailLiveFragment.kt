/*
 * Shows a space's chat records (text and voice) in a list and opens a long-press menu for each
 * record. initView reads the space id, name and an "id" argument, creates the voice player and
 * binds a ChatRoomAdapter to the recycler, so it must run before any record is added.
 * addChatMessage appends records or replaces pending ones. The menu handler reads the shared
 * audioMode and isFrontFacing state and routes resend and forward actions through the host
 * NewSpaceDetailActivity. The text handler shows a pending record first and then asks that
 * activity to send it.
 */
package com.ralsaren.cn.ui.space.fragment

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import com.ralsaren.cn.R
import com.ralsaren.cn.ui.space.NewSpaceDetailActivity
import com.ralsaren.cn.widget.popu.LivingRoomDetailPopup
import com.ralsaren.greendao.model.ChatRecordModel
import java.util.UUID
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.ui.chat.adapter.ChatRoomAdapter
import com.ralsaren.cn.ui.space.view.SpaceDetailLiveView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.VoiceRecorder
import com.ralsaren.greendao.biz.FriendInfoBiz

/**
 * 空间详情的直播页：聊天记录(文字、语音)列表，长按菜单可重发、转发语音、切换听筒/扬声器。
 */
class SpaceDetailLiveFragment : AppBaseFragment<SpaceDetailLiveView, BasePresenter<*>>(), IBaseView {

    var audioPlayer: VoiceRecorder? = null
    /**
     * Read once when the fragment is created and written as sendUid on locally built text records.
     */
    var userId: String? = AppUtils.getUserId()
    var spaceId: String? = null
    var spaceName: String? = null
    /** 语音播放方式：1听筒，2扬声器 */
    var audioMode = 2
    /** 菜单显示时为false，关闭后恢复 */
    var isFrontFacing = true
        /**
         * The setter is renamed on the JVM so it does not clash with the explicit
         * setFrontFacing(Boolean) method below.
         */
        @JvmName("assignFrontFacing") set
    /** 正在重发的记录id */
    var resendingId: String? = null
    private var chatAdapter: ChatRoomAdapter? = null

    /**
     * The fragment itself serves as the view interface.
     */
    override fun createViewInterface(): IBaseView = this

    override fun initView() {
        spaceId = arguments?.getString("space_id")
        spaceName = arguments?.getString("name")
        // context!! throws if the fragment is not attached; the player is given the application
        // context.
        audioPlayer = VoiceRecorder(context!!.applicationContext)
        // A missing "id" argument falls back to "0" and a missing space id to an empty string; the
        // friend info map is loaded once, here.
        chatAdapter = ChatRoomAdapter(context, arguments?.getString("id") ?: "0", spaceId ?: "",
                FriendInfoBiz.getInstance().queryAllForMap())
        requireView().findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = chatAdapter
        }
    }

    fun stopPlayingAudioOf() {
        audioPlayer?.pausePlayback()
    }

    fun setFrontFacing(frontFacing: Boolean) {
        isFrontFacing = frontFacing
    }

    /** 转发语音到本空间 */
    fun shareAudioRecord(item: ChatRecordModel) {
        (activity as? NewSpaceDetailActivity)?.forwardVoice(item.durations, item.voicePath, item.id,
                item.sendNickName, item.sendIcon)
    }

    fun setPasswordOf(id: String?) {
        resendingId = id
    }

    /**
     * Stores the mode so the next menu shows the right option, and switches the player's route at
     * once.
     */
    fun setStatusCodeOf(mode: Int) {
        audioMode = mode
        audioPlayer?.switchAudioRoute(mode)
    }

    /** 加入一条消息；localId不为空时替换本地待发送的那条 */
    fun addChatMessage(record: ChatRecordModel, localId: String?) {
        // Does nothing until initView has created the adapter.
        val adapter = chatAdapter ?: return
        val list = adapter.dataArrayList
        // Matches on localId when it is given, otherwise on the record's own id. Example: a
        // pending entry "a" at index 3 is replaced and index 3 is refreshed; with no match in a
        // list of 5, the record is appended and index 5 is notified.
        val index = list.indexOfFirst { it.id == (localId ?: record.id) }
        if (index >= 0) {
            list[index] = record
            adapter.notifyItemChanged(index)
        } else {
            list.add(record)
            adapter.notifyItemInserted(list.size - 1)
        }
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * errStats is ignored, and a null message shows nothing.
     */
    override fun showErrorInfo(msg: String?, errStats: Int) {
        msg?.let { showToast(it) }
    }

    /**
     * Invoked with the record, a UI type, the anchor view for the popup and a value passed through
     * to the popup.
     */
    private class MessageMenuHandler(val fragment: SpaceDetailLiveFragment) : Function4<ChatRecordModel, Int, View, Int, Unit> {

        override operator fun invoke(item: ChatRecordModel, uiType: Int, anchor: View, what: Int) {
            // Stops any voice that is playing before the menu opens.
            fragment.audioPlayer?.releasePlayer()
            fragment.stopPlayingAudioOf()
            val activityInstance = fragment.activity
            if (activityInstance == null) return
            var recall = false
            var status = false
            val transType: String?
            val canReSend = item.statusCode == 2
            if (item.msgType == 2) {


                if (activityInstance is NewSpaceDetailActivity) {
                    val transcribe = item.translateContent
                    // A label is offered only while the record has no translateContent. Translate
                    // open type 0 gives the recognise label; otherwise the label depends on
                    // whether content is blank.
                    if (transcribe.isNullOrBlank()) {
                        transType = if (activityInstance.translateOpenType == 0) {
                            fragment.getString(R.string.text_discern)
                        } else {
                            val translate = item.content
                            if (translate.isNullOrBlank()) {
                                fragment.getString(R.string.text_discern_translate)
                            } else {
                                fragment.getString(R.string.text_translate)
                            }

                        }
                    } else {
                        transType = null
                    }
                } else {
                    transType = null
                }
                TextUtils.equals(fragment.userId, item.sendUid)
                // For voice records in mode 2 the first flag is set, and in mode 1 the second;
                // other modes set neither.
                recall = fragment.audioMode == 2
                status = fragment.audioMode == 1
            } else {
                transType = null
            }

            // Cleared while the popup is showing; the last popup callback sets it back to true.
            fragment.setFrontFacing(false)
            LivingRoomDetailPopup(activityInstance as Activity, anchor, false, false, false, false, canReSend, recall, status, what, transType, {
            }, {
                fragment.shareAudioRecord(item)
            }, {
                // Resend needs the host activity. Voice records are resent with their duration and
                // path, text records with their content and at-uids.
                if (activityInstance is NewSpaceDetailActivity) {
                    if (item.msgType == 2) {
                        activityInstance.sendVoiceMessage(item.durations, item.voicePath, item.id,
                                item.sendNickName, item.sendIcon)
                    } else {
                        activityInstance.sendTextMessage(item.content, item.id, item.sendNickName,
                                item.sendIcon, item.atUids)
                    }
                    // The resend id is recorded after the activity has been asked to send.
                    fragment.setPasswordOf(item.id)
                }
            }, {
                fragment.setStatusCodeOf(1)
            }, {
                fragment.setStatusCodeOf(2)
            }, {
                fragment.setFrontFacing(true)
            })
        }
    }

    private class SendTextHandler(val activity: FragmentActivity, val fragment: SpaceDetailLiveFragment,
                                  val content: String, val atUids: String) : Function1<String, Unit> {

        /**
         * Builds a local text record with a random UUID and status code 3. Because that id is new
         * and localId is null, the record is appended. The activity then gets the same id, so a
         * later addChatMessage with it as localId replaces the pending row.
         */
        override operator fun invoke(newText: String) {
            val record = ChatRecordModel()
            fragment.apply {
                record.spaceId = spaceId
                record.sendUid = userId
                record.spaceName = spaceName

                record.msgType = 1
                record.createdOn = System.currentTimeMillis()
                record.updatedOn = record.createdOn

                record.content = newText
                record.atUids = this@SendTextHandler.atUids
                record.id = UUID.randomUUID().toString()
                record.statusCode = 3
                // The cast in the next statement throws if the host is not a
                // NewSpaceDetailActivity.
                addChatMessage(record, null)

                (this@SendTextHandler.activity as NewSpaceDetailActivity).sendTextMessage(newText, record.id, record.sendNickName,
                        record.sendIcon, record.atUids)
            }
        }
    }
}
