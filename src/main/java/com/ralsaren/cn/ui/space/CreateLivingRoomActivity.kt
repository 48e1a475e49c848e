/*
 * Builds the screen for creating a new space or editing an existing one, chosen by whether a
 * non-blank space_id extra arrives in the intent. initView reads the caller's role and permission
 * flags, sets up the horizontal theme list and, in edit mode, asks the presenter for the space
 * info. The presenter answers through the ICreateLivingRoomView callbacks below, which fill in the
 * name, cover and member count. spaceName, coverPath, spaceInfo and checkedMembers are shared by
 * the click handlers, the onActivityResult branches and those callbacks. The save button checks
 * the name, then either uploads a chosen cover or goes straight to the presenter.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.support.annotation.StringRes
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.CreateLivingRoomSucBean
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.bean.GiftBagInfoBean
import com.ralsaren.cn.bean.LivingRoomThemeBean
import com.ralsaren.cn.bean.SpaceInfo
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.joinIds
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.file.manager.helper.ImagePicker
import com.ralsaren.cn.socket.EncryptSocketHelper
import com.ralsaren.cn.socket.bean.ChatResponseContainer
import com.ralsaren.cn.socket.bean.SpaceThemeBean
import com.ralsaren.cn.socket.chat.ChatService
import com.ralsaren.cn.socket.chat.bindChatService
import com.ralsaren.cn.socket.sendEncryptBroadcast
import com.ralsaren.cn.ui.space.adapter.CreateLivingRoomThemeAdapter
import com.ralsaren.cn.ui.space.presenter.CreateLivingRoomPresenter
import com.ralsaren.cn.ui.space.view.ICreateLivingRoomView
import com.ralsaren.cn.ui.system.GiftBagActivity
import com.ralsaren.cn.ui.system.InviteTaskDetailActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.FileUploadManager
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.utils.store.SecretStore
import com.ralsaren.cn.widget.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_create_living_roome.*
import me.jessyan.autosize.internal.CancelAdapt

/**
 * 创建特区、编辑特区：(如果spaceUUID == null，则为创建状态，反之，编辑状态)
 * 基本功能：编辑特区名字、方法、删除特区
 */
class CreateLivingRoomActivity : AppBaseActivity<BaseView, CreateLivingRoomPresenter>(), ICreateLivingRoomView, CancelAdapt {
    /**
     * Assigned in initView before bindClickListeners sets its listeners, so it must not be touched
     * before initView runs.
     */
    private lateinit var adapter: CreateLivingRoomThemeAdapter
    /**
     * Null or blank means create mode; otherwise this is the id of the space being edited, read
     * from the space_id extra. Many branches below switch on this test.
     */
    var spaceUUID: String? = null
    var spaceName: String? = null
    var spaceInfo: SpaceInfo? = null
    /**
     * Role from the isGroupUser extra, 0 when absent. Role 1 is the only one that can dismiss the
     * space and see the administrator entry. Edits by role 2 are gated by changeName, changeTheme
     * and inviteMembers.
     */
    var groupUser = 0
    /**
     * Read from params_update_name_permissions; NameClickListener consults it only when groupUser
     * is 2 in edit mode.
     */
    var changeName: Boolean = false
    private var changeTheme: Boolean = false
    private var inviteMembers: Boolean = false
    /**
     * Local path or URL of the cover. The delete button sets it to an empty string, an upload
     * replaces it with the returned URL, and a successful update resets it to null.
     */
    private var coverPath: String? = null
    /**
     * From the user_id extra. When it is set and differs from the current user, the theme-unlock
     * actions are refused, and themes are loaded for this id instead of the current user.
     */
    private var creatorId: String? = null
    /**
     * Stays null until bindChatService delivers the binder, so every use goes through ?. and any
     * message sent before binding is skipped.
     */
    private var chatService: ChatService? = null

