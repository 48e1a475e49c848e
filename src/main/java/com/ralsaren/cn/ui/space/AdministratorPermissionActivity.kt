/*
 * Shows the administrator permission switches of one space and keeps them in step with the server
 * and with other clients. On start it reads the space id from the intent, wires eleven switches
 * whose codes 1 to 11 go to AdministratorPermissionPresenter when one is flipped, and binds the
 * chat service. Loaded permissions set the switches without sending an update back, using a view
 * tag that the switch listener consumes once. A successful change is announced through the chat
 * service as message type 18, a failed one flips the named switches back, and an incoming type 18
 * message for this space reloads the list.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.view.View
import android.widget.Checkable
import android.widget.ImageButton
import android.widget.TextView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.AdministratorPermissionBean
import com.ralsaren.cn.extend.lastClickTime
import com.ralsaren.cn.socket.bean.ChatResponseContainer
import com.ralsaren.cn.socket.bean.PermissionBean
import com.ralsaren.cn.socket.chat.ChatService
import com.ralsaren.cn.socket.chat.bindChatService
import com.ralsaren.cn.socket.chat.ChatSocketListener
import com.ralsaren.cn.socket.sendable.ChatDecodable
import com.ralsaren.cn.ui.space.presenter.AdministratorPermissionPresenter
import com.ralsaren.cn.ui.space.view.IAdministratorPermissionView
import com.suke.widget.SwitchButton
import java.lang.System

/**
 * 拉取管理权限
 */
class AdministratorPermissionActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), ChatSocketListener, IAdministratorPermissionView {

    /**
     * 空间id
     */
    private var spaceId: String? = null
    /**
     * Stays null until the bind callback in initView runs, so any send made before then is skipped
     * through the safe call.
     */
    private var chatService: ChatService? = null

    /**
     * 返回 Presenter（数据管理层）
     */
    override fun createPresenter(): AdministratorPermissionPresenter {
        return AdministratorPermissionPresenter()
    }

    /**
     * 返回视图层接口
     */
    override fun createViewInterface(): IBaseView? {
        return this
    }

    /**
     * 初始化控件
     */
    override fun initView() {
        // The space id is read before the listeners are set and the service is bound, so that
        // initAdminData and later presenter calls receive it.
        setContentView(R.layout.activity_administrator_permission)
        //获取空间id
        spaceId = intent.getStringExtra("space_id")
        //打开、关闭各项权限的监听
        initSwitchListeners()
        //连接聊天服务
        bindChatService(this) {
            // Runs once the service connection is ready: stores the service, hands it the space
            // id, then registers this activity so onChatResponse starts receiving messages.
            this@AdministratorPermissionActivity.chatService = it.service
            this@AdministratorPermissionActivity.chatService?.initAdminData(spaceId)
            it.addListener(this, this@AdministratorPermissionActivity)
        }
    }

//=========================initView Start===============================

    /**
     * 返回键的监听
     */
    private class OnBackClickListener(private val view: View
                                      , private val millis: Long
                                      , private val activity: AdministratorPermissionActivity
    ) : View.OnClickListener {
        /**
         * Debounces the title text back button so that repeated taps within the given milliseconds
         * call finish only once.
         */
        override fun onClick(v: View?) {
            val nowTime = System.currentTimeMillis()
            // A Checkable view skips the time check, and each accepted click stores its time on
            // the view through the lastClickTime extension. For example, with millis 450, a second
            // tap 300 ms after the first is ignored.
            if (nowTime - view.lastClickTime > millis || view is Checkable) {
                view.lastClickTime = nowTime
                (view as TextView).let {
                    activity.finish()
                }
            }
        }
    }

    /**
     * 返回键的监听
     */
    private class OnImageBackClickListener(private val view: View
                                           , private val millis: Long
                                           , private val activity: AdministratorPermissionActivity
    ) : View.OnClickListener {
        /**
         * Same debounce as OnBackClickListener, applied to the title bar's icon back button.
         */
        override fun onClick(v: View?) {
            val nowTime = System.currentTimeMillis()
            if (nowTime - view.lastClickTime > millis || view is Checkable) {
                view.lastClickTime = nowTime
                (view as ImageButton).let {
                    activity.finish()
                }
            }
        }
    }

