/*
 * Shows a space's chat records in a reversed list, sends new messages, and fills in translations
 * for other users' messages when translation is on. The host activity calls loadRecords, which
 * asks the presenter for records only while reloadPending is true and then schedules a call to
 * notifyActivityRefresh after five seconds. Presenter callbacks (record load, send, translate,
 * translation setting) update the adapter and the shared fields. Messages with no cached
 * translation wait in pendingTranslations and are sent one at a time, so each translate result
 * triggers the next request. The scroll fields decide whether new content jumps the list to the
 * newest item.
 */
package com.ralsaren.cn.ui.publicspace.fragment

import com.ralsaren.cn.ui.publicspace.view.SpaceDetailChatView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.ChatRecordInfo
import com.ralsaren.cn.bean.TranslateResultInfo
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.ui.chat.adapter.ChatRoomAdapter
import com.ralsaren.cn.ui.chat.presenter.ChatRoomPresenter
import com.ralsaren.cn.ui.chat.view.IChatRoomView
import com.ralsaren.cn.ui.publicspace.SpaceDetailActivity
import com.ralsaren.cn.utils.AndroidBug5497Workaround
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.TranslateBiz
import com.ralsaren.greendao.model.ChatRecordModel
import kotlinx.android.synthetic.main.fragment_public_chat_layout.*
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as both the MVP view and the fragment: the presenter reports back through the IChatRoomView
 * overrides below.
 */
class SpaceDetailChatFragment : AppBaseFragment<SpaceDetailChatView, ChatRoomPresenter>(), IChatRoomView {

    private lateinit var userId: String

    /**
     * 群id
     */
    private var spaceId: String? = null
    /**
     * Read from the "space_type" argument (default 1) and only forwarded to sendMessage, like
     * shareSpaceType.
     */
    private var spaceType: Int = 1
    private var shareSpaceType: Int = 1
    /**
     * Comes from the "user_id" argument; it is marked as group owner in the adapter and passed to
     * sendMessage.
     */
    private var ownerUserId: String? = null
    private var name: String? = null
    /**
     * Updated from cTime on each successful load and passed to loadChatRecords on the next
     * request.
     */
    private var chatTime: Long = 0
    /**
     * After any successful load this is never null, because a missing value is replaced by a fresh
     * TranslationData.
     */
    private var translationData: ChatRecordInfo.TranslationData? = null
    private lateinit var translateBiz: TranslateBiz

    /*recycler scroll position control variable */
    private var scrollOffset = 0
    /**
     * Pixel distance from the newest item within which auto-scroll still happens; starts at 100,
     * then becomes the height of the first child after each jump.
     */
    private var scrollThreshold = 100
    /**
     * Set after a programmatic jump so the next idle scroll callback resets scrollOffset to 0.
     */
    private var pendingScrollTop = false

    /**
     * True means the next loadRecords call really fetches; set after every load result or failure,
     * cleared by loadRecords.
     */
    private var reloadPending = true

    /**
     * The delayed refresh started by loadRecords; cancelled by resetLoading, onStop and
     * loadRecords when nothing is pending.
     */
    private var job: Deferred<Unit>? = null

    /**
     * Models still needing a translation; only the last element is ever requested, and it is
     * removed when its result arrives.
     */
    private val pendingTranslations = mutableListOf<ChatRecordModel>()


    override fun initData() {
        AndroidBug5497Workaround.assistActivity(activity)
        userId = AppUtils.userId
        val args = arguments
        if (args != null) {
            spaceId = args.getString("space_id")
            spaceType = args.getInt("space_type", 1)
            shareSpaceType = args.getInt("share_space_type", 1)
            name = args.getString("name")
            ownerUserId = args.getString("user_id")
        }
        val layoutManager = LinearLayoutManager(context)
        // With reverseLayout, adapter position 0 is drawn at the bottom, so the newest message
        // lives at index 0 (see sendMsgSuccess).
        layoutManager.stackFromEnd = true
        layoutManager.reverseLayout = true
        chat_record_recycler.layoutManager = layoutManager
        adapter = ChatRoomAdapter(context, "0", "0", null)
        adapter.setGroupOwnerId(ownerUserId)
        chat_record_recycler.adapter = adapter
        translateBiz = TranslateBiz.getInstance()
    }

    private lateinit var adapter: ChatRoomAdapter