    override fun createPresenter(): CreateLivingRoomPresenter {
        return CreateLivingRoomPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    /**
     * 好友成员列表
     */
    private var checkedMembers: ArrayList<FriendModel> = arrayListOf()

    override fun initView() {
        creatorId = intent.getStringExtra("user_id")
        spaceUUID = intent.getStringExtra("space_id")
        groupUser = intent.getIntExtra("isGroupUser", 0)
        changeName = intent.getBooleanExtra("params_update_name_permissions", false)
        changeTheme = intent.getBooleanExtra("params_update_theme_permissions"
            , false)
        inviteMembers = intent.getBooleanExtra("params_invite_member_permissions"
            , false)
        // The synthetic view properties used below, such as themeRecycler, resolve only after the
        // layout is set, so all view setup follows this call.
        setContentView(R.layout.activity_create_living_roome)
        val manager = LinearLayoutManager(applicationContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        themeRecycler?.layoutManager = manager
        adapter = CreateLivingRoomThemeAdapter(
            applicationContext
        )
        // Hands the role and the theme permission to the adapter before it is attached to the
        // list.
        adapter.themeMode = groupUser
        adapter.checkable = changeTheme
        themeRecycler?.adapter = adapter
        themeRecycler?.addItemDecoration(
            RecycleViewDivider(
                1,
                Color.TRANSPARENT,
                DensityUtils.dipToPx(applicationContext, 12f),
                Color.TRANSPARENT,
                0
            )
        )
        // 如果是更新
        if (!spaceUUID.isNullOrBlank()) {
            // Edit mode hides the cover until getSpaceInfoSuccess decides from the theme whether
            // to show it, hides the create button, and shows the delete button, labelled as exit
            // for every role except 1.
            hideCoverViews()
            presenter.getSpaceInfo2(spaceUUID!!)
            tvDeleteLivingRoom.visibility = View.VISIBLE
            titleView.rightTitleView.visibility = View.GONE
            tvDeleteLivingRoom.text = if (groupUser != 1) getString(R.string.text_game_exit) else
                getString(R.string.dismiss_room)
            // In edit mode only role 1 sees the administrator entry; create mode always hides it.
            if (groupUser != 1) {
                tvLivingRoomManger.visibility = View.GONE
                tvLivingRoomMangerHint.visibility = View.GONE
            }
        } else {
            titleView.rightTitleView.visibility = View.VISIBLE
            tvLivingRoomManger.visibility = View.GONE
            tvLivingRoomMangerHint.visibility = View.GONE
        }
        titleView.leftTitleView.text = getString(
            if (spaceUUID.isNullOrBlank())
                R.string.share_space_create_title
            else R.string.space_update_title
        )
        bindClickListeners()
        // Once the chat service binds, it is initialised with the space id in edit mode only.
        // createSpaceSuccess reaches the service only if binding has finished by then.
        bindChatService(this) { binder ->
            chatService = binder.service
            spaceUUID?.takeIf { it.isNotEmpty() }?.let {
                chatService?.initData(it)
            }
        }
    }

    override fun initData() {
        loadTheme()
    }

    /**
     * Hides retry and shows the spinner, then requests themes for creatorId, or for the current
     * user when it is empty. The presenter ends in getLivingRoomThemeSuc or
     * getLivingRoomThemeFailed, and both undo this state. Called from initData and from the retry
     * button.
     */
    private fun loadTheme() {
        tvRetry.visibility = View.GONE
        viewLoading.visibility = View.VISIBLE
        viewLoading.show()
        val userId = if (creatorId.isNullOrEmpty()) AppUtils.instance.getUserId() else creatorId!!
        presenter.getLivingRoomThemes(userId)
    }

    private fun bindClickListeners() {
        titleView.leftTitleView.setOnClickListener {
            finish()
        }
        titleView.leftIconView.setOnClickListener {
            finish()
        }
        tvRetry.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            loadTheme()
        }
        // 选择封面
        ivLivingRoomCover.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            // A role-2 user without theme permission gets a dialog instead of the picker. The
            // picker clips the image and is started with request code 10256, which
            // onActivityResult handles.
            if (groupUser == 2 && !changeTheme){
                showMessageDialog(R.string.no_permissions)
                return@setOnClickListener
            }
            ImagePicker.ImagePickerBuilder()
                .setClip(true)
                .setMaxSelectCount(11)
                .setOnlyPageTitleName(getString(R.string.text_choose_image))
                .startFromActivity(this, 10256)
        }
        // 删除封面
        ivDeleteCover.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            // An empty string, not null, but the save paths test with isNullOrBlank, so both mean
            // no cover.
            coverPath = ""
            ivLivingRoomCover.setImageDrawable(null)
            llAdd.visibility = View.VISIBLE
            ivDeleteCover.visibility = View.GONE
        }
        // 删除特区
        tvDeleteLivingRoom.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            // Anyone other than role 1 quits through showQuitDialog. Role 1 confirms and deletes,
            // and the result arrives in deleteSpaceSuccess. spaceUUID is set here because this
            // button is made visible only in edit mode.
            if (groupUser != 1) {
                showQuitDialog()
                return@setOnClickListener
            }
            val commonDialog = CommonDialog()
            val content = getString(R.string.delete_living_room_hint)
            val c = getString(R.string.cancel)
            val cs = getString(R.string.ok)
            commonDialog.show(this@CreateLivingRoomActivity, "", content, c, cs,
                object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        presenter.deleteSpace(spaceUUID!!)
                    }