    /**
     * 打开、关闭各项权限的监听
     */
    private fun initSwitchListeners() {
        (findViewById<TitleBarLayout>(R.id.titleView).leftTitleView as View).let {
            // Both back views share a 450 ms debounce window.
            it.setOnClickListener(OnBackClickListener(it, 450, this))
        }
        (findViewById<TitleBarLayout>(R.id.titleView).leftIconView as View).let {
            it.setOnClickListener(OnImageBackClickListener(it, 450, this))
        }
        // Each switch passes a fixed code, and that code must match the ids handled in
        // getAdministratorPermissionSuccess and setPermissionFailed; a new switch needs an entry
        // in all three places.
        findViewById<SwitchButton>(R.id.swAudioConference).apply {
            this.setOnCheckedChangeListener { view, isNotify ->
                //修改语音会议权限
                updatePermission(isNotify, "1", view)
            }
        }
        findViewById<SwitchButton>(R.id.swLiving).apply {
            this.setOnCheckedChangeListener { view, isNotify ->
                //修改活体展示权限
                updatePermission(isNotify, "2", view)
            }
        }
        findViewById<SwitchButton>(R.id.swShareFile).apply {
            this.setOnCheckedChangeListener { view, isNotify ->
                //修改分享文件权限
                updatePermission(isNotify, "3", view)
            }
        }
        findViewById<SwitchButton>(R.id.swShareApp).apply {
            this.setOnCheckedChangeListener { view, isNotify ->
                //修改分享app应用权限
                updatePermission(isNotify, "4", view)
            }
        }
        findViewById<SwitchButton>(R.id.swShareNotepad).apply {
            this.setOnCheckedChangeListener { view, isNotify ->
                //修改分享记事本权限
                updatePermission(isNotify, "5", view)
            }
        }
        findViewById<SwitchButton>(R.id.swDeleteShare).apply {
            this.setOnCheckedChangeListener { view, isNotify ->
                //修改撤销已分享权限
                updatePermission(isNotify, "6", view)
            }
        }
        findViewById<SwitchButton>(R.id.swInviteMembers).apply {
            this.setOnCheckedChangeListener { view, isNotify ->
                //邀请成员协同权限
                updatePermission(isNotify, "7", view)
            }
        }
        findViewById<SwitchButton>(R.id.swRemoveMembers).apply {
            this.setOnCheckedChangeListener { view, isNotify ->
                //移除成员权限
                updatePermission(isNotify, "8", view)
            }
        }
        findViewById<SwitchButton>(R.id.swRemovalMessage).apply {
            this.setOnCheckedChangeListener { view, isNotify ->
                //撤回信息权限
                updatePermission(isNotify, "9", view)
            }
        }
        findViewById<SwitchButton>(R.id.swModifyNameOfLivingRoom).apply {
            this.setOnCheckedChangeListener { view, isNotify ->
                //修改直播间名权限
                updatePermission(isNotify, "10", view)
            }
        }
        findViewById<SwitchButton>(R.id.swModifyThemeCoverOfLivingRoom).apply {
            this.setOnCheckedChangeListener { view, isNotify ->
                //修改直播间封面主题权限
                updatePermission(isNotify, "11", view)
            }
        }
    }

    /**
     * 打开、关闭权限
     *
     * @param isChecked SwitchButton状态
     * @param place SwitchButton定位
     * @param it SwitchButton视图
     */
    private fun updatePermission(isChecked: Boolean, place: String, it: SwitchButton) {
        //重置之后不做任何处理
        if (it.tag == "notCanSetPermission"){
            // A switch flipped by code carries this tag, so its listener call only clears the tag
            // and sends nothing. Any other flip, including one on a switch whose tag was never
            // set, reaches the presenter with 1 for on and 2 for off.
            it.tag = "canSetPermission"
        } else {
            (presenter as AdministratorPermissionPresenter).updatePermission(spaceId ?: ""
                    , if (isChecked) 1 else 2, place)
        }
    }

//=========================initView End===============================
//------------------------presenter Start-----------------------------------------

    /**
     * 加载密管理权限
     */
    override fun initData() {
        (presenter as AdministratorPermissionPresenter).loadAdministratorPermission(spaceId ?: "")
    }

    /**
     * 成功加载密管理权限
     *
     * @param list 各项权限的数据列表
     */
    override fun getAdministratorPermissionSuccess(list: MutableList<AdministratorPermissionBean>?) {
        // A null list changes nothing; an item with a null id is skipped by continue, and ids
        // outside 1 to 11 match no branch.
        list?.let {
            for (item in it) {
                when (item.id ?: continue) {
                    "1" -> applyPermissionState(item.haveWarden, findViewById(R.id.swAudioConference))
                    "2" -> applyPermissionState(item.haveWarden, findViewById(R.id.swLiving))
                    "3" -> applyPermissionState(item.haveWarden, findViewById(R.id.swShareFile))
                    "4" -> applyPermissionState(item.haveWarden, findViewById(R.id.swShareApp))
                    "5" -> applyPermissionState(item.haveWarden, findViewById(R.id.swShareNotepad))
                    "6" -> applyPermissionState(item.haveWarden, findViewById(R.id.swDeleteShare))
                    "7" -> applyPermissionState(item.haveWarden, findViewById(R.id.swInviteMembers))
                    "8" -> applyPermissionState(item.haveWarden, findViewById(R.id.swRemoveMembers))
                    "9" -> applyPermissionState(item.haveWarden, findViewById(R.id.swRemovalMessage))
                    "10" -> applyPermissionState(item.haveWarden, findViewById(R.id.swModifyNameOfLivingRoom))
                    "11" -> applyPermissionState(item.haveWarden, findViewById(R.id.swModifyThemeCoverOfLivingRoom))
                }
            }
        }
    }

