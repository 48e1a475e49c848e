/*
 * Shows the paged message history of one chat, chosen by the "id", "name" and "type" intent
 * extras, and plays its voice messages. Pull-down and load-more call loadPage, which asks
 * ChatRecordPresenter for a page. The presenter answers through getChatRecordDataSuccess,
 * getMyChatRecordDataSuccess or getChatRecordFailure, which fill the adapter and update the
 * header's no-more-data flag. playingModel and each row's isPlay flag are shared by togglePlay,
 * downloadAndPlay, resetPlayingState and the play-complete callback, which clear the previous row
 * before they flag a new one. Voice files are decrypted with the chat's secret when they are
 * played.
 */
package com.ralsaren.cn.ui.chat

import com.base.library.main.mvp.view.BaseView
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.ChatRecordInfo
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.setOnClickListeners
import com.ralsaren.cn.socket.secret.AESOperator
import com.ralsaren.cn.ui.space.chat.decryptRecordContent
import com.ralsaren.cn.ui.chat.adapter.ChatRecordAdapter
import com.ralsaren.cn.ui.chat.presenter.ChatRecordPresenter
import com.ralsaren.cn.ui.chat.view.IChatRecordView
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.DownloadUtils
import com.ralsaren.cn.utils.NetworkUtils
import com.ralsaren.cn.utils.VoiceRecorder
import com.ralsaren.cn.utils.store.SecretStore
import com.ralsaren.cn.widget.MyClassicsHeader
import com.ralsaren.greendao.model.ChatRecordModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_chat_record.*
import java.io.File

class ChatRecordActivity : AppBaseActivity<BaseView, ChatRecordPresenter>(), View.OnClickListener, IChatRecordView {

    private lateinit var userId: String
    private var chatId: String? = null
    private var chatName: String? = null
    /**
     * Falls back to 2 when the "type" extra is missing; loadPage and the adapter's owner flag
     * branch on this value.
     */
    private var chatType: Int = 2
    /**
     * The row currently flagged as playing, or null; resetPlayingState uses its id to find that
     * row again.
     */
    private var playingModel: ChatRecordModel? = null
    private var secret: String? = null
    private lateinit var adapter: ChatRecordAdapter
    private lateinit var classicsHeader: MyClassicsHeader
    private lateinit var mAudioRecorderUtils: VoiceRecorder

    override fun createPresenter(): ChatRecordPresenter {
        return ChatRecordPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_chat_record)
        mAudioRecorderUtils = VoiceRecorder(this)
        classicsHeader = MyClassicsHeader(this)
        chat_record_list_refresh.setRefreshHeader(classicsHeader)

        userId = AppHelper.getUserId()
        chatId = intent.getStringExtra("id")
        // Requires the "id" extra, because chatId!! throws when it is null; the secret is looked
        // up before any page loads.
        secret = SecretStore.getSecret(chatId!!)
        chatName = intent.getStringExtra("name")
        chatType = intent.getIntExtra("type", 2)

        custom_title_bar.leftTitleView.text = chatName ?: ""

        val linearLayoutManager = LinearLayoutManager(this)
        // With reverseLayout and stackFromEnd together, adapter position 0 is drawn at the bottom
        // edge and the list fills upward from it.
        linearLayoutManager.stackFromEnd = true
        linearLayoutManager.reverseLayout = true
        chat_record_recycler.layoutManager = linearLayoutManager

        adapter = ChatRecordAdapter()
        adapter.setGroupOwnerUid(userId)
        if (chatType == 2)
            adapter.setGroupOwner(true)
        chat_record_recycler.adapter = adapter