    override fun createPresenter(): ChatRoomPresenter = ChatRoomPresenter()

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initListeners() {
        tvSend.setOnClickListener {
            val msg = send_et.text.toString()
            // Blank input is ignored; the text stays in the field until sendMsgSuccess reads and
            // clears it.
            if (msg.isNotBlank()) {
                presenter.sendMessage(spaceId ?: "", userId, msg, ownerUserId ?: "", spaceType, shareSpaceType, name ?: "")
            }
        }
        chat_record_recycler.getRecycler().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Moving away from the newest item gives a negative dy, so scrollOffset grows;
                // e.g. scrolling up 250 px makes it 250, above the 100 threshold, so
                // scrollToLatest stops jumping.
                scrollOffset -= dy
                // Drops the offset built up by the jump in scrollToLatest itself, so only user
                // scrolling counts.
                if (pendingScrollTop && chat_record_recycler.getRecycler().scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollOffset = 0
                    pendingScrollTop = false
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }


    override fun getChatRecordDataSuccess(info: ChatRecordInfo) {

        translationData = info.translationData ?: ChatRecordInfo.TranslationData()
        chatTime= info.cTime ?:0
        val activity = activity
        // Publishes the server's openType to the activity.
        if (activity is SpaceDetailActivity && translationData !=null) {
            activity.translationState = translationData!!.openType
        }
        // An empty page adds nothing; it only re-arms reloading and refreshes the input ban from
        // isExist.
        if (info.items.isNotEmpty()) {
            translationData?.let {
                if (it.openType == 1) {
                    //开启了翻译功能
                    GlobalScope.launch {
                        val async = async {
                            info.items.forEach { model ->
                                model.translateType = translationData!!.languageType
                                model.createdOn?.let {
                                    // Example: translationTime 1000 (null counts as 0), a message
                                    // from another user at 1200 with text is looked up; one at
                                    // 900, or one sent by this user, is skipped.
                                    if (it > (translationData!!.translationTime ?: 0) && userId != model.sendUid && !TextUtils.isEmpty(model.content)) {
                                        /*只翻译翻译时间之后他人发送的非空消息*/
                                        val trim = model.content!!.trim()
                                        // Cache lookup keyed by the trimmed text and target
                                        // language.
                                        val translate = translateBiz.getTranslateContentByContent(trim, translationData!!.languageType)

                                        if (!isNull(translate)) {
                                            model.from = translate.from
                                            val translateContent = translateBiz.getTranslateContent(translate, translationData!!.languageType)
                                            if (!TextUtils.isEmpty(translateContent)) {
                                                model.translateContent = translateContent
                                            } else {
                                                pendingTranslations.add(model)
                                            }
                                        } else {
                                            // No cache entry or an empty cached text both queue
                                            // the model for a network translation.
                                            pendingTranslations.add(model)
                                        }
                                    }
                                }
                            }
                            info
                        }
                        withContext(Dispatchers.Main) {
                            // Records go into the adapter first so the translate result can find
                            // the row by id; then only the last queued model is requested and
                            // translateSuccess chains the rest.
                            applyChatRecords(async.await())
                            if (pendingTranslations.isNotEmpty()) {
                                val lastModel = pendingTranslations[pendingTranslations.lastIndex]
                                val languageType = translationData!!.languageType ?: ""
                                presenter.translateMessage(lastModel.content!!, languageType, lastModel.id ?: "")
                            }
                        }
                    }
                } else {
                    applyChatRecords(info)
                }
            } ?: applyChatRecords(info)
        } else {
            reloadPending = true
            setInputBanned(info.isExist)
        }
    }

    /**
     * New items are placed before the existing ones; e.g. adapter [local, A] with data [B] gives
     * [B, A], where local had a blank id. Items are not de-duplicated by id.
     */
    private fun applyChatRecords(data: ChatRecordInfo) {
        reloadPending = true
        var list = mutableListOf<ChatRecordModel>()
        list.addAll(data.items)
        val iterator = adapter.dataArrayList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Rows added by sendMsgSuccess have no id, so they are removed here and replaced by
            // the server's copy.
            if (item.id.isNullOrBlank()) {
                iterator.remove()
            }
        }
        list.addAll(adapter.dataArrayList)
        adapter.setData(list, true)
        scrollToLatest()
        setInputBanned(data.isExist)
    }