                    override fun onNegativeClick() {

                    }
                })
        }
        // 特区管理员
        tvLivingRoomManger.setOnClickListener(
            ManagerClickListener(
                tvLivingRoomManger,
                450,
                this
            )
        )
        // 特区名字
        tvLivingRoomName.setOnClickListener(
            NameClickListener(
                tvLivingRoomName,
                450,
                this
            )
        )
        // 特区成员
        tvLivingRoomMember.setOnClickListener {
            // In edit mode, role 2 needs the invite permission to open the member picker.
            if (!spaceUUID.isNullOrEmpty() && groupUser == 2 && !inviteMembers){
                showMessageDialog(R.string.no_permissions)
                return@setOnClickListener
            }
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            if (spaceUUID.isNullOrBlank()) {
                // More than 100 members travel through AppSettings as JSON, and the intent carries
                // only the count. onActivityResult reads the list back the same way when the
                // returned count is over 100. For example, with 150 selected the JSON is stored
                // and the intent holds space_member_num=150.
                if (checkedMembers.size > 100) {
                    AppSettings.setLivingRoomFriendMember(
                        JsonUtils.toJson4(checkedMembers)
                    )
                    val intent = Intent(applicationContext, FriendMemberActivity::class.java)
                    intent.putAllToIntent("space_member_num" to checkedMembers.size)
                    startActivityForResult(intent, 1)
                } else {
                    val intent = Intent(applicationContext, FriendMemberActivity::class.java)
                    intent.putAllToIntent(
                        "space_member" to checkedMembers,
                        "space_member_num" to checkedMembers.size
                    )
                    startActivityForResult(intent, 1)
                }
            } else {
                // Adding members to an existing space needs the stored encrypted secret for that
                // space; without it a toast is shown and the picker stays closed. The result comes
                // back under 1006 and carries only a new count.
                val sp = SecretStore
                    .getEncryptedSecret(spaceUUID!!)
                if (sp.isNullOrEmpty()) {
                    ToastUtil.showToastResource(this, R.string.add_member_no_pw)
                    return@setOnClickListener
                }
                if (checkedMembers.size > 100) {
                    AppSettings.setLivingRoomFriendMember(
                        JsonUtils.toJson4(checkedMembers)
                    )
                    val intent = Intent(applicationContext, FriendMemberActivity::class.java)
                    intent.putAllToIntent(
                        "space_id" to spaceUUID,
                        "space_member_num" to checkedMembers.size
                    )
                    startActivityForResult(intent, 1006)
                } else {
                    val intent = Intent(applicationContext, FriendMemberActivity::class.java)
                    intent.putAllToIntent(
                        "space_id" to spaceUUID,
                        "space_member" to checkedMembers,
                        "space_member_num" to checkedMembers.size
                    )
                    startActivityForResult(intent, 1006)
                }
            }
        }
        titleView.rightTitleView.setOnClickListener {
            // Saving is refused on any device for which mIsMainEquipment2 is false, with a dialog
            // that needs only acknowledging.
            if(!AppSettings.mIsMainEquipment2){
                val content = getString(R.string.current_device_not_main_device_can_not_create_living_room)
                val ok = getString(R.string.know)
                showConfirmDialog(content, ok)
                return@setOnClickListener
            }
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            // The name is checked for blank, then length over 16, then presenter.isValidName, and
            // the first failure is toasted. For example, a 17-character name gives
            // share_space_name_max and never reaches isValidName.
            val errorMsg = when {
                spaceName.isNullOrBlank() -> getString(R.string.share_space_name_not_null)
                spaceName!!.length > 16 -> getString(R.string.share_space_name_max)
                !presenter.isValidName(spaceName!!) -> getString(R.string.share_space_name_rule)
                else -> null
            }
            if (!errorMsg.isNullOrBlank()) {
                showToast(errorMsg)
                return@setOnClickListener
            }
            // In create mode the cover is uploaded first only when theme "0" is selected and a
            // cover path exists; otherwise createSpace(null) sends no image.
            if (spaceUUID.isNullOrBlank()) {
                if (adapter.getSelectedThemeId() == "0" && !coverPath.isNullOrBlank()) {
                    uploadCoverAndSave(coverPath!!, true)
                } else createSpace(null)
            } else {
                // In edit mode, theme "0" with a cover path goes through uploadCoverAndSave, which
                // uploads and then updates. Otherwise updateSpace sends the name and theme alone.
                if (adapter.getSelectedThemeId() == "0"
                    && !coverPath.isNullOrBlank()
                    && (!coverPath!!.startsWith("http") || !coverPath!!.startsWith("https"))) {
                    uploadCoverAndSave(coverPath!!, false)
                    return@setOnClickListener
                }
                updateSpace(null)
            }
        }
        // Tapping a type-3 theme opens GiftBagActivity with a one-item list built from the theme's
        // targetId, title and descript. It is refused when the screen was opened for another
        // creator.
        adapter.sourceType3Listener = setSourceType3Listener@{
            if (!creatorId.isNullOrEmpty() && creatorId != AppUtils.instance.getUserId()){
                showMessageDialog(R.string.no_theme)
                return@setSourceType3Listener
            }
            val infoList: ArrayList<GiftBagInfoBean> = arrayListOf()
            val gif = GiftBagInfoBean().apply {
                id = it.targetId
                title = it.title
                content = it.descript
            }
            infoList.add(gif)
            val intent = Intent(applicationContext, GiftBagActivity::class.java)
            intent.putAllToIntent("infoList" to infoList)
            startActivity(intent)
        }
        // A type-2 theme asks for confirmation, then opens InviteTaskDetailActivity with the
        // theme's targetId. The same creator check applies.
        adapter.sourceType2Listener = setSourceType2Listener@{
            if (!creatorId.isNullOrEmpty() && creatorId != AppUtils.instance.getUserId()){
                showMessageDialog(R.string.no_theme)
                return@setSourceType2Listener
            }
            // 跳转到邀请任务详情
            val ok = getString(R.string.do_the_task)
            val content = getString(R.string.task_theme_tips)
            val c = getString(R.string.cancel)
            val dialog = CommonDialog()
            dialog.show(this@CreateLivingRoomActivity, "", content, c, ok,
                object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        val intent = Intent(applicationContext, InviteTaskDetailActivity::class.java)
                        intent.putAllToIntent("id" to it.targetId)
                        startActivity(intent)
                    }

                    override fun onNegativeClick() {

                    }
                })
        }
        // The second argument goes to updateCoverView as the flag that says whether the cover area
        // shows. In create mode only the view changes. In edit mode a theme pick is saved at once,
        // and spaceName is first filled from spaceInfo so updateSpace has a name to send.
        adapter.coverSelectListener = setCoverSelectListener@{ _, b, _ ->
            if (groupUser == 2 && !changeTheme){
                showMessageDialog(R.string.no_permissions)
                return@setCoverSelectListener
            }
            if(spaceUUID.isNullOrBlank()){
                updateCoverView(coverPath, b)
            } else {
                if (adapter.getSelectedThemeId() == "0"
                    && !coverPath.isNullOrBlank()
                    && (!coverPath!!.startsWith("http") || !coverPath!!.startsWith("https"))) {
                    uploadCoverAndSave(coverPath!!, false)
                    return@setCoverSelectListener
                }
                if (spaceName.isNullOrEmpty()) spaceName = spaceInfo?.spaceName
                updateSpace(null)
            }
        }
        adapter.defaultListener = setDefaultListener@{
            showToastRes(R.string.no_theme_tips)
        }
    }
    /**
     * Shows a one-button dialog. It also replaces the cover-select listener with one that only
     * updates the cover view, with no permission check and no edit-mode save.
     */
    private fun showConfirmDialog(content:String, ok: String) {
        val dialog = CommonDialog()
        dialog.show(this@CreateLivingRoomActivity, "", content, "", ok,
            EmptyDialogListener())
        adapter.coverSelectListener = setCoverSelectListener@{ _, b, _ ->
            updateCoverView(coverPath, b)
        }
    }
    /**
     * Uploads the cover through FileUploadManager and wraps each callback in runOnUiThread. As
     * passed here, the first callback hides loading, the second receives the URL, the third toasts
     * a message and the fourth shows loading.
     */
    private fun uploadCoverAndSave(coverPath: String, creator: Boolean) {
        FileUploadManager.instance.uploadPath(coverPath, { runOnUiThread { hideLoading() } }, { _, url ->
            runOnUiThread {
                // On create, coverPath becomes the uploaded URL, and the space is created with
                // that URL and the joined member ids.
                if (creator) {
                    val ids = checkedMembers.joinIds(",")
                    this.coverPath = url
                    presenter.createSpace2(AppUtils.instance.getUserId(),
                        spaceName!!, url, ids, "", 1, adapter.getSelectedThemeId())
                } else {
                    // On edit, the field this.coverPath, not the parameter, decides the outcome.
                    // If it is blank and the name and theme match spaceInfo, nothing is sent. If
                    // it is blank otherwise, an empty image is sent. Else the URL is stored and
                    // sent.
                    if (this.coverPath.isNullOrBlank()
                        && (spaceName == spaceInfo?.spaceName)
                        && adapter.getSelectedThemeId() == spaceInfo?.spaceThemeId) return@runOnUiThread
                    if (this.coverPath.isNullOrBlank()) {
                        presenter.updateSpaceInfo(spaceUUID!!, spaceName!!, "", "", adapter.getSelectedThemeId())
                    } else {
                        this.coverPath = url
                        presenter.updateSpaceInfo(spaceUUID!!, spaceName!!, url ?: "", "", adapter.getSelectedThemeId())
                    }
                }
            }
        }, {
            runOnUiThread {
                showToast(it)
            }
        }, {
            runOnUiThread {
                showLoading3()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    if (data != null) {
                        val spaceMemberNum =
                            data.getIntExtra(
                                "space_member_num",
                                0
                            )
                        // Mirrors the rule in the member click: counts over 100 come from
                        // AppSettings, smaller ones from the space_member extra.
                        val spaceMembers: List<FriendModel>? = if (spaceMemberNum > 100) {
                            AppSettings.getLivingRoomFriendMemberList()
                        } else {
                            data.getSerializableExtra("space_member") as ArrayList<FriendModel>
                        }
                        if (!spaceMembers.isNull()) {
                            checkedMembers = spaceMembers as ArrayList<FriendModel>
                            // Edit mode shows the list size as it is; create mode shows one more,
                            // so 3 chosen friends show as 4.
                            if (spaceUUID.isNullOrBlank()) {
                                // 加上创建者本人
                                showMemberCount(checkedMembers.size + 1)
                            } else refreshMemberCount()
                        }
                    }
                }
                4 -> {
                    // Result of ChangeLivingRoomNameActivity, started by NameClickListener with
                    // code 4. The new name also goes into spaceInfo, so later unchanged-name
                    // checks compare against it.
                    val name = data?.getStringExtra("space_name")
                    if (name != null) {
                        spaceName = name
                        tvLivingRoomName.text = name
                        spaceInfo?.spaceName = name
                    }
                }
                1006 -> {
                    // Edit-mode member changes return only a count in num, which is shown as it
                    // is.
                    if (data != null) showMemberCount(data.getIntExtra("num", 0))
                }
                // Image picker result, where the first path becomes the cover. In edit mode it is
                // uploaded and saved at once; in create mode it is only previewed, with a delete
                // button, until save.
                10256 -> {
                    if (data != null) {
                        val result = data.getStringArrayListExtra("select_result")
                        if (result != null && result.isNotEmpty()) {
                            llAdd.visibility = View.GONE
                            coverPath = result[0]
                            if (!spaceUUID.isNullOrEmpty()) {
                                uploadCoverAndSave(coverPath!!, false)
                            } else {
                                ivDeleteCover.visibility = View.VISIBLE
                                ivLivingRoomCover.loadImage(result[0])
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 刷新成员数量
     */
    private fun refreshMemberCount() {
        showMemberCount(checkedMembers.size)
    }

    /**
     * 展示成员数量
     */
    private fun showMemberCount(num: Int) {
        tvLivingRoomMember.text = getString(R.string.space_member_format,num)
    }

    /**
     * Caches the server copy in spaceInfo. The unchanged checks compare against it, and
     * updateSpaceField restores from it. The cover area shows only when the theme id is blank or
     * "0".
     */
    override fun getSpaceInfoSuccess(data: SpaceInfo) {
        spaceInfo = data
        spaceName = data.spaceName
        tvLivingRoomName.text = data.spaceName
        val coverUrl = data.spaceUrl
        updateCoverView(coverUrl, data.spaceThemeId.isNullOrBlank() || data.spaceThemeId == "0")
        showMemberCount(data.memberNum ?: 0)
        adapter.setSelectedTheme(data.spaceThemeId)
    }

    override fun getSpaceInfoField(msg: String, code: Int) {
        // Code 3010 shows the server message, and on OK posts 12134 with the space id, then
        // closes. Any other code shows a generic error and closes.
        if (code == 3010) {
            val dialog = CommonDialog()
            dialog.show(
                this@CreateLivingRoomActivity,
                "",
                msg,
                "",
                getString(R.string.ok),
                object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        postMessage(12134, spaceUUID)
                        finish()
                    }

                    override fun onNegativeClick() {

                    }
                })
        } else {
            val dialog = CommonDialog()
            dialog.show(
                this@CreateLivingRoomActivity,
                "",
                getString(R.string.back_result_error),
                "",
                getString(R.string.ok),
                object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        finish()
                    }

                    override fun onNegativeClick() {

                    }
                })
        }
    }

    /**
     * b says whether the cover area should show. With no URL, role 2 sees the add prompt only with
     * theme permission. Other roles see it unless an image is already drawn, in which case the
     * preview state is kept. With a URL, the preview state is set and the image is loaded.
     */
    private fun updateCoverView(coverUrl: String?, b: Boolean) {
        if (b) {
            if (coverUrl.isNullOrBlank()){
                if(groupUser == 2){
                    if(changeTheme){
                        ivLivingRoomCover.visibility = View.VISIBLE
                        llAdd.visibility = View.VISIBLE
                        ivDeleteCover.visibility = View.GONE
                    } else {
                        ivLivingRoomCover.visibility = View.GONE
                    }
                } else {
                    if(ivLivingRoomCover.drawable == null){
                        ivLivingRoomCover.visibility = View.VISIBLE
                        llAdd.visibility = View.VISIBLE
                        ivDeleteCover.visibility = View.GONE
                    } else {
                        updateCoverState()
                    }
                }
            } else {
                updateCoverState()
                ivLivingRoomCover.loadImage(coverUrl)
            }
        } else hideCoverViews()
    }
    /**
     * The delete button shows in create mode, or in edit mode when spaceInfo has no cover URL; it
     * is hidden when the stored space already has one.
     */
    private fun updateCoverState(){
        ivLivingRoomCover.visibility = View.VISIBLE
        llAdd.visibility = View.GONE
        if (spaceUUID.isNullOrBlank()) {
            ivDeleteCover.visibility = View.VISIBLE
        } else {
            if (spaceInfo?.spaceUrl.isNullOrBlank()){
                ivDeleteCover.visibility = View.VISIBLE
            } else {
                ivDeleteCover.visibility = View.GONE
            }
        }
    }
    private fun hideCoverViews() {
        ivLivingRoomCover.visibility = View.GONE
        llAdd.visibility = View.GONE
        ivDeleteCover.visibility = View.GONE
    }

    /**
     * spaceName!! relies on the save handler having already rejected a blank name.
     */
    override fun createSpace(imgPath: String?) {
        val ids = checkedMembers.joinIds(",")
        this.coverPath = imgPath
        presenter.createSpace2(AppUtils.instance.getUserId(), spaceName!!, imgPath, ids, "", 1, adapter.getSelectedThemeId())
    }

    /**
     * Without an image, nothing is sent when the name and theme both equal the cached spaceInfo,
     * for example when the current theme is picked again with the same name.
     */
    override fun updateSpace(imgPath: String?) {
        if (imgPath.isNullOrBlank()) {
            if ((spaceName == spaceInfo?.spaceName)
                && adapter.getSelectedThemeId() == spaceInfo?.spaceThemeId) return
            presenter.updateSpaceInfo(spaceUUID!!, spaceName!!, "", "", adapter.getSelectedThemeId())
        } else {
            coverPath = imgPath
            presenter.updateSpaceInfo(spaceUUID!!, spaceName!!, imgPath, "", adapter.getSelectedThemeId())
        }
    }

    /**
     * With a returned id, the secret for it is decrypted, SEND_SPACE_SECRET is broadcast with the
     * returned member list, and the chat service announces the new space. 12132 is posted only
     * when model is non-null, but the toast and finish run either way.
     */
    override fun createSpaceSuccess(model: CreateLivingRoomSucBean?) {
        if (model != null) {
            val spaceId = model.spaceId
            if (spaceId != null) {
                SecretStore.decryptSecret(spaceId)
                val extraData = Bundle()
                extraData.putString("space_id", spaceId)
                extraData.putParcelableArrayList("UserPubKeys", model.memberList)
                this@CreateLivingRoomActivity.sendEncryptBroadcast(
                    EncryptSocketHelper.EncryptBroadEnum.SEND_SPACE_SECRET, extraData)
                chatService?.sendMsgCreateSpace(spaceId)
            }
            postMessage(12132)
        }
        showToastRes(R.string.space_create_success)
        finish()
    }

    override fun deleteSpaceSuccess() {
        showToastRes(R.string.text_delete_success)
        // Posts 12134 with the id and sends a type-2 chat message before closing.
        postMessage(12134, spaceUUID)
        spaceUUID?.let {
            chatService?.sendMsg(2, it, null)
        }
        finish()
    }

    /**
     * Brings spaceInfo in line with what was saved, keeping the old cover when imagePath is empty.
     * It then posts 12133 with the new values and sends a type-3 chat message with the name, cover
     * and theme. Clearing coverPath sends the next save down the no-image path.
     */
    override fun updateSpaceSuccess(spaceId: String, spaceName: String?, imagePath: String, themeId: String?) {
        spaceInfo?.run {
            this.spaceName = spaceName
            spaceThemeId = themeId
            if (imagePath.isNotEmpty()) {
                this.spaceUrl = imagePath
            }
        }
        val bundle = Bundle()
        bundle.putString("space_id", spaceId)
        bundle.putString("space_name", spaceName)
        if (imagePath.isNotEmpty()) {
            bundle.putString("url", imagePath)
        } else {
            bundle.putString("url", spaceInfo?.spaceUrl)
        }
        bundle.putString("id", themeId)
        postMessage(12133, bundle)
        showToastRes(R.string.text_setting_suc)
        updateCoverView(spaceInfo?.spaceUrl, (spaceInfo?.spaceThemeId.isNullOrBlank() || spaceInfo?.spaceThemeId == "0"))
        chatService?.sendMsg(3, spaceId, ChatResponseContainer(spaceThemeBean = SpaceThemeBean(
            spaceName, if (imagePath.isNotEmpty()) imagePath else spaceInfo?.spaceUrl, themeId)))
        coverPath = null
    }

    /**
     * On failure the views are rebuilt from spaceInfo, which undoes unsaved name, cover and theme
     * changes on screen.
     */
    override fun updateSpaceField() {
        tvLivingRoomName.text = spaceInfo?.spaceName
        val coverUrl = spaceInfo?.spaceUrl
        updateCoverView(
            coverUrl,
            spaceInfo?.spaceThemeId.isNullOrBlank() || spaceInfo?.spaceThemeId == "0"
        )
        showMemberCount(spaceInfo?.memberNum ?: 0)
        adapter.setSelectedTheme(spaceInfo?.spaceThemeId)
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoadingNotCancelable()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * 退出特区确认框
     */
    private fun showQuitDialog() {
        val dialog = CommonDialog()
        val content = getString(R.string.quit_space_hint)
        val c = getString(R.string.cancel)
        val cs = getString(R.string.ok)
        dialog.show(this@CreateLivingRoomActivity, "", content, c,
            cs, object : CommonDialog.OnButtonClickListener {
                override fun onPositiveClick() {
                    if (!TextUtils.isEmpty(spaceUUID))
                    presenter.quitSpace2(spaceUUID!!, AppUtils.instance.getUserId())
                }

                override fun onNegativeClick() {}
            })
    }

    /**
     * Public because ManagerClickListener and NameClickListener call it.
     */
    fun showMessageDialog(@StringRes content: Int = R.string.no_permissions){
        val dialog = CommonDialog()
        dialog.show(this@CreateLivingRoomActivity, "",
            getString(content), "", getString(R.string.ok),
            null
        )
    }
    override fun showMsgLoading(msg: Int) {
        showLoadingMessage(getString(msg))
    }

    override fun quitSpaceSuccess() {
        showToast(getString(R.string.quit_space_success))
        finish()
        // Posts 1005 with num -1 and the space id; finish has only asked for the activity to
        // close, so this still runs.
        postMessage(1005, "num" to -1,"space_id" to spaceUUID)
    }

    override fun getLivingRoomThemeSuc(list: MutableList<LivingRoomThemeBean>?) {
        // Fills the theme list and hides the spinner that loadTheme showed.
        adapter.setData(list, true)
        viewLoading.visibility = View.GONE
        viewLoading.hide()
    }

    override fun getLivingRoomThemeFailed() {
        viewLoading.visibility = View.GONE
        viewLoading.hide()
        // Leaves only the retry button, which calls loadTheme again.
        tvRetry.visibility = View.VISIBLE
    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
