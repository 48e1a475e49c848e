/*
 * Shows the user's spaces in a list and keeps that list current from four sources: presenter
 * callbacks after a load, app messages in onMessageEvent, chat socket responses in onChatResponse,
 * and a broadcast from NewSpaceDetailActivity. Most updates look up a row by space id with
 * findBeanBySpaceId or findPositionBySpaceId. They then change that bean inside
 * adapter.dataArrayList in place, and either remove its row or move it to the top with
 * moveItemToTop. initView has to run first, because it creates the adapter, registers the
 * broadcast receiver and attaches the chat listener. onDestroy unregisters the receiver and clears
 * the subscriptions.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.view.BaseView
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.socket.EncryptStorageUtils
import com.ralsaren.cn.socket.chat.bindChatService
import com.ralsaren.cn.socket.chat.ChatSocketListener
import com.ralsaren.cn.socket.sendable.ChatDecodable
import com.ralsaren.cn.ui.my.MyFriendsNewActivity
import com.ralsaren.cn.ui.space.adapter.LivingRoomAdapter
import com.ralsaren.cn.ui.space.presenter.LivingRoomPresenter2
import com.ralsaren.cn.ui.space.view.ILivingRoomView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.PermissionHelper
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.greendao.model.FriendInfo
import kotlinx.android.synthetic.main.activity_living_room.*
import org.json.JSONException
import rx.subscriptions.CompositeSubscription

/**
 * 留住风景.空间列表.
 */
class LivingRoomActivity : AnimBaseActivity<BaseView, BasePresenter<*>>(), ChatSocketListener, ILivingRoomView {
    /**
     * Created in initView, so any callback that reaches the adapter before initView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: LivingRoomAdapter
    /**
     * Set on each row tap and never cleared. The 13115/13116 branch of onMessageEvent does nothing
     * while this is null.
     */
    private var currentClickItem: LivingRoomNewBean? = null
    /**
     * Position of the tapped row at tap time. It stops matching that row once moveItemToTop or
     * removeItem reorders the list.
     */
    private var currentClickPosition = -1
    /**
     * Friend records keyed by id, loaded once and handed to the adapter. The 10122 branch adds to
     * and patches this same map, then notifies the adapter.
     */
    private var friendInfoMap: MutableMap<String, FriendInfo>? = null
    /**
     * Holds the subscriptions started by EncryptStorageUtils.backupAndSynchronizePwd; onDestroy
     * clears them.
     */
    private val baseDisposables = CompositeSubscription()