    private fun setInputBanned(isBanned: Boolean) {
        if (isBanned) {
            // When banned the draft text is also cleared and the field cannot take focus or input.
            send_et.setHint(R.string.ban_hint)
            send_et.setText("")
            send_et.isFocusableInTouchMode = false
            send_et.isClickable = false
            send_et.isFocusable = false
            send_et.isEnabled = false
        } else {
            send_et.setHint("")
            send_et.isFocusableInTouchMode = true
            send_et.isClickable = true
            send_et.isFocusable = true
            send_et.isEnabled = true
        }
    }

    override fun sendMsgSuccess() {
        // Must run before the field is cleared below, since the shown row is built from the
        // field's text.
        var content = send_et.text.toString()
        var model = ChatRecordModel()
        model.content = content
        model.sendUid= userId
        // The row has no id, so the next applyChatRecords drops it.
        model.sendIcon = CommonConfigBiz.getInstance().getStringCommonConfig("headpic")
        adapter.dataArrayList.add(0, model)
        adapter.notifyItemInserted(0)
        scrollToLatest()
        send_et.setText("")
    }

    override fun sendMsgFailure() {
        showToast(getString(R.string.send_failure))
    }

    private fun scrollToLatest() {
        // Jumps only when the list is idle and the user is within scrollThreshold of the newest
        // item, so reading older messages is not interrupted.
        if (adapter.itemCount > 0 && scrollOffset <= scrollThreshold && chat_record_recycler.getRecycler().scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            val layoutManager = chat_record_recycler.getRecycler().layoutManager as LinearLayoutManager
            layoutManager.scrollToPositionWithOffset(0, 0)
            scrollOffset = 0
            pendingScrollTop = true
            val manager = chat_record_recycler.getRecycler().layoutManager
            val viewGroup = manager?.getChildAt(0)
            // Posted so the child has been laid out and its measured height is known.
            viewGroup?.post {
                scrollThreshold = viewGroup.height
            }
        }
    }

    override fun showErrorInfo(info: String?, method: Int) {
        showToast(info)
    }

    override fun getChatRecordFailure() {
        reloadPending = true
    }

