/*
 * Runs a friend picker: it fills a checkable list with an alphabet sidebar and a search overlay,
 * then returns the picks to the caller or adds them to a space. initView reads the intent extras,
 * restores any earlier selection and asks the presenter for one of three lists. The presenter
 * answers through getFriendSuccess or getSpaceMembersSuccess, which mark or disable rows off the
 * main thread before filling both the adapter and the search fragment. The selection lives in
 * checkeds, which is also handed to the search fragment; the right title button acts on it, and
 * addMemberSuccess ends the invite path.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ToastUtil
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.CreateLivingRoomSucBean
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.addTextChangedListener
import com.ralsaren.cn.extend.joinIds
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.replaceFragment
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.socket.EncryptSocketHelper
import com.ralsaren.cn.socket.sendEncryptBroadcast
import com.ralsaren.cn.ui.my.adapter.CheckFriendAdapter
import com.ralsaren.cn.ui.my.fragment.CheckFriendSearchFragment
import com.ralsaren.cn.ui.space.presenter.FriendMemberPresenter
import com.ralsaren.cn.ui.space.view.IFriendMemberView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.widget.ContainsEmojiEditText
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.sidebar.SideBar
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.greendao.model.FriendInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FriendMemberActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener, IFriendMemberView {

    private lateinit var manager: LinearLayoutManager
    private var spaceUUID: String? = null
    private var targetId: String? = null
    /**
     * Read from the "num" extra. 0 means no cap; a positive value caps picks and sends restored
     * picks into alreadyChecked instead of checkeds.
     */
    private var maxCheckMember = 0
    private var userId: String? = null

    private lateinit var adapter: CheckFriendAdapter
    private lateinit var searchFragment: CheckFriendSearchFragment
    /**
     * Above 100, the earlier selection is read from AppSettings rather than the intent, matching
     * what confirmSelection stores for large selections.
     */
    private var spaceMemberNum: Int = 0
    //本地好友列表
    private var friendInfoMap: MutableMap<String, FriendInfo>? = null
    /**
     * Current selection. The same list object is given to searchFragment, so picks made in the
     * list and in the search overlay share one state.
     */
    internal var checkeds = ArrayList<FriendModel>()
    /**
     * Picks fixed before this screen opened when a cap is set; they count toward the cap, and
     * matching rows are disabled in getFriendSuccess.
     */
    internal var alreadyChecked = ArrayList<FriendModel>()

    override fun getFeatureFlag(): Byte {
        // Falls back to 3 when the caller passes no "config_back_home" extra.
        return intent.getByteExtra("config_back_home", 3)
    }

    private val mode = 1

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun createPresenter(): FriendMemberPresenter {
        return FriendMemberPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        setContentView(R.layout.activity_check_friends)
        // The adapter gets this same map, and onMessageEvent edits it in place, so a notify after
        // an edit is enough to redraw names and avatars.
        friendInfoMap = FriendInfoBiz.getInstance().queryForMap()
        searchFragment = CheckFriendSearchFragment()
        spaceUUID = intent.getStringExtra("space_id")
        targetId = intent.getStringExtra("id")
        userId = intent.getStringExtra("user_id")
        maxCheckMember = intent.getIntExtra("num", 0)
        spaceMemberNum = intent.getIntExtra("space_member_num", 0)
        adapter = CheckFriendAdapter(friendInfoMap)
        manager = LinearLayoutManager(this)
        findViewById<IEmptyRecyclerView>(R.id.my_friends_recycler).layoutManager = manager
        findViewById<IEmptyRecyclerView>(R.id.my_friends_recycler).adapter = adapter
        replaceFragment(this, R.id.search_fragment_layout, searchFragment)
        findViewById<TitleBarLayout>(R.id.custom_title_bar).rightIconView.visibility = View.GONE
        findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.visibility = View.GONE
        searchFragment.mCheckedFriends = checkeds

        val friendPresenter = presenter as FriendMemberPresenter
        // A space id loads members and friends together; without one, a target id loads that
        // target's space members; with neither, only friends load. The results return through the
        // IFriendMemberView callbacks below.
        if (spaceUUID.isNullOrBlank()) {
            if (targetId.isNullOrBlank()) {
                friendPresenter.loadFriends()
            } else {
                friendPresenter.loadSpaceMembers(targetId!!)
            }
        } else {
            friendPresenter.loadMembersAndFriends(spaceUUID!!)
        }
        adapter.checkable = true
        findViewById<CustomTextView>(R.id.check_num_tv).visibility = View.GONE
        // The earlier selection must be restored before the presenter's result arrives, because
        // getFriendSuccess reads checkeds and alreadyChecked.
        if (spaceMemberNum > 100) {
            //已选择了一些好友
            val memberList = AppSettings.getLivingRoomFriendMemberList()
            if (memberList != null) {
                if (maxCheckMember > 0) {
                    //创建直播间时已选好友
                    alreadyChecked.addAll(memberList)
                } else {
                    checkeds.addAll(memberList)
                }
            }
        } else {
            //已选择了一些好友
            var memberList = intent.getSerializableExtra("space_member")
            // The is-check skips a missing or wrongly typed extra; the element cast to FriendModel
            // is not checked.
            if (memberList is ArrayList<*>) {
                if (maxCheckMember > 0) {
                    //创建直播间时已选好友
                    alreadyChecked.addAll(memberList as ArrayList<FriendModel>)
                } else {
                    checkeds.addAll(memberList as ArrayList<FriendModel>)
                }
            }
        }
        findViewById<CustomTextView>(R.id.tv_least_friend_num).visibility = (View.GONE)
        findViewById<TitleBarLayout>(R.id.custom_title_bar).leftTitleView.setText(R.string.invite_guest)
        // The right title action (select all / confirm) is offered only when no cap is set.
        if (maxCheckMember == 0) {
            findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.visibility = View.VISIBLE
        } else {
            findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.visibility = View.GONE
        }
        // The search fragment gets the same cap and fixed picks, so it can apply the same limit as
        // the item listener below.
        searchFragment.setCheckLimit(maxCheckMember, alreadyChecked)

    }

    //好友列表
    override fun initData() {
        findViewById<SideBar>(R.id.sideBar).setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onLetterChanged(s: String) {
                // The adapter is asked for the row of the letter's character code; -1 means no
                // friend starts with it, and the list stays put.
                val position = adapter.getPositionForLetter(s[0].toInt())
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0)
                }
            }
        })

        findViewById<IEmptyRecyclerView>(R.id.my_friends_recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Moves the sidebar highlight to the letter of the first visible row while
                // scrolling; it is skipped while the list has no children.
                if (manager.childCount > 0) {
                    val firstVisibleItem = manager.findFirstVisibleItemPosition()
                    findViewById<SideBar>(R.id.sideBar).setCurrentChoose((adapter.dataArrayList[firstVisibleItem] as FriendModel).letters)
                }
            }
        })
        findViewById<TitleBarLayout>(R.id.custom_title_bar).leftIconView.setOnClickListener(this)
        findViewById<TitleBarLayout>(R.id.custom_title_bar).leftTitleView.setOnClickListener(this)

        findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.setOnClickListener(this)
        // The sidebar is shown only when the adapter has rows.
        findViewById<IEmptyRecyclerView>(R.id.my_friends_recycler).setCheckIfEmtyListener {
            if (adapter.itemCount > 0) {
                findViewById<SideBar>(R.id.sideBar).visibility = View.VISIBLE
            } else {
                findViewById<SideBar>(R.id.sideBar).visibility = View.GONE
            }
        }
        // Disabled rows ignore taps.
        adapter.itemListener = { t: FriendModel, position: Int ->
            if (t.isEndable) {
                // The cap blocks only new picks. With cap 5, 2 fixed and 3 picked, 3 + 2 >= 5
                // shows the toast for an unchecked row, while a checked row can still be
                // unchecked.
                if (maxCheckMember > 0 && checkeds.size + alreadyChecked.size >= maxCheckMember && !t.isChecked) {
                    ToastUtil.showStyledToast(applicationContext, this@FriendMemberActivity.getString(R.string.live_check_most_peoples, maxCheckMember))
                } else {
                    if (t.isChecked) {
                        checkeds.remove(t)
                    } else {
                        checkeds.add(t)
                    }
                    t.isChecked = !t.isChecked
                    // Passes a payload so the adapter can rebind just this row.
                    adapter.notifyItemChanged(position, "")
                    refreshTitleBar()
                }
            }
        }
        // Each edit either filters through the overlay or closes it, and the clear icon shows only
        // while there is text.
        findViewById<ContainsEmojiEditText>(R.id.edt_search_content).addTextChangedListener({ text, _, _, _ ->
            searchMembers(text.toString())
            if (text == null || text.isEmpty()) {
                findViewById<ImageView>(R.id.ivClearEdittext).visibility = View.GONE
            } else
                findViewById<ImageView>(R.id.ivClearEdittext).visibility = View.VISIBLE
        })

        findViewById<ImageView>(R.id.ivClearEdittext).setOnClickListener {
            findViewById<ContainsEmojiEditText>(R.id.edt_search_content).setText("")
            clearSearch()
        }

    }


    private fun searchMembers(s: String) {
        // Whitespace-only input is treated like an empty box and closes the overlay.
        if (!s.isBlank()) {
            showSearchResult(s)
        } else {
            clearSearch()
        }
    }

    private fun clearSearch() {
        // Picks made in the overlay change the shared models and checkeds, so the full list is
        // redrawn and the title recounted when it closes.
        findViewById<FrameLayout>(R.id.search_fragment_layout).visibility = View.GONE
        adapter.notifyDataSetChanged()
        refreshTitleBar()
    }

    private fun showSearchResult(s: String) {
        findViewById<FrameLayout>(R.id.search_fragment_layout).visibility = View.VISIBLE
        // The title is refreshed after the overlay is shown because refreshTitleBar hides the
        // select-all action while the overlay is visible.
        refreshTitleBar()
        searchFragment.filterFriends(s)
    }


    override fun getFriendSuccess(models: MutableList<FriendModel>) {
        // Rows are marked inside async on a background dispatcher; the adapter, the fragment and
        // the title are touched only inside withContext(Dispatchers.Main).
        GlobalScope.launch {
            val deferred = async {
                // Capped mode: the current user joins alreadyChecked, and any row whose id matches
                // a fixed pick is disabled. If alreadyChecked holds A and the user, rows A and the
                // user cannot be toggled.
                if (maxCheckMember > 0) {
                    models.forEach {
                        if (it.id == AppUtils.userId) {
                            alreadyChecked.add(it)
                        }
                        alreadyChecked.forEach { all ->
                            if (it.id == all.id) {
                                it.isEndable = false
                            }
                        }
                    }
                } else {
                    // Space mode: the current user is removed from the restored picks, and each
                    // remaining restored pick is disabled. The presenter then marks rows against
                    // checkeds, with the flag true only when no space id is set.
                    if (!TextUtils.isEmpty(spaceUUID)) {
                        val uuid = AppUtils.userId
                        val iterator = checkeds.iterator()
                        while (iterator.hasNext()) {
                            val model = iterator.next()
                            if (TextUtils.equals(uuid, model.id)) {
                                //从选中列表中移除
                                iterator.remove()
                            }
                            model.isEndable = false
                        }
                    }
                    (presenter as FriendMemberPresenter).markCheckedFriends(checkeds, models, TextUtils.isEmpty(spaceUUID))
                }
                models
            }
            withContext(Dispatchers.Main) {
                val newModels = deferred.await()
                // In space mode the selection is emptied after marking, so checkeds then holds
                // only the friends picked on this screen.
                if (!spaceUUID.isNullOrBlank()) {
                    //从空间进入邀请列表
                    checkeds.clear()
                }
                // The adapter and the search fragment get the same list, so a row's checked state
                // matches in both views.
                adapter.setData(newModels, true)
                searchFragment.setAllFriends(newModels)
                hideLoadDialog()
                refreshTitleBar()
            }
        }

    }

    /**
     * The loaded members replace the selection before the shared marking path in getFriendSuccess
     * runs.
     */
    override fun getSpaceMembersSuccess(members: MutableList<FriendModel>, data: MutableList<FriendModel>) {
        checkeds.clear()
        checkeds.addAll(members)
        this.getFriendSuccess(data)
    }

    override fun showErrorInfo(info: String?, code: Int) {
        showToast(info)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun addMemberSuccess(memberCount: Int, createLivingRoomSucBean: CreateLivingRoomSucBean?) {
        showToastRes(R.string.add_space_member_success)
        if (!spaceUUID.isNullOrEmpty()) {
            // This broadcasts only when the result carries a space id. It sends the space id and
            // the members' public keys through the encrypted socket helper.
            createLivingRoomSucBean?.spaceId?.let {
                val b = Bundle()
                b.putString("space_id", it)
                b.putParcelableArrayList("UserPubKeys", createLivingRoomSucBean.memberList)
                b.putBoolean("params_boolean", true)
                this@FriendMemberActivity.sendEncryptBroadcast(EncryptSocketHelper.EncryptBroadEnum.SEND_SPACE_SECRET, b)
            }

            // Members with a null userId are dropped; the result is null if the bean or its member
            // list is null.
            val newMemberIds = createLivingRoomSucBean?.memberList?.mapNotNull {
                return@mapNotNull it.userId
            }
            postMessage(13115,
                    "num" to checkeds.size,
                    "space_id" to spaceUUID,
                    "params_string_array" to newMemberIds
            )
        }
        // Every success returns memberCount under "num" to the caller and closes the screen,
        // whether or not a space id was set.
        setResultWithParams(this, "num" to memberCount)
        finish()
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.custom_title_bar_left_icon -> finish()

            R.id.custom_title_bar_left_title -> finish()

            R.id.custom_title_bar_right_title -> {
                // With nothing picked and the overlay hidden, the button selects all and stays on
                // screen. With picks, it returns them when no space id is set, or invites them
                // into the space.
                if (checkeds.isEmpty() && findViewById<FrameLayout>(R.id.search_fragment_layout).visibility == View.GONE) {
                    checkAllMembers()
                    refreshTitleBar()
                    adapter.notifyDataSetChanged()
                    return
                }
                if (checkeds.isNotEmpty()) {
                    if (TextUtils.isEmpty(spaceUUID)) {
                        confirmSelection()
                    } else {
                        inviteMembers()
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun inviteMembers() {

        val models = adapter.dataArrayList
        // Starts at 1 and adds each checked FriendModel row in the adapter. It is counted before
        // the disabled entries are pruned below and is passed to addMember3.
        var count = 1
        models.filterIsInstance<FriendModel>().forEach {
            if (it.isChecked) {
                count++
            }
        }
        // Disabled entries are removed from the selection, so only new ids are joined. If none
        // remain, a toast is shown and no request is sent.
        checkeds.removeAll { !it.isEndable }
        val ids = checkeds.joinIds(",")
        if (ids.isNullOrBlank()) {
            showToastRes(R.string.check_new_member)
            return
        }

        // This local userId comes from the stored common config and hides the field of the same
        // name.
        val userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")

        (presenter as FriendMemberPresenter).addMember3(userId, spaceUUID!!, ids!!, count)

    }


    override fun setSideBarText(texts: Array<out String>) {
        findViewById<SideBar>(R.id.sideBar).setTexts(texts)
        findViewById<SideBar>(R.id.sideBar).invalidate()
    }

    private fun confirmSelection() {
        // Above 100 picks, the list is saved as JSON in AppSettings and only the count goes back,
        // so the next initView reads it from there. Otherwise the list itself goes into the
        // result.
        if (checkeds.size > 100) {
            //维护好友的数据
            AppSettings.setLivingRoomFriendMember(JsonUtils.toJson4(checkeds))
            setResultWithParams(this@FriendMemberActivity,
                    "space_member_num" to checkeds.size
            )
        } else {
            setResultWithParams(this@FriendMemberActivity,
                    "space_member" to checkeds,
                    "space_member_num" to checkeds.size
            )
        }

        finish()
    }

    /**
     * With no picks, the right title shows "select all" only when uncapped and the overlay is
     * hidden. With picks, it shows the count, and setCheckNum makes it visible.
     */
    internal fun refreshTitleBar() {
        if (checkeds.isEmpty()) {
            if (maxCheckMember == 0) {
                if (findViewById<FrameLayout>(R.id.search_fragment_layout).visibility == View.GONE) {
                    findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.visibility = View.VISIBLE
                    findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.setText(R.string.all_checked)
                } else {
                    findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.visibility = View.GONE
                }
            } else {
                findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.visibility = View.GONE
            }

        } else {
            if (maxCheckMember > 0) {
                findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.visibility = (View.VISIBLE)
            }
            setCheckNum()
        }
    }

    /**
     * Rebuilds the selection from the adapter rows, checking only enabled ones; disabled rows keep
     * their state and stay out of checkeds.
     */
    private fun checkAllMembers() {
        checkeds.clear()
        val models = adapter.dataArrayList
        models.filterIsInstance<FriendModel>().forEach {
            if (it.isEndable) {
                it.isChecked = true
                checkeds.add(it)
            }
        }
    }

    /**
     * The title always shows checkeds.size, whatever value is passed.
     */
    fun setCheckNum(i: Int = checkeds.size) {
        if (checkeds.size > 0) {
            findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.visibility = View.VISIBLE
        } else {
            findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.visibility = View.GONE
        }
        findViewById<TitleBarLayout>(R.id.custom_title_bar).rightTitleView.text = getString(R.string.space_member_format1, checkeds.size)
    }

    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        when (event?.what) {
            10122 -> {
                // For message code 10122, the object is a friend id, which is re-read from the
                // local database. An unknown friend is added to the map; a known one has its
                // avatar, nickname and remark copied only when they differ, and the list redraws
                // only after a change.
                val id = event.obj as String
                val bean = FriendInfoBiz.getInstance().query(id)
                if (bean != null) {
                    var oldValue = friendInfoMap?.get(bean.id)
                    if (oldValue == null) {
                        friendInfoMap?.put(bean.id, bean)
                        adapter.notifyDataSetChanged()
                    } else {
                        var changed = false
                        val newHeadVetor = bean.imgUrl
                        if (oldValue.imgUrl != newHeadVetor) {
                            changed = true
                            oldValue.imgUrl = newHeadVetor
                        }
                        val newNickName = bean.nickname
                        if (oldValue.nickname != newNickName) {
                            changed = true
                            oldValue.nickname = newNickName
                        }
                        val newMarkName = bean.friendMark
                        if (oldValue.friendMark != newMarkName) {
                            changed = true
                            oldValue.friendMark = newMarkName
                        }

                        if (changed) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }

            }
        }
    }

    override fun getUnReadRequestSuccess(num: Int) {
    }
}
