/*
 * Shows a space's members with one warden switch per member, a "select all" switch and an alphabet
 * side bar for jumping through the list. The presenter loads members and carries out permission
 * changes, reporting back through the ILivingRoomAdminstratorsView callbacks. After each
 * successful change, the bound ChatService gets a type-17 message, and incoming type-17 messages
 * for the same space trigger a silent reload. Whenever the code flips the select-all switch
 * itself, it first tags it "notCanSetAllWarden" so that the switch's own listener skips the
 * backend call once.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Checkable
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.lastClickTime
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.socket.bean.AdministratorPermissionBean
import com.ralsaren.cn.socket.bean.ChatResponseContainer
import com.ralsaren.cn.socket.chat.ChatService
import com.ralsaren.cn.socket.chat.ChatSocketListener
import com.ralsaren.cn.socket.chat.bindChatService
import com.ralsaren.cn.socket.sendable.ChatDecodable
import com.ralsaren.cn.ui.space.adapter.LivingRoomAdministratorsAdapter
import com.ralsaren.cn.ui.space.presenter.LivingRoomAdminPresenter
import com.ralsaren.cn.ui.space.view.ILivingRoomAdminstratorsView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.sidebar.SideBar
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.greendao.model.FriendInfo
import kotlinx.android.synthetic.main.activity_living_room_administrators.*

class LivingRoomAdministratorsActivity : AppBaseActivity<BaseView, LivingRoomAdminPresenter>(), ChatSocketListener, ILivingRoomAdminstratorsView {
    // Created in initView; setupListeners assigns its checkedChangeListener, so the adapter must
    // exist before setupListeners runs.
    private lateinit var adapter: LivingRoomAdministratorsAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    // Read from the "space_id" extra; presenter calls pass "" when it is null, and onChatResponse
    // then ignores every message.
    private var spaceId: String? = null
    // Null until bindChatService delivers the service, so changes made before then send no chat
    // notification.
    private var chatService: ChatService? = null
    /**
     * 好友详细信息集合
     */
    private var friendInfoMap: Map<String, FriendInfo>? = null

    // Delegates to initWindow, which builds a fresh presenter with no arguments.
    override fun createPresenter(): LivingRoomAdminPresenter? {
        return initWindow()
    }

     protected fun initWindow():LivingRoomAdminPresenter{
         return LivingRoomAdminPresenter()
     }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        setContentView(R.layout.activity_living_room_administrators)
        friendInfoMap = FriendInfoBiz.getInstance().queryForMap()
        spaceId = intent.getStringExtra("space_id")
        adapter = LivingRoomAdministratorsAdapter(this)
        linearLayoutManager = LinearLayoutManager(this)
        RecyclerMember.layoutManager = linearLayoutManager
        RecyclerMember.adapter = adapter
        // The friend map is queried first because it is passed to the presenter as friendMarkMap.
        presenter?.loadSpacePermissionMembers(spaceId ?: "", friendMarkMap = friendInfoMap)

        setupListeners()
        // Once bound, stores the service, initialises it with this space and registers this
        // activity to receive onChatResponse.
        bindChatService{
            chatService = it.service
            chatService?.initData(spaceId)
            it.addListener(this,this)

        }

    }

    private fun setupListeners() {
        val leftTitleView = titleView.leftTitleView
        //防止重复点击，450毫秒内只响应一次
        leftTitleView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Debounce: with an accepted click at t=1000, a click at t=1300 (300 ms later) is
            // ignored, while one at t=1500 passes; lastClickTime only moves on accepted clicks,
            // and Checkable views always pass.
            if (currentTimeMillis - leftTitleView.lastClickTime > 450 || leftTitleView is Checkable) {
                leftTitleView.lastClickTime = currentTimeMillis
                finish()
            }
        }

        val leftIconView = titleView.leftIconView
        leftIconView.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - leftIconView.lastClickTime > 450 || leftIconView is Checkable) {
                leftIconView.lastClickTime = currentTimeMillis
                finish()
            }
        }

        // A checked switch is sent as 1 and an unchecked one as 2; the position is passed along so
        // setWardenFailed can restore that row.
        adapter.checkedChangeListener = { bean, position, isWarden ->  run {
            presenter.setWardens(spaceId ?: "",if (isWarden) 1 else 2,bean.userId ?: "",position)
        }  }

        //设置全部管理员监听
        swSelectAllAdministrators.setOnCheckedChangeListener { view, isChecked ->

            if (view.tag == "notCanSetAllWarden") {
                // Clears the suppression flag and skips the request, so only toggles the user
                // makes reach setAllWardens.
                view.tag = "canSetAllWarden"
                return@setOnCheckedChangeListener
            }

            //调用接口通知后台设置全部职能
            presenter.setAllWardens(spaceId ?: "",if (isChecked) 1 else 2,AppUtils.instance.getCurrentUserId())

        }

    }

    override fun initData() {

        sideBar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {

            override fun onLetterChanged(s: String) {
                // Looks up the first member row by the letter's character code; -1 means no member
                // starts with it.
                val position = adapter.findPositionByLetter(s[0].toInt())
                if (position != -1)
                    linearLayoutManager.scrollToPositionWithOffset(position, 0)
            }
        })

        RecyclerMember.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (linearLayoutManager.childCount > 0) {
                    val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                    // Keeps the side bar highlight in step with the letter of the topmost visible
                    // member.
                    sideBar.setCurrentChoose((adapter.dataArrayList[firstVisibleItemPosition] as FriendModel).letters)
                }
            }

        })

        // The side bar is shown only while the adapter has rows.
        RecyclerMember.setCheckIfEmtyListener {
            if (adapter.itemCount > 0) {
                sideBar.visibility = View.VISIBLE
            } else {
                sideBar.visibility = View.GONE
            }
        }

        //防止重复点击，450毫秒内只响应一次
        tvAdministratorPermission.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - tvAdministratorPermission.lastClickTime > 450 || tvAdministratorPermission is Checkable) {
                tvAdministratorPermission.lastClickTime = currentTimeMillis
                val intent = Intent(applicationContext, AdministratorPermissionActivity::class.java)
                // Passes the space id on to the permission screen.
                putAllToIntent(intent, arrayOf("space_id" to spaceId))
                startActivity(intent)
            }
        }

    }

    // Fills the list, then sets the select-all switch: any member with isWarden 2 turns it off,
    // otherwise it is turned on. For example, [1,2,1] stops at the 2; an empty list turns it on,
    // and a null list changes nothing.
    override fun getFriendSuccess(list: MutableList<FriendModel>?) {
        list?.let {
            adapter.setData(it, true)

            //判断全部按钮是否已打开
            for (m in it){
                if (m.isWarden == 2){
                    if (swSelectAllAdministrators.isChecked) {
                        swSelectAllAdministrators.tag = "notCanSetAllWarden"
                        swSelectAllAdministrators.toggle()
                    }
                    return
                }

            }
            if (!swSelectAllAdministrators.isChecked) {
                swSelectAllAdministrators.tag = "notCanSetAllWarden"
                swSelectAllAdministrators.toggle()
            }
        }
    }

    override fun setSideBarText(letters: Array<out String>) {
        sideBar.setTexts(letters)
        sideBar.invalidate()
    }

    override fun showErrorInfo(errorInfo: String?, errorCode: Int) = showToast(errorInfo)

    override fun showLoadingDialog() = showLoading3()

    override fun hideLoadDialog() = hideLoading()

    // Marks the admin list for update and broadcasts the single change with message type 17. A
    // removal (2) means not everyone is a warden, so the switch goes off; a grant turns it on only
    // if no row still has 2.
    override fun setWardenSuccess(isWarden:Int,userId:String?) {
        chatService?.setAdminNeedUpdateUserList(spaceId)
        chatService?.sendMsg(17, spaceId, ChatResponseContainer(administratorPermissionBean = AdministratorPermissionBean(userId ?: "", null,isWarden==1)))

        //判断全部按钮是否已打开
        if (isWarden == 2){
            if (swSelectAllAdministrators.isChecked) {
                swSelectAllAdministrators.tag = "notCanSetAllWarden"
                swSelectAllAdministrators.toggle()
            }
        }else{
            for (m in adapter.dataArrayList){
                if (m.isWarden == 2){
                    return
                }

            }
            if (!swSelectAllAdministrators.isChecked) {
                swSelectAllAdministrators.tag = "notCanSetAllWarden"
                swSelectAllAdministrators.toggle()
            }
        }
    }

    // Shows the error and flips the row's isWarden between 1 and 2, then redraws just that row.
    override fun setWardenFailed(errorInfo: String?,position:Int) {
        showToast(errorInfo)
        val item = adapter.getItem(position) as FriendModel
        if (item.isWarden == 1){
            item.isWarden = 2
        }else{
            item.isWarden = 1
        }
        adapter.notifyItemChanged(position)
    }

    // Broadcasts a space-wide change with a null user id, sets every loaded row to the new value
    // and redraws the whole list.
    override fun setAllWardenSuccess(isWarden:Int) {
        chatService?.setAdminNeedUpdateUserList(spaceId)
        chatService?.sendMsg(17, spaceId, ChatResponseContainer(administratorPermissionBean = AdministratorPermissionBean(null,isWarden==1, null)))

        adapter.dataArrayList.forEach {
            it.isWarden = isWarden
        }
        adapter.notifyDataSetChanged()

    }

    override fun setAllWardenFailed(errorInfo: String?) {
        showToast(errorInfo)
        // Flips the switch back; the tag keeps that flip from sending another request.
        swSelectAllAdministrators.tag = "notCanSetAllWarden"
        swSelectAllAdministrators.toggle()
    }

    override fun onChatResponse(chatResponse: ChatDecodable) {
        // Messages for other spaces are dropped; a type-17 message reloads the members without a
        // loading dialog, which runs getFriendSuccess again and re-syncs the switch.
        if (spaceId == null || chatResponse.spaceId.value != spaceId) return
        when (chatResponse.msgType) {
            17.toShort() -> {
                presenter?.loadSpacePermissionMembers(spaceId ?: "",friendMarkMap = friendInfoMap, isShowLoading = false)
            }

        }
    }

    // Service status changes are ignored here.
    override fun onServiceStatusChange(status: Int) {

    }


}
