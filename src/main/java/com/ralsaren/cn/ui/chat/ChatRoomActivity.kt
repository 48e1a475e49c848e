/*
 * Shows a chat room for one space. It reads the space details from the launching intent, lists
 * records newest-first in a reversed list, and sends typed messages through the presenter, which
 * answers through the IChatRoomView callbacks. A five-second polling loop in loadChatRecords asks
 * for records again only after the previous request has answered. onDestroy stops that loop under
 * the same lock that schedules it. Each record load also enables or locks the input field
 * according to info.isExist.
 */
package com.ralsaren.cn.ui.chat

import com.base.library.main.mvp.view.BaseView
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.ChatRecordInfo
import com.ralsaren.cn.bean.TranslateResultInfo
import com.ralsaren.cn.extend.setClickListeners
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.chat.adapter.ChatRoomAdapter
import com.ralsaren.cn.ui.chat.presenter.ChatRoomPresenter
import com.ralsaren.cn.ui.chat.view.IChatRoomView
import com.ralsaren.cn.utils.AndroidBug5497Workaround
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.model.ChatRecordModel
import kotlinx.android.synthetic.main.activity_chat_room.*
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class ChatRoomActivity : AppBaseActivity<BaseView, ChatRoomPresenter>(), View.OnClickListener, IChatRoomView {

    private lateinit var adapter: ChatRoomAdapter
    private var spaceId: String? = null
    private var creatorId: String? = null
    private var spaceName: String? = null
    private lateinit var userId: String
    /**
     * True while no record request is outstanding. Each poll clears it, and either record callback
     * sets it again, so a poll skips requesting until the previous one has answered.
     */
    private var loadPending = true
    /**
     * Holds the delayed coroutine that runs the next poll.
     */
    internal var refreshJob: Deferred<Unit>? = null
    /**
     * Set under the lock in onDestroy so that no poll is scheduled afterwards.
     */
    private var destroyed = false

    private var spaceType = 1
    private var shareSpaceType = 1

    override fun createPresenter(): ChatRoomPresenter {
        return ChatRoomPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_chat_room)
        AndroidBug5497Workaround.assistActivity(this)

        userId = AppUtils.instance.getUserId()
        spaceId = intent.getStringExtra("space_id")
        spaceType = intent.getIntExtra("space_type", 1)
        shareSpaceType = intent.getIntExtra("share_space_type", 1)
        spaceName = intent.getStringExtra("name")
        creatorId = intent.getStringExtra("user_id")

        custom_title_bar.leftTitleView.text = spaceName ?: ""
        val manager = LinearLayoutManager(this)
        // With reverseLayout, index 0 is drawn at the bottom, so the newest record (index 0) sits
        // above the input and scrolling to 0 shows it.
        manager.stackFromEnd = true
        manager.reverseLayout = true
        chat_record_recycler.layoutManager = manager
        adapter = ChatRoomAdapter(applicationContext, "0", "0", null)
        adapter.setGroupOwnerId(creatorId)
        chat_record_recycler.adapter = adapter
        loadChatRecords()
    }

    override fun initData() {
        // A send is triggered by IME_NULL, by IME_ACTION_SEND, or by the Enter key when it is not
        // throttled.
        send_et.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_NULL
                    || actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null
                            && event.keyCode == KeyEvent.KEYCODE_ENTER
                            && !ClickThrottle.isFrequentClick())) {
                // For key events only ACTION_UP sends, so one Enter press doesn't send twice.
                if (event == null || event.action == KeyEvent.ACTION_UP) {
                    val content = send_et.text.toString()
                    if (content.isNotBlank()) {
                        // Blank text never reaches the presenter, and null ids are passed as "".
                        presenter.sendMessage(spaceId ?: "", userId, content, creatorId ?: "", spaceType, shareSpaceType, spaceName ?: "")
                    }
                }
            }
            // Returning true consumes every editor action, including the ignored ones.
            true
        }
        setClickListeners(this,
                custom_title_bar.leftTitleView,
                custom_title_bar.leftIconView,
                custom_title_bar.rightTitleView)
    }

    override fun sendMsgSuccess() {
        // Reads the text still in the field when the presenter reports success, then clears it
        // only after the record is added.
        val content = send_et.text.toString()
        val model = ChatRecordModel()
        model.content = content
        model.sendUid = userId
        model.sendIcon = CommonConfigBiz.getInstance().getStringCommonConfig("headpic")
        // Inserting at 0 puts the new message at the bottom of the reversed list without
        // refetching.
        adapter.getDataList().add(0, model)
        adapter.notifyItemInserted(0)
        scrollToLatest()
        send_et.setText("")
    }

    override fun sendMsgFailure() {
        showToast(getString(R.string.send_failure))
    }

    override fun settingTanslateSuccess(isSuccess: Boolean) {
    }

    override fun settingTranslateFailure() {
    }

    override fun getChatRecordDataSuccess(info: ChatRecordInfo) {
        // Allows the next poll to request again.
        loadPending = true
        adapter.setData(info.items, true)
        scrollToLatest()

        // When isExist is true, the draft is cleared and the field is fully disabled with the ban
        // hint. Otherwise it is re-enabled with no hint.
        if (info.isExist) {
            send_et.setHint(R.string.ban_hint)
            send_et.setText("")
            send_et.isFocusableInTouchMode = false
            send_et.isClickable = false
            send_et.isFocusable = false
            send_et.isEnabled = false
        } else {
            send_et.hint = ""
            send_et.isFocusableInTouchMode = true
            send_et.isClickable = true
            send_et.isFocusable = true
            send_et.isEnabled = true
        }
    }

    private fun scrollToLatest() {
        // Skips scrolling when the list is empty.
        if (adapter.itemCount > 0) {
            chat_record_recycler.scrollRecyclerTo(0)
        }
    }

    override fun translateFailure() {
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun getChatRecordFailure() {
        // A failure also re-arms the poll, so the request is retried five seconds later.
        loadPending = true
    }

    override fun showLoadingDialog() {
        showLoadingMessage(getString(R.string.sending))
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    // Requests the records, then schedules the next call after five seconds
    fun loadChatRecords() {
        // Example: initView requests at once. At 5 s a new request is sent if the answer has
        // arrived; otherwise this round only reschedules.
        if (loadPending) {
            presenter.loadChatRecords(spaceId ?: "", userId, 1)
        } else {
            refreshJob?.cancel()
        }
        // Shares the lock with onDestroy, so a poll cannot schedule itself after destroyed is set.
        synchronized(this) {
            if (!destroyed) {
                refreshJob = GlobalScope.async {
                    delay(5000)
                    loadChatRecords()
                }
            }
        }
        loadPending = false
    }

    override fun translateSuccess(info: TranslateResultInfo, chatId: String) {
    }

    override fun onDestroy() {
        synchronized(this) {
            // Setting the flag before cancelling blocks any poll that is running at the same
            // moment from scheduling another one.
            destroyed = true
            refreshJob?.cancel()
        }
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.custom_title_bar_left_title,
            R.id.custom_title_bar_left_icon -> {
                finish()
            }
            R.id.custom_title_bar_right_title -> {
                // Opens SpeechStateActivity for the same space.
                startActivity<SpeechStateActivity>("space_id" to spaceId)
            }
        }
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

}