        // Starts the first load through the refresh layout's refresh callback rather than by
        // calling loadPage directly.
        chat_record_list_refresh.autoRefresh()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        //下拉加载数据监听
        chat_record_list_refresh.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Once the header reports no more data, a pull-down finishes at once without
                // asking the presenter.
                if (!classicsHeader.noMoreData)
                    loadPage(0)
                else
                    refreshLayout.finishRefresh(0)
            }
        })


        chat_record_list_refresh.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPage(1)
            }

        })

        // When playback ends on its own, the recorder is reset and the row's playing flag is
        // cleared, so the list stops showing it as playing.
        mAudioRecorderUtils.playCompleteCallback = {
            mAudioRecorderUtils.resetRecorderState()
            resetPlayingState()
        }

        adapter.itemClickListener = { chatRecordModel, position ->
            if (2 == chatRecordModel.statusCode) {
                if (!chatRecordModel.voicePath.isNullOrBlank()) {
                    val file = File(chatRecordModel.voicePath)
                    if (file.exists()) {
                        togglePlay(chatRecordModel, position, file)
                    } else {
                        // A missing or blank local file stops any playback and clears the flagged
                        // row before the toast is shown.
                        mAudioRecorderUtils.releasePlayer()
                        resetPlayingState()
                        showToastRes(R.string.audio_loss)
                    }
                } else {
                    mAudioRecorderUtils.releasePlayer()
                    resetPlayingState()
                    showToastRes(R.string.audio_loss)
                }
            } else {
                val file = File(mAudioRecorderUtils.audioDir, chatRecordModel.targetId + ".amr")
                if (file.exists()) {
                    togglePlay(chatRecordModel, position, file)
                } else {
                    downloadAndPlay(chatRecordModel, file, position)
                }
            }
        }

        setOnClickListeners(this, custom_title_bar.leftIconView, custom_title_bar.leftTitleView)
    }

    private fun downloadAndPlay(model: ChatRecordModel, file: File, position: Int) {
        // Without a network, only a toast is shown and nothing is downloaded or flagged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showToastRes(R.string.network_error)
            return
        }
        DownloadUtils.downloadToFile("msg/audio/audioplay?fileId=${model.targetId}", file, {
            //下载完成
            if (playingModel != null) {
                resetPlayingState()
            }
            model.isPlay = true
            // The position check guards against indexing past the end, for example when a refresh
            // has shrunk the list while the file was downloading.
            if (position < adapter.itemCount && TextUtils.equals(model.id, adapter.getItem(position).id)) {
                adapter.notifyItemChanged(position, "")
            } else {
                // the item moved since the click, so look it up by id
                adapter.dataArrayList.forEachIndexed { index, chatRecordModel ->
                    if (chatRecordModel.msgType == 2 && TextUtils.equals(model.id, chatRecordModel.id)) {
                        chatRecordModel.isPlay = true
                        adapter.notifyItemChanged(index, "")
                    }
                }
            }
            playingModel = model
            // The file is played the same way as in togglePlay, decrypted with the chat's secret.
            mAudioRecorderUtils.playEncryptedRecord(file.path, secret!!, 2)
        }, {
            // On a failed download no row is flagged and playingModel is left unchanged.
            showToastRes(R.string.download_fail_msg)
        })
    }

    private fun resetPlayingState() {
        // Does nothing when no row is playing. Otherwise it clears only the first voice row whose
        // id matches; if no row matches, playingModel stays set.
        if (isNull(playingModel)) return
        adapter.dataArrayList.forEachIndexed { index, chatRecordModel ->
            if (chatRecordModel.msgType == 2)
                if (!isNull(playingModel) && TextUtils.equals(playingModel!!.id, chatRecordModel.id)) {
                    chatRecordModel.isPlay = false
                    adapter.notifyItemChanged(index, "")
                    playingModel = null
                    return
                }
        }
    }

    private fun togglePlay(chatRecordModel: ChatRecordModel, position: Int, file: File) {
        // Tapping the row that is already playing stops it: the player is released, the recorder
        // is reset and the flag is cleared.
        if (chatRecordModel.isPlay) {
            chatRecordModel.isPlay = false
            mAudioRecorderUtils.releasePlayer()
            mAudioRecorderUtils.resetRecorderState()
            playingModel = null
            adapter.notifyItemChanged(position, "")
        } else {
            // Playing another row first clears the old one, so only the tapped row shows as
            // playing.
            if (playingModel != null) {
                resetPlayingState()
            }
            chatRecordModel.isPlay = true
            adapter.notifyItemChanged(position, "")
            playingModel = chatRecordModel
            mAudioRecorderUtils.playEncryptedRecord(file.path, secret!!, 2)
        }
    }

    override fun getMyChatRecordDataSuccess(models: MutableList<ChatRecordModel>, isRefresh: Boolean) {
        if (isRefresh) {
            chat_record_list_refresh.finishRefresh(0)
            chat_record_list_refresh.finishLoadMore(0)
            // The scroll is posted so that it runs after setData below has changed the list.
            chat_record_recycler.post {
                chat_record_recycler.scrollRecyclerTo(0)
            }
        } else
            chat_record_list_refresh.finishRefresh(0)
        adapter.setData(models, isRefresh)
        // A short page ends paging. For example, with defaultPageSize 20 and 12 rows returned, 20
        // > 12 sets noMoreData, and later pull-downs stop loading.
        classicsHeader.setNoMoreData((presenter as ChatRecordPresenter).defaultPageSize > models.size)
        chat_record_recycler.setIsServeError(false)
    }

    override fun getChatRecordDataSuccess(info: ChatRecordInfo, isRefresh: Boolean) {
        chat_record_recycler.setIsServeError(false)
        if (isRefresh) {
            chat_record_list_refresh.finishLoadMore(0)
            chat_record_list_refresh.finishRefresh(0)
            chat_record_recycler.post {
                chat_record_recycler.scrollRecyclerTo(0)
            }
        } else
            chat_record_list_refresh.finishRefresh(0)
        // A space's messages come encrypted with the space's password, as its own chat decrypts them.
        val key = secret
        // Without a secret, rows are shown as received. Rows with empty content are skipped, and
        // the secret is passed as both of the decrypt call's key arguments.
        if (!key.isNullOrEmpty()) {
            for (model in info.items) {
                if (!model.content.isNullOrEmpty()) {
                    // A null result from decrypt leaves that row's content unchanged.
                    AESOperator.decrypt(model.content, key, key)?.let { model.decryptRecordContent(it) }
                }
            }
        }
        adapter.setData(info.items, isRefresh)
        classicsHeader.setNoMoreData((presenter as ChatRecordPresenter).defaultPageSize > info.items.size)
    }

    /**
     * On failure the list is emptied and the error state is shown; only the refresh is finished
     * here.
     */
    override fun getChatRecordFailure(isRefresh: Boolean) {
        chat_record_list_refresh.finishRefresh(0)
        chat_record_recycler.setIsServeError(true)
        adapter.dataArrayList.clear()
        adapter.notifyDataSetChanged()
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
        // The four listed codes only show the toast; any other code also turns on the error state.
        when (code) {
            -9988,
            -9987,
            -9986,
            -9985 -> {
            }
            else -> speech_state_recycler.setIsServeError(true)
        }
    }

    override fun showLoadingDialog() {

    }

    override fun hideLoadDialog() {
    }

    private fun loadPage(type: Int) {
        // Is computed on first read inside the when below. A pull-down (type 0) asks for the page
        // after the rows already loaded: with 40 rows and defaultPageSize 20, it asks for 1 + 40 /
        // 20 = 3. A load-more (type 1) always asks for page 1.
        val pageNo by lazy {
            if (type != 1) 1 + adapter.itemCount / (presenter as ChatRecordPresenter).defaultPageSize else 1
        }
        when {
            // For chat type 2, userId is passed for two arguments; other types use the single-user
            // query.
            chatType == 2 -> (presenter as ChatRecordPresenter).loadChatRecords(chatId ?: "", userId, userId, pageNo)
            else -> (presenter as ChatRecordPresenter).loadMyChatRecords(chatId ?: "", userId, pageNo)
        }
    }

    override fun onClick(view: View?) {
        // Either the back icon or the title text closes the screen.
        if (null != view && (view.id == R.id.custom_title_bar_left_icon || view.id == R.id.custom_title_bar_left_title)) {
            finish()
        }
    }
}