    /**
     * Builds a LivingRoomPresenter2 through newPresenter, which is the type refreshData later
     * casts the presenter to.
     */
    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_living_room)
        // The map is read before the adapter is built because the adapter takes it in its
        // constructor.
        friendInfoMap = FriendInfoBiz.getInstance().queryAllForMap()
        adapter = LivingRoomAdapter(applicationContext, friendInfoMap)
        val linearLayoutManager = LinearLayoutManager(applicationContext)
        recycler?.layoutManager = linearLayoutManager
        recycler?.adapter = adapter
        // Dividers are drawn above the first row and below the last, as well as between rows.
        recycler.addRecyclerItemDecoration(
            RecycleDivider(applicationContext).apply {
                setShowFirstDivider(true)
                setShowLastDivider(true)
                setDividerHeight(resources.getDimensionPixelSize(R.dimen.my_service_divider))
            }
        )
        // Pull gestures are switched off; list loads start through finishRefreshing instead of
        // from the user.
        smartRefreshLayout?.setEnableRefresh(false)
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener {
            refreshData()
        }

        // Clears the row's unread state locally before opening the detail screen with request code
        // 10567, passing the tapped position along with the space fields.
        adapter.setOnItemClick { item, position ->
            currentClickPosition = position
            currentClickItem = item
            //清除未读消息
            if (item.msgNum != 0) {
                item.msgNum = 0
                // Message type 16 sets isAt to 0 for a mention, and clearing sets it back to 1.
                item.isAt = 1
                adapter.notifyItemChanged(position)
            }
            startActivityForResult<NewSpaceDetailActivity>(
                10567,
                "space_id" to item.spaceId,
                "user_id" to item.userId,
                "name" to item.spaceName,
                "url" to item.spaceUrl,
                "isGroupUser" to item.isGroupUser,
                "position" to position,
                "id" to item.spaceThemeId
            )
        }
        initTitleBarListeners()
        // Subscribes to every SpaceDetailAction value, while EncryptSpaceDetailReceiver reacts
        // only to GET_PWD_SUCCESS.
        registerReceiver(encryptSpaceDetailReceiver, IntentFilter().apply {
            NewSpaceDetailActivity.SpaceDetailAction.values().forEach { action ->
                addAction(action.value)
            }
        })
        bindChatService {
            // Registers this activity for onChatResponse and onServiceStatusChange.
            it.addListener(this, this)
        }
        requestOverlayPermission()
    }

    private fun requestOverlayPermission() {
        // Runs unless the stored flag is exactly true; a null or false value both continue. The
        // dialog's "not remind" button sets the flag to true.
        if (AppSettings.getBgShowPermission2() != true) {
            val helper = PermissionHelper(this)
            helper.setCallback(object : PermissionHelper.Callback {
                override fun onResult(granted: Boolean) {
                    if (!granted) {
                        showOverlayPermissionDialog(helper)
                    }
                }
            })
        }
    }

    private fun showOverlayPermissionDialog(helper: PermissionHelper) {
        // The message text and its highlighted part are both chosen by isBackgroundPopup, so they
        // come from the same pair of resources.
        val message =
            if (helper.isBackgroundPopup) getString(R.string.open_bg_popup_permission_tips) else
                getString(R.string.open_float_window_permission_tips)
        val focus =
            if (helper.isBackgroundPopup) getString(R.string.open_bg_popup_permission_tips_focus) else
                getString(R.string.open_float_window_permission_tips_focus)

        val s = SpannableStringBuilder(message)
        // The blue span covers the first occurrence of focus within message, from its first
        // character to just past its last.
        val start = message.indexOf(focus)
        val end = start + focus.length
        val span = ForegroundColorSpan(ContextCompat.getColor(this, R.color.blue_color))
        s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        CommonDialog().show(
            this, "", s,
            getString(R.string.not_remind),
            getString(R.string.go_open),
            object : CommonDialog.OnButtonClickListener {
                override fun onPositiveClick() {
                    helper.openSettings()
                }

                // Storing true here stops requestOverlayPermission from asking on later starts.
                override fun onNegativeClick() {
                    AppSettings.setBgShowPermission(true)
                }

            },
            0, 0
        )
    }

    private fun showTipDialog(msg: String?, positiveLabel: String) {
        // A notice with only a positive label: the negative label is empty and both handlers do
        // nothing.
        CommonDialog().show(this, "", msg, "", positiveLabel, object :
            CommonDialog.OnButtonClickListener {
            override fun onPositiveClick() {
            }

            override fun onNegativeClick() {
            }
        })
    }

    private fun refreshData() {
        (presenter as LivingRoomPresenter2).loadLivingRoomList()
    }

    private fun initTitleBarListeners() {
        titleView.rightIconView.setOnClickListener {
            // Only the main device may create a space; any other device gets an explanation
            // dialog.
            if (AppSettings.getMIsMainEquipment2()) {
                startActivity<CreateLivingRoomActivity>()
            } else {
                showTipDialog(
                    getString(R.string.current_device_not_main_device_can_not_create_living_room),
                    getString(R.string.know)
                )
            }
        }
        titleView.rightIconExtView.setOnClickListener {
            startActivity<MyFriendsNewActivity>()
        }
        lyLivingRoomSearch.setOnClickListener {
            // Repeated fast taps are dropped so only one search screen opens.
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            startActivity<LivingRoomSearchActivity>()
        }
        ivHeart.setOnClickListener {
            viewFloatHeart.addHeart()
        }
    }

    protected fun newPresenter(): LivingRoomPresenter2 {
        return LivingRoomPresenter2()
    }

    /**
     * The activity itself receives the ILivingRoomView callbacks the presenter reports to.
     */
    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        // Loads the list when the screen starts.
        finishRefreshing()
    }

    /**
     * 结束刷新
     * (mended: it only ended the refresh, so the list was never loaded; every caller — start,
     * space created, socket type 1 — wants the list loaded, which ends the refresh on its answer)
     * */
    private fun finishRefreshing() {
        refreshData()
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getLivingRoomSuccess(list: MutableList<LivingRoomNewBean>?, isRefresh: Boolean) {
        // The refresh indicator stops with no delay (0 ms) only for refresh loads. isRefresh is
        // also passed to updateList.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        }
        adapter.updateList(list, isRefresh)
    }

    /**
     * On failure the current rows are left as they are.
     */
    override fun getLivingRoomFailed(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        }
    }

    override fun deleteSpaceSuccess(position: Int) {
        showToastRes(R.string.text_delete_success)
        adapter.removeItem(position)
    }

    @Throws(JSONException::class)
    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        // 12132 reloads; 12133 applies theme edits; 1005 and 12134 remove a space; 13115/13116
        // change a member count; 10122 updates a friend; 12145 clears unread; 10136 moves a row to
        // the top.
        when (event?.what) {
            12132 -> {
                finishRefreshing()
            }
            12133 -> {
                val data = event.data
                val spaceId = data.getString("space_id")
                val spaceName = data.getString("space_name")
                val url = data.getString("url")
                val themeId = data.getString("id")
                // A null or blank space_id matches no row, so nothing changes.
                findBeanBySpaceId(spaceId)?.let {
                    it.spaceName = spaceName
                    it.spaceUrl = url
                    it.spaceThemeId = themeId
                    moveItemToTop(it)
                }
            }
            1005 -> {//退出空间
                // 1005 reads the id from the Bundle. 12134 below hard-casts obj, so obj must be a
                // String.
                findPositionBySpaceId(event.data.getString("space_id")).let {
                    if (it != -1) {
                        adapter.removeItem(it)
                    }
                }
            }
            12134 -> {
                val spaceId = event.obj as String
                findPositionBySpaceId(spaceId).let {
                    if (it != -1) {
                        adapter.removeItem(it)
                    }
                }
            }
            13115,
            13116 -> {
                val data = event.data
                // Both codes add num exactly as given, so a drop has to arrive as a negative
                // value. For example, memberNum 5 with num -2 becomes 3.
                val delta = data.getInt("num", 0)
                val spaceId = data.getString("space_id")
                val currentItem = currentClickItem
                if (currentItem != null) {
                    // The tapped bean is updated directly; any other space is looked up by id.
                    if (currentItem.spaceId == spaceId) {
                        currentItem.memberNum += delta
                        adapter.notifyDataSetChanged()
                    } else {
                        findBeanBySpaceId(spaceId)?.let {
                            it.memberNum += delta
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            10122 -> {
                val userId = event.obj as String
                // Reloads the friend from the database. An unknown id is added to the map; a known
                // one is patched field by field so the list only redraws when imgUrl, nickname or
                // friendMark changed.
                val friendInfo = FriendInfoBiz.getInstance().query(userId)
                if (friendInfo != null) {
                    val friendInfoInMap = friendInfoMap?.get(friendInfo.id)
                    if (friendInfoInMap == null) {
                        friendInfoMap?.put(friendInfo.id, friendInfo)
                        adapter.notifyDataSetChanged()
                    } else {
                        var need = false
                        if (friendInfoInMap.imgUrl != friendInfo.imgUrl) {
                            need = true
                            friendInfoInMap.imgUrl = friendInfo.imgUrl
                        }
                        if (friendInfoInMap.nickname != friendInfo.nickname) {
                            need = true
                            friendInfoInMap.nickname = friendInfo.nickname
                        }
                        if (friendInfoInMap.friendMark != friendInfo.friendMark) {
                            need = true
                            friendInfoInMap.friendMark = friendInfo.friendMark
                        }
                        if (need) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            12145 -> {
                val spaceId = event.data.getString("space_id")
                findBeanBySpaceId(spaceId)?.let { item ->
                    item.msgNum = 0
                    item.isAt = 1
                    adapter.notifyDataSetChanged()
                }
            }
            10136 -> {
                findBeanBySpaceId(event.data.getString("space_id"))?.let {
                    moveItemToTop(it)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing "copy" extra gives 0, which matches neither case, so no dialog is shown.
        when (intent?.getIntExtra("copy", 0)) {
            13119 -> {
                showTipDialog(
                    getString(R.string.master_delete_living_room_quit),
                    getString(R.string.ok)
                )
            }
            13120 -> {
                showTipDialog(
                    getString(R.string.master_out_living_room),
                    getString(R.string.ok)
                )
            }
        }
    }

    /**
     * ChatResponse deal with
     */
    override fun onChatResponse(chatResponse: ChatDecodable) {
        // 1 reloads; 16 counts a new message; 2 and 4 remove; 3 applies a theme; 5 and 6 add or
        // remove members; 8 and 9 set playCode.
        when (chatResponse.msgType) {
            1.toShort() -> {
                finishRefreshing()
                // Runs after the reload request is sent, and keeps its subscriptions in
                // baseDisposables until onDestroy.
                EncryptStorageUtils.backupAndSynchronizePwd(this, baseDisposables, true)
            }
            16.toShort() -> {
                val model = chatResponse.container.model
                findBeanBySpaceId(model?.spaceId)?.let {
                    // Each message adds one unread and bumps the row to the top. isAt goes to 0
                    // only for a mention and is otherwise left as is.
                    it.msgNum += 1
                    if (chatResponse.isAt) {
                        it.isAt = 0
                    }
                    moveItemToTop(it)
                }
            }
            2.toShort() -> {
                findPositionBySpaceId(chatResponse.spaceId.value).let {
                    if (it != -1) {
                        adapter.removeItem(it)
                    }
                }
            }
            3.toShort() -> {
                findBeanBySpaceId(chatResponse.spaceId.value)?.let {
                    it.spaceThemeId = chatResponse.container.spaceThemeBean?.spaceThemeId
                    it.spaceUrl = chatResponse.container.spaceThemeBean?.spaceUrl
                    it.spaceName = chatResponse.container.spaceThemeBean?.spaceName ?: null
                    moveItemToTop(it)
                }
            }
            4.toShort() -> {
                val userId = chatResponse.container.spaceInfoBean?.userId ?: null
                // A blank current user id skips the check, so an empty id never matches a missing
                // userId.
                if (AppUtils.instance.currentUserId().isNotBlank()) {
                    if (AppUtils.instance.currentUserId() == userId) {//自己退出空间
                        findPositionBySpaceId(chatResponse.spaceId.value).let {
                            if (it != -1) {
                                adapter.removeItem(it)
                            }
                        }
                    }
                }
            }
            5.toShort() -> {//添加用户成功进度.
                val spaceUserInfoBean = chatResponse.container.spaceUserInfoBean
                val userIdList = spaceUserInfoBean?.userIdList
                if (userIdList != null) {
                    // When the current user is among those added, the space may not be listed yet,
                    // so the whole list reloads. Otherwise the count grows by the list size, for
                    // example 3 members plus 2 ids gives 5.
                    if (userIdList.contains(AppUtils.instance.currentUserId())) {
                        finishRefreshing()
                    } else {
                        findBeanBySpaceId(chatResponse.spaceId.value)?.let {
                            //更新成员数量
                            it.memberNum += userIdList.size
                            moveItemToTop(it)
                        }
                    }
                }
            }
            6.toShort() -> {
                val spaceUserInfoBean = chatResponse.container.spaceUserInfoBean
                val userIdList = spaceUserInfoBean?.userIdList
                if (userIdList != null) {
                    if (userIdList.contains(AppUtils.instance.currentUserId())) {
                        findPositionBySpaceId(chatResponse.spaceId.value).let {
                            if (it != -1) {
                                adapter.removeItem(it)
                            }
                        }
                    } else {
                        findBeanBySpaceId(chatResponse.spaceId.value)?.let {
                            //更新成员数量
                            it.memberNum -= userIdList.size
                            // The count is clamped at zero. For example, 2 members minus 3 removed
                            // ids gives -1, which is stored as 0.
                            if (it.memberNum < 0) it.memberNum = 0
                            moveItemToTop(it)
                        }
                    }
                }
            }
            8.toShort() -> {
                findBeanBySpaceId(chatResponse.spaceId.value)?.let {
                    // Type 8 sets playCode 1 and type 9 sets 2; either one moves the row up.
                    it.playCode = 1
                    moveItemToTop(it)
                }
            }

            9.toShort() -> {
                findBeanBySpaceId(chatResponse.spaceId.value)?.let {
                    it.playCode = 2
                    moveItemToTop(it)
                }
            }
        }
    }

    /**
     * Every caller passes a bean found by findBeanBySpaceId, so remove finds it and the list keeps
     * one copy, now at index 0.
     */
    private fun moveItemToTop(it: LivingRoomNewBean) {
        adapter.dataArrayList.remove(it)
        adapter.dataArrayList.add(0, it)
        adapter.notifyDataSetChanged()
    }

    /**
     * Linear scan that returns the first matching index. A null or blank id returns -1 without
     * matching any row.
     */
    private fun findPositionBySpaceId(spaceId: String?): Int {
        var index = 0
        adapter.dataArrayList.forEach {
            if (!spaceId.isNullOrBlank() && it.spaceId == spaceId) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Same scan as findPositionBySpaceId but returns the bean, or null on no match or a null or
     * blank id.
     */
    private fun findBeanBySpaceId(spaceId: String?): LivingRoomNewBean? {
        adapter.dataArrayList.forEach {
            if (!spaceId.isNullOrBlank() && it.spaceId == spaceId) {
                return it
            }
        }
        return null
    }

    override fun onServiceStatusChange(status: Int) {
        // Status 1 shows the disconnected banner and 0, 2 and 3 hide it; any other status leaves
        // the banner as it is.
        when (status) {
            0, 2, 3 -> {
                serviceDisconnectTv.visibility = View.GONE
            }
            1 -> {
                serviceDisconnectTv.visibility = View.VISIBLE
            }
        }
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    /**
     * Initialized when the activity object is constructed, so it already exists when initView
     * registers it.
     */
    private val encryptSpaceDetailReceiver = EncryptSpaceDetailReceiver()

    override fun onDestroy() {
        // Unregisters the receiver and drops the password-sync subscriptions before the base
        // teardown runs.
        unregisterReceiver(encryptSpaceDetailReceiver)
        baseDisposables.clear()
        super.onDestroy()
    }

    /**
     * Inner class so it can reach the adapter and findBeanBySpaceId. A password result redraws the
     * list only when its space is listed.
     */
    inner class EncryptSpaceDetailReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                NewSpaceDetailActivity.SpaceDetailAction.GET_PWD_SUCCESS.value -> {
                    val spaceId = intent.getStringExtra("space_id")
                    findBeanBySpaceId(spaceId)?.let {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