    /**
     * 根据读取到的权限状态设置开关状态
     */
    private fun applyPermissionState(haveWarden: Int, showItem: SwitchButton) {
        // Only a switch whose state differs from the server value is toggled; haveWarden 1 means
        // on and any other value means off. For example, haveWarden 0 on a checked switch sets the
        // tag and toggles it off, and the listener then sends no update.
        if ((haveWarden == 1 && !showItem.isChecked) || (haveWarden != 1 && showItem.isChecked)){
            showItem.tag = "notCanSetPermission"
            showItem.toggle()
        }
    }

    /**
     * 获取密管理权限失败
     *
     * @param msg 错误信息
     * @param code 错误码
     */
    override fun showErrorInfo(msg: String?, code: Int) {
        // Shows the error text only, and leaves the switches in whatever state they already had.
        showToast(msg)
    }

    /**
     * 显示正在获取权限数据的进度条
     */
    override fun showLoadingDialog() {
        // Uses the base activity's showLoading3 style for the loading dialog, which hideLoadDialog
        // closes again through hideLoading.
        showLoading3()
    }

    /**
     * 隐藏正在获取权限数据的进度条
     */
    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * 设置、取消成员权限成功
     */
    override fun setPermissionSuccess(permissionsIds: String, isHave: Boolean) {
        // Tells other members of the space about the change as message type 18, the same type
        // onChatResponse listens for. Nothing is sent if the chat service is not bound yet.
        chatService?.sendMsgOfAdmin(
                18,
                spaceId,
                ChatResponseContainer(
                        permissionBean = PermissionBean(permissionsIds, isHave)))
    }

    /**
     * 将开关的状态还原
     *
     * @param item 开关
     */
    private fun revertSwitch(item: SwitchButton) {
        // The tag is set before the toggle so that the listener it triggers treats the flip as a
        // restore and does not send the opposite change to the server.
        item.tag = "notCanSetPermission"
        item.toggle()
    }

    /**
     * 设置、取消成员权限失败
     *
     * @param msg 错误信息
     * @param permissionsIds 对应的权限开关项Id
     */
    override fun setPermissionFailed(msg: String?, permissionsIds: String) {
        // permissionsIds may hold several codes separated by commas; for example "3,5" flips
        // swShareFile and swShareNotepad back. Codes without a matching switch are ignored.
        showToast(msg)
        permissionsIds.split(",").forEach {
            // Each switch listed is toggled once, whatever its current state, so this only
            // restores the value when it is called once for each failed change.
            when(it) {
                "1" -> revertSwitch(findViewById(R.id.swAudioConference))
                "2" -> revertSwitch(findViewById(R.id.swLiving))
                "3" -> revertSwitch(findViewById(R.id.swShareFile))
                "4" -> revertSwitch(findViewById(R.id.swShareApp))
                "5" -> revertSwitch(findViewById(R.id.swShareNotepad))
                "6" -> revertSwitch(findViewById(R.id.swDeleteShare))
                "7" -> revertSwitch(findViewById(R.id.swInviteMembers))
                "8" -> revertSwitch(findViewById(R.id.swRemoveMembers))
                "9" -> revertSwitch(findViewById(R.id.swRemovalMessage))
                "10" -> revertSwitch(findViewById(R.id.swModifyNameOfLivingRoom))
                "11" -> revertSwitch(findViewById(R.id.swModifyThemeCoverOfLivingRoom))
            }
        }
    }

//------------------------presenter End--------------------------------------------

    /**
     * 监听用于刷新权限的系统消息
     */
    override fun onChatResponse(chatResponse: ChatDecodable) {
        // Only messages for this space are handled, and none are handled while the intent gave no
        // space id.
        if (spaceId != null && chatResponse.spaceId.value == spaceId){
            // Type 18 is the permission change notice sent by setPermissionSuccess. It reloads the
            // list with the extra false argument, and the new values reach the switches through
            // getAdministratorPermissionSuccess without sending anything back.
            if (chatResponse.msgType == 18.toShort()){
                //刷新各项权限数据
                (presenter as AdministratorPermissionPresenter).loadAdministratorPermission(spaceId ?: "", false)
            }
        }
    }

    /**
     * 聊天服务连接状态更改
     *
     * @param status 当前聊天服务的连接状态
     */
    override fun onServiceStatusChange(status: Int) {

    }
}