    override fun showLoadingDialog() {
        showLoadingMessage(getString(R.string.sending))
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * Cancels the pending delayed job and calls notifyActivityRefresh at once instead of waiting
     * five seconds.
     */
    fun resetLoading() {
        reloadPending = true
        job?.let {
            it.cancel()
        }
        notifyActivityRefresh()
    }

    fun loadRecords() {
        // Without a pending reload, the old delayed job is cancelled instead; either way a new
        // five-second job is started below.
        if (reloadPending) {
            presenter.loadChatRecords(spaceId ?: "", userId, 1, chatTime)
        } else {
            job?.let {
                it.cancel()
            }
        }
        // Stays false until a load result or failure re-arms it.
        reloadPending = false
        GlobalScope.launch {
            job = async {
                delay(5000)
                notifyActivityRefresh()
            }
            job?.await()
        }
    }

    override fun translateSuccess(info: TranslateResultInfo, chatId: String) {
        info.trans_result.let {
            if (!it.isNullOrEmpty()) {
                var translateResultBeans: ChatRecordModel? = null
                var translatePosition = -1
                // Scans the whole list; if several rows share chatId, the last one is the one
                // updated.
                adapter.dataArrayList.withIndex().forEach { (index, data) ->
                    if (TextUtils.equals(data.id, chatId)) {
                        adapter.notifyItemChanged(index)
                        pendingTranslations.remove(data)
                        if (index == 0) {
                            scrollToLatest()
                        }
                        translatePosition = index
                        translateResultBeans = data
                    }
                }
                translateResultBeans?.let {
                    it.from = info.from
                    it.translateType = info.to
                    info.trans_result?.let { results ->
                        for ((index, result) in results.withIndex()) {
                            // Pieces are joined with newlines and no trailing newline:
                            // ["a","b","c"] gives "a\n" then "a\nb\n" then "a\nb\nc"; a single
                            // piece is used as is.
                            if (index == 0 && index == results.lastIndex) {
                                it.translateContent = result.dst
                            } else if (index == results.lastIndex) {
                                it.translateContent = it.translateContent + result.dst
                            } else {
                                it.translateContent = (if (index == 0) "" else it.translateContent) + result.dst + "\n"
                            }
                        }
                    }
                    // Only msgType 2 rows pass their id to the cache; others are stored with a
                    // null id.
                    val serverId = if (it.msgType == 2) it.id else null
                    // Caches the result under the trimmed text and language, so identical messages
                    // reuse it without a request.
                    translateBiz.insertOrReplace(serverId, it.content!!.trim(), translationData?.languageType, it.translateContent, it.from)
                    //刷新UI
                    if (translatePosition != -1) {
                        adapter.notifyItemChanged(translatePosition, "")
                    }
                }
            }
        }
        // Error codes 54004 and 58002 end the chain: no further queued model is requested.
        if (!TextUtils.equals(info.error_code, "54004") && !TextUtils.equals(info.error_code, "58002")) {
            if (pendingTranslations.isNotEmpty()) {
                val lastModel = pendingTranslations[pendingTranslations.lastIndex]
                // Before sending another request, checks whether the next queued text is now
                // cached and applies it to matching rows.
                val translateContent = translateBiz.getTranslateContent(lastModel.content, translationData?.languageType
                        ?: "")
                if (!TextUtils.isEmpty(translateContent)) {
                    adapter.dataArrayList.withIndex().forEach { (index, data) ->
                        if (TextUtils.equals(lastModel.id, data.id)) {
                            data.translateContent = translateContent
                            adapter.notifyItemChanged(index)
                            pendingTranslations.remove(data)
                        }
                    }
                }
                // Requests the remaining last queued model after a one-second delay, whether or
                // not the cache hit above emptied the list.
                retryPendingTranslations()
            }
        }
    }


    private fun retryPendingTranslations() {
        if (pendingTranslations.isNotEmpty()) {
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    // Re-checks the list after the delay because a result may have emptied it
                    // meanwhile.
                    delay(1000)
                    if (pendingTranslations.isNotEmpty()) {
                        val lastModel = pendingTranslations[pendingTranslations.lastIndex]
                        presenter.translateMessage(lastModel.content ?: "", translationData?.languageType
                                ?: "", lastModel.id ?: "")
                    }
                }
            }
        }
    }

    override fun translateFailure() {
        // A failed request is retried with the same last queued model.
        retryPendingTranslations()
    }

    override fun onResume() {
        super.onResume()
        notifyActivityRefresh()
    }

    override fun onStop() {
        // Stops the delayed refresh while the fragment is not visible; onResume calls
        // notifyActivityRefresh again.
        super.onStop()
        job?.let {
            it.cancel()
        }
    }

    private fun notifyActivityRefresh() {
        val activity = activity
        if (activity is SpaceDetailActivity) {
            activity.requestPhonePermission()
        }
    }

    /*开关翻译功能*/
    fun requestTranslation(pos: Int, languageType: String) {
        // pos is passed through unchanged; the outcome arrives in settingTanslateSuccess or
        // settingTranslateFailure.
        presenter.updateTranslateSetting(spaceId ?: "", languageType, pos)
    }

    override fun settingTanslateSuccess(isSuccess: Boolean) {
        if (isSuccess) {
            translationData?.let {
                // openType still holds the last loaded value, so non-zero means translation was on
                // and this request turned it off.
                if (it.openType != 0) {
                    showToastRes(R.string.translate_closed)
                    // After turning off, reloading is forced and loadRecords fetches right away.
                    setTranslateMode(0)
                    reloadPending = true
                    job?.let {
                        it.cancel()
                    }
                    loadRecords()
                    return
                }
            }
            showToastRes(R.string.translate_open)
            // After turning on, the activity is refreshed through resetLoading rather than by
            // loading here.
            setTranslateMode(1)
            resetLoading()
        } else {
            translationData?.let {
                if (it.openType != 0) {
                    showToastRes(R.string.translate_close_failure)
                    return
                }
            }
            showToastRes(R.string.translate_open_failure)
        }
    }

    private fun setTranslateMode(type: Int) {
        val activity = activity
        if (activity is SpaceDetailActivity) {
            activity.translationState = type
        }
    }

    override fun settingTranslateFailure() {
        translationData?.let {
            // Uses the same openType test to choose between the close and open failure messages.
            if (it.openType != 0) {
                showToastRes(R.string.translate_close_failure)
                return
            }
        }
        showToastRes(R.string.translate_open_failure)
    }
}
