/*
 * Shows a space's shared items in a four-column grid, with paging, opening items by share type,
 * multi-selection and batch deletion. initView reads the fragment arguments and derives permission
 * flags from the permissions map; every flag is true for the creator. It then builds the adapter
 * and wires the refresh layout, and initData starts the first load through autoRefresh. The
 * presenter answers through the view callbacks, which fill shareList and hand it to the adapter.
 * Selection state lives in each bean's isCheck, in selectedList and in selectedIds. The parent
 * ChatShareViewPagerFragment is told when edit mode starts or ends and which tab to reload.
 */
package com.ralsaren.cn.ui.space.fragment

import com.ralsaren.cn.ui.space.view.NewSpaceDetailChatShareView
import android.app.Activity
import android.content.Intent
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.AdministratorPermissionBean
import com.ralsaren.cn.bean.CanStartBean
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.bean.NoteInfo
import com.ralsaren.cn.bean.SerializableMap
import com.ralsaren.cn.bean.SpaceShareListBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.isVideoConferencingRunning
import com.ralsaren.cn.extend.isNull
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.note.AddNoteActivity
import com.ralsaren.cn.ui.space.CommonDialogActivity
import com.ralsaren.cn.ui.space.LivingRoomFolderFileActivity
import com.ralsaren.cn.ui.space.NewSpaceDetailActivity
import com.ralsaren.cn.ui.space.adapter.NewSpaceDetailChatShareAdater
import com.ralsaren.cn.ui.space.presenter.SpaceSharePresenter
import com.ralsaren.cn.ui.space.view.INewSpaceDetailChatShareView
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.RecycleViewDivider

/**
 * 会话 Space的 分享数据
 */
class NewSpaceDetailChatShareFragment : AppBaseFragment<NewSpaceDetailChatShareView, BasePresenter<*>>(), INewSpaceDetailChatShareView {


    /**
     * 获取当前是否是创建者
     */
    private var creator: Boolean = false
    /**
     * 翻译开启类型
     */
    private var translateOpenType: Int = 0
    //用于判断当前是否处于选择多个的情况（长按选中或者点击批量选择的情况），如果已经处于多选的状态，直接选中点击的内容就好
    var selectMode: Boolean = false
        /**
         * Outside code can read selectMode but must change it through setSelectMode, which also
         * switches the adapter's edit mode and unchecks rows when leaving.
         */
        private set
    private var selectedCount: Int = 0
    /**
     * Created in initView; every listener and callback below touches it, so none of them may run
     * before initView.
     */
    lateinit var adapter: NewSpaceDetailChatShareAdater
    /**
     * Keyed by string codes; only whether a key maps to a non-null entry matters. A null map gives
     * a non-creator no permissions at all.
     */
    private var permissions: Map<String, AdministratorPermissionBean>? = null
    /**
     * Read from the "type" argument (default 1) and sent with every loadSpaceShares request and to
     * the adapter.
     */
    private var listType: Int = 1 //列表分类
    private var spaceId: String = ""
    /**
     * Reset to 1 on refresh and incremented before a load-more request. It is decremented again if
     * that load fails, so the next load-more asks for the same page.
     */
    private var page = 1
    /**
     * Rows accumulated across pages. It is cleared only by a refreshed result and pruned after a
     * batch delete, and it is always passed whole to adapter.setData.
     */
    private var shareList: MutableList<SpaceShareListBean> = ArrayList()
    /**
     * -1 means no item is selected; setSelectMode(false) puts it back to -1.
     */
    private var selectedPosition: Int = -1
    /**
     * Beans currently checked, kept unique by targetId through addSelected and read by
     * deleteSelectedShares.
     */
    private val selectedList: MutableList<SpaceShareListBean> = ArrayList()

    /**
     * Returns the live list, not a copy, so callers see later toggles and clears.
     */
    fun getSelectedList() = selectedList


    companion object

    /**
     * Ids gathered from selectedList for the batch delete call; cleared after the delete succeeds
     * or fails.
     */
    private var selectedIds: MutableList<String> = ArrayList()

    /**
     * Many methods cast presenter to SpaceSharePresenter, which holds only because this returns
     * one.
     */
    override fun createPresenter(): BasePresenter<*> {
        return createSpacePresenter()
    }

    protected fun createSpacePresenter(): SpaceSharePresenter {
        return SpaceSharePresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {

        // Each argument falls back to its default when arguments is null or the key is absent.
        listType = arguments?.getInt("type", 1) ?: 1
        spaceId = arguments?.getString("space_id", "") ?: ""
        creator = arguments?.getBoolean("params_is_creator", false) ?: false
        translateOpenType = arguments?.getInt("translateopentype", 0) ?: 0
        // A missing "params_permissions" leaves permissions null, so a non-creator gets every flag
        // false.
        val serializableMap = arguments?.getSerializable("params_permissions") as SerializableMap?
        if (serializableMap != null) {
            permissions = serializableMap.modelMap
        }
        // Reads the "tag" argument (default true) and passes it as the adapter's last constructor
        // argument.
        val b = arguments?.getBoolean("tag", true) ?: true
        val gridLayoutManager: GridLayoutManager = GridLayoutManager(context, 4)
        // 10dp converted to pixels for the divider spacing.
        val space: Int = DensityUtils.dipToPx(activity, 10F)
        val itemDecoration: RecycleViewDivider = RecycleViewDivider(2, 0, space, 0, 0)
        itemDecoration.setDrawLastItem(true)
        // These lookups assert the view is non-null, so initView must run after the fragment's
        // view exists or it throws.
        this@NewSpaceDetailChatShareFragment.getView()!!.findViewById<IEmptyRecyclerView>(R.id.recycler_chat_share).addRecyclerItemDecoration(itemDecoration)

        this@NewSpaceDetailChatShareFragment.getView()!!.findViewById<IEmptyRecyclerView>(R.id.recycler_chat_share).layoutManager = gridLayoutManager


        // The creator gets all six flags true. Otherwise a flag is true only when its key's entry
        // passes !isNull. Example: a non-creator with a map holding only key "3" gets
        // folderPermission true and the other five false.
        val folderPermission: Boolean = if (creator) true else !isNull(permissions?.get("3" ))
        val appPermissions: Boolean = if (creator) true else !isNull(permissions?.get("4" ))
        val notePermission: Boolean = if (creator) true else !isNull(permissions?.get("5" ))
        val deleteShare: Boolean = if (creator) true else !isNull(permissions?.get("6" ))
        val live: Boolean = if (creator) true else !isNull(permissions?.get("2" ))
        val videoconferencing: Boolean = if (creator) true else  !isNull(permissions?.get("1" ))
        // The flags are fixed at construction; onMessageEvent later overwrites them on the adapter
        // directly.
        adapter = NewSpaceDetailChatShareAdater(context, folderPermission, appPermissions, notePermission, deleteShare, live, videoconferencing, creator,listType ,translateOpenType,b)

        this@NewSpaceDetailChatShareFragment.getView()!!.findViewById<IEmptyRecyclerView>(R.id.recycler_chat_share).adapter = adapter

        // Auto load-more is switched on, but load-more itself stays disabled until a refreshed
        // result arrives. This way no page-2 request can precede page 1.
        this@NewSpaceDetailChatShareFragment.getView()?.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableAutoLoadMore(true)
        this@NewSpaceDetailChatShareFragment.getView()?.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableLoadMore(false)
        this@NewSpaceDetailChatShareFragment.getView()!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshlayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // A refresh always starts again from the first page.
                page = 1
                requestShareList(page)
            }
        })
        this@NewSpaceDetailChatShareFragment.getView()!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // The page is advanced before the request; getSpaceShareListFailed undoes this if
                // the load fails.
                page += 1
                requestShareList(page)
            }
        })

        // Must follow the adapter assignment, because it sets lambdas on the adapter.
        bindListeners()
    }

    override fun onMessageEvent(msg: Message?) {
        super.onMessageEvent(msg)
        if (msg != null) {
            when (msg.what) {
                // Replaces permissions from the message bundle, keeping the old map if the bundle
                // has none. It then recomputes the adapter's flags with the same rules as initView
                // and redraws every row.
                10129 -> {
                    //更新permission
                    val serializableMap = msg.data.getSerializable("params_permissions") as SerializableMap?
                    if (serializableMap != null) {
                        permissions = serializableMap?.modelMap
                    }
                    adapter.isShareFolderPermission = if (creator) true else !isNull(permissions?.get("3" ))
                    adapter.isShareApplicationPermission = if (creator) true else !isNull(permissions?.get("4" ))
                    adapter.isShareNotePermission = if (creator) true else !isNull(permissions?.get("5" ))
                    adapter.isDeleteSharePermission = if (creator) true else !isNull(permissions?.get("6" ))
                    adapter.isLivePermission = if (creator) true else !isNull(permissions?.get("2" ))
                    adapter.isVideoconferencingPermission = if (creator) true else  !isNull(permissions?.get("1" ))
                    // Editing notes stays creator-only, whatever the map says.
                    adapter.isEditNotePermission = creator


                    //刷新所有
                    adapter.notifyDataSetChanged()
                }

            }
        }
    }

    /**
     * Each lambda reads the fragment's fields at click time, so permission updates from
     * onMessageEvent affect later clicks.
     */
    private fun bindListeners() {
        // Opens CommonDialogActivity with request code 10110, passing the space id, the creator
        // flag and four of the permission flags. The result is handled under 10110 in
        // onActivityResult.
        adapter.addClickListener = { view ->
            val intent = Intent(context, CommonDialogActivity::class.java)
            intent.putExtra("type", 3)
            intent.putExtra("params_percent", 0.3F)
            intent.putExtra("space_id", spaceId)

            intent.putExtra("params_is_creator", creator)
            var shareFolderPermissions = if (creator) true else !isNull(permissions?.get("3" ))
            intent.putExtra("params_share_folder_permissions", shareFolderPermissions)
            var shareAppPermissions = if (creator) true else !isNull(permissions?.get("4" ))
            intent.putExtra("params_share_app_permissions", shareAppPermissions)
            var shareNotePermissions = if (creator) true else !isNull(permissions?.get("5" ))
            intent.putExtra("params_share_note_permissions", shareNotePermissions)
            var deleteSharePermissions = if (creator) true else !isNull(permissions?.get("6" ))
            intent.putExtra("params_delete_share_permissions", deleteSharePermissions)

            startActivityForResult(intent, 10110)
        }
        // Acts only when hosted by NewSpaceDetailActivity. The activity's translateOpenType 0
        // shows the language picker, 1 switches it back to 0, and any other value does nothing.
        adapter.translateClickListener = { _ ->
            val currentActivity = activity
            if (currentActivity is NewSpaceDetailActivity) {
                if (currentActivity.translateOpenType == 0) {
                    currentActivity.showLanguagePicker()
                } else if (currentActivity.translateOpenType == 1) {
                    currentActivity.updateOpenType(0, "")
                }
            }
        }
        // If a video conference is already running, only a toast appears. Otherwise the presenter
        // checks with roomType 1, and the answer arrives in canStartSuc.
        adapter.liveClickListener = { _ ->
            if (context != null && context!!.isVideoConferencingRunning()) {
                showToast(getString(R.string.conferencing))
            } else {
                (presenter as SpaceSharePresenter).checkCanStart(spaceId, 1)
            }
        }
        // Checks with roomType 0, which canStartSuc turns into the storage permission request.
        adapter.tvMeetingClickListener = { _ ->
            (presenter as SpaceSharePresenter).checkCanStart(spaceId, 0)
        }

        // Does nothing unless the adapter reports isEditNotePermission. It then enters select
        // mode, flips and records the bean, and tells the parent to enter edit mode.
        adapter.itemLongClickListener = { bean, position, isEditNotePermission, _ ->
            if (isEditNotePermission) {
                //设置多选模式
                setSelectMode(true)

                //1、设置选中状态
                bean.isCheck = !bean.isCheck
                //2、将选中的存入列表
                this@NewSpaceDetailChatShareFragment.toggleSelection(bean)
                //3、当前选中的点
                selectedPosition = position
                // 通知父Fragment进入多选模式
                val parentFragment = parentFragment
                if (parentFragment is ChatShareViewPagerFragment) {
                    parentFragment.setEditMode(true)
                }
            }
        }
        // Outside select mode, shareType picks the action: 1 opens LivingRoomFolderFileActivity, 2
        // shows a toast and updates the open count, and 3 opens AddNoteActivity for result 10117.
        // Other types do nothing. Inside select mode the click toggles the bean and redraws only
        // that row.
        adapter.itemClickListener = { bean, position, isEditNotePermission, _ ->
            if (!selectMode) {
                when (bean.shareType) {
                    1 -> {
                        //去文件列表
                        var extras = arrayOf("spaceId" to spaceId, "id" to (bean.targetId ?: ""), "name" to (bean.name
                                ?: ""), "share_look" to true)
                        startActivity(Intent(context, LivingRoomFolderFileActivity::class.java).putAllToIntent(extras))
                    }
                    2 -> {
                        showToast(getString(R.string.no_open))
                        //更新打开次数
                        (presenter as SpaceSharePresenter).updateSpaceAppOpenCount2(bean.targetId ?: "")
                    }
                    3 -> {
                        var extras = arrayOf("params_edit_note_permissions" to isEditNotePermission, "id" to bean.targetId, "type" to 1, "space_id" to spaceId)
                        startActivityForResult(Intent(context, AddNoteActivity::class.java).putAllToIntent(extras), 10117)

                    }
                }
            } else {
                //1、设置选中状态
                bean.isCheck = !bean.isCheck
                //2、将选中的存入列表
                this@NewSpaceDetailChatShareFragment.toggleSelection(bean)
                //3、当前选中的点
                selectedPosition = position
                //4、更新界面
                adapter.notifyItemChanged(selectedPosition, "")
            }
        }
    }

    /**
     * Pushes the new type to the adapter and redraws all rows; it needs the adapter, so call it
     * only after initView.
     */
    fun setTranslateOpenType(openType: Int) {
        translateOpenType = openType
        adapter.translateOpenType = translateOpenType
        adapter.notifyDataSetChanged()
    }


    /**
     * Results other than RESULT_OK are ignored. For 10110 the "code" extra picks the action: 10112
     * saves the first selected file, and 10114 or 10116 reload parent tabs 2 or 3. For 10117 the
     * parent filters with the returned note and old id.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Null when data is null, so no inner branch matches.
            val type = data?.getIntExtra("code", 0)
            val parentFragment = parentFragment
            when (requestCode) {
                10110 -> {
                    when (type) {
                        10112 -> {
                            val selectFileBean = data?.getParcelableArrayListExtra<HouseFileBean>("select_result")
                            if (!selectFileBean.isNullOrEmpty()) {
                                // Only the first entry is saved, even if several come back.
                                saveShareFolder(1, selectFileBean!![0])
                            }
                        }
                        10114 -> {
                            //刷新选中页面
                            if (parentFragment is ChatShareViewPagerFragment) {
                                parentFragment.reloadByType(2)
                            }
                        }
                        10116 -> {
                            //刷新选中页面
                            if (parentFragment is ChatShareViewPagerFragment) {
                                parentFragment.reloadByType(3)
                            }
                        }

                    }
                }

                10117 -> {
                    //更新选中的笔记的名称

                    val model = data?.getParcelableExtra<NoteInfo>("model")
                    val oldId = data?.getStringExtra("id")
                    if (parentFragment is ChatShareViewPagerFragment) {
                        parentFragment.filterByKeyword(1, oldId, model)
                    }
                }
            }


        }

    }

    private fun showDialog(title: String) {
        val dialog = CommonDialog()
        // Only the title and the OK text are shown; the other arguments are empty, null or 0.
        dialog.show(activity, null, title, "", getString(R.string.ok), null, 0, 0)
    }

    /**
     * A null bean or havePer false gives the no-permission toast. With permission, playCode 1 and
     * 3 each show a dialog. Any other code asks the host NewSpaceDetailActivity for storage
     * permission when roomType is 0, or for photo permission when it is 1.
     */
    override fun canStartSuc(bean: CanStartBean?, roomType: Int) {
        if (bean != null && bean.havePer) {
            when (bean.playCode) {
                1 -> {
                    val title = getString(R.string.other_living)
                    showDialog(title)
                }
                3 -> {
                    val title = getString(R.string.other_meeting)
                    showDialog(title)
                }
                else -> {
                    //去播放页
                    when (roomType) {
                        0 -> {        // tv会议室
                            if (activity is NewSpaceDetailActivity) {
                                val act = (activity as NewSpaceDetailActivity)
                                act.requestStoragePermission(2)
                            }

                        }
                        1 -> {        // 直播

                            if (activity is NewSpaceDetailActivity) {
                                val act = (activity as NewSpaceDetailActivity)
                                act.requestPhotoPermission()
                            }
                        }
                    }
                }
            }
        } else {
            // 无权限
            showToastRes(R.string.no_permission)
        }
    }

    /**
     * Closes whichever indicator matches the request, then replaces (refresh) or extends
     * (load-more) shareList. Load-more is switched off after an empty page or one shorter than
     * getPageSize(). Example: with a page size of 20, a page of 12 rows is appended and loading
     * stops, while 20 rows keep it on.
     */
    override fun getSpaceShareListSuccess(bean: MutableList<SpaceShareListBean>?, isRefreshed: Boolean) {
        if (isRefreshed) {
            getView()!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
            // Re-enables load-more that an earlier short or empty page may have switched off.
            getView()!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
        } else {
            getView()!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0)
        }

        if (isRefreshed) {
            shareList.clear()
        }
        if (!bean.isNullOrEmpty()) {
            shareList.addAll(bean!!.toMutableList())
            if (bean!!.size < (presenter as SpaceSharePresenter).getPageSize()) {
                getView()!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
            }

        } else {
            getView()!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        }
        // The whole accumulated list is handed over each time, not just the new page.
        adapter.setData(shareList, true)
    }

    /**
     * A failed refresh keeps the old rows. A failed load-more rolls page back by one, never below
     * 1, so the next attempt repeats that page.
     */
    override fun getSpaceShareListFailed(isRefreshed: Boolean) {
        if (isRefreshed) {
            getView()!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
        } else {
            if (page > 1) {
                page -= 1
            }
            getView()!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0)
        }
    }

    /**
     * 更新卡片笔记名称
     */
    override fun updateNoteSuccess() {
        //刷新选中页面
        val parentFragment = parentFragment
        // A note update reloads parent tab 1.
        if (parentFragment is ChatShareViewPagerFragment) {
            parentFragment.reloadByType(1)
        }
    }

    override fun deleteSpaceShareListFailed() {

    }

    override fun deleteSpaceShareListSuccess() {

    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun getNotePadInfoSuccess() {

    }

    /**
     * 转存分享文件
     *
     * @param selectType
     * @param bean
     */
    private fun saveShareFolder(selectType: Int, bean: HouseFileBean) {
        // A bean with selected == 1 only gets the already-added toast; any other value asks the
        // presenter to save it.
        if (bean.selected == 1) {
            showToast(getString(R.string.text_folder_has_been_added))
        } else {
            (presenter as SpaceSharePresenter).saveSpaceShare2(spaceId, selectType, bean)
        }
    }

    /**
     * When hosted by NewSpaceDetailActivity and the saved bean carries a groupChatMsg, the message
     * goes out through chatService and is also added locally. Nothing is sent if chatService is
     * null. The parent then reloads the tab for shareType.
     */
    override fun saveSpaceShareSuccuss(shareType: Int, selectedItemFolderBean: HouseFileBean) {
        if (activity != null) {
            val space = activity as? NewSpaceDetailActivity
            if (space != null) {
                val groupChatMsg = selectedItemFolderBean.groupChatMsg
                if (groupChatMsg != null) {
                    space.chatService?.sendChat(16.toShort(), spaceId, groupChatMsg)
                    space.chatService?.sendChatLocal(16.toShort(), spaceId, groupChatMsg)
                }
            }
        }

        //刷新选中页面
        val parentFragment = parentFragment
        if (parentFragment is ChatShareViewPagerFragment) {
            parentFragment.reloadByType(shareType)
        }
    }

    override fun saveSpaceShareFailure(msg: String?, code: Int) {
        showToast(msg)
    }

    /**
     * 根据是否被选中，来讲数据添加到被选中的数据集和中或者从中删除
     *
     * @param bean
     */
    private fun toggleSelection(bean: SpaceShareListBean) {
        // Must run after bean.isCheck has been flipped, since the new value decides between add
        // and remove.
        if (bean.isCheck) {
            addSelected(bean)
        } else {
            removeSelected(bean)
        }
    }

    /**
     * Matching is by targetId rather than identity, so a second bean with the same targetId is not
     * added. Two beans with null targetId also count as equal.
     */
    private fun addSelected(bean: SpaceShareListBean) {
        var isContained = false
        selectedList.forEach {
            if (bean.targetId == it.targetId) {
                isContained = true
            }
        }
        if (!isContained) {
            selectedList.add(bean)
        }
    }

    /**
     * Removes every entry with the same targetId; removing through the iterator avoids
     * ConcurrentModificationException during the loop.
     */
    private fun removeSelected(bean: SpaceShareListBean) {
        val iterator: MutableIterator<SpaceShareListBean> = selectedList.iterator()
        while (iterator.hasNext()) {
            val t: SpaceShareListBean = iterator.next()
            if (bean.targetId == t.targetId) {
                iterator.remove()
            }
        }

    }


    fun clearSelectedIds() {
        selectedIds.clear()
    }
    fun clearSelectedList() {
        selectedList.clear()
    }

    /**
     * Entering select mode only switches the adapter to edit mode. Leaving it also unchecks every
     * bean in shareList and resets selectedPosition. It does not clear selectedList, which callers
     * clear themselves, as onDeleteSuccess does.
     */
    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
        adapter.editMode = this.selectMode
        adapter.notifyDataSetChanged()
        if (!selectMode) {
            shareList.forEach { t -> t.isCheck = false }
            selectedPosition = -1
            selectedCount = 0
        }
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * All paging goes through here with the current spaceId and listType.
     */
    private fun requestShareList(page: Int) {
        (this@NewSpaceDetailChatShareFragment.presenter as SpaceSharePresenter).loadSpaceShares(spaceId, listType, page)
    }

    override fun initData() {
        finishRefresh()
    }

    /**
     * Starts a refresh rather than ending one: autoRefresh fires the OnRefreshListener from
     * initView, which requests page 1.
     */
    fun finishRefresh() {
        this@NewSpaceDetailChatShareFragment.getView()!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).autoRefresh()
    }

    /**
     * 更新名称
     */
    fun updateItemName(oldId: String?, info: NoteInfo?) {
        //根据id更新item
        val dataList = adapter.dataArrayList as List<SpaceShareListBean>
        //查询位置
        var needUpdateItem: SpaceShareListBean? = null
        // Finds the first row whose targetId equals oldId. A null or blank oldId matches nothing,
        // so pos stays -1 and nothing is updated.
        var pos = -1
        for ((index, value) in dataList.withIndex()) {
            if (!oldId.isNullOrBlank() && (value.targetId == oldId)) {
                pos = index
                needUpdateItem = value
                break
            }
        }
        if (pos != -1) {
            // The data index is mapped through toAdapterPosition before notifying the row.
            val newPos = adapter.toAdapterPosition(pos)
            // A null info sets the row's name to null.
            needUpdateItem?.name = info?.title
            adapter.notifyItemChanged(newPos)
        }
    }

    /**
     * Collects the non-null ids of the selected beans and asks the presenter to delete them for
     * the given tab type.
     */
    fun deleteSelectedShares(type: Int) {
        for (value in selectedList) {
            if (value.id != null) {
                selectedIds.add(value.id!!)
            }
        }
        (this.presenter as SpaceSharePresenter).batchDeleteSpaceShares(selectedIds, type)
    }

    /**
     * Drops from shareList each bean whose id is in result, so only ids listed in the reply are
     * removed. It then redraws, makes the parent leave edit mode and finishes in onDeleteSuccess.
     */
    override fun batchDeleteSpaceShareSuccuss(tabType: Int, result: MutableList<String>) {
        //更新list
        run deleteFor@{
            val to = shareList.iterator()
            while (to.hasNext()){
                val k = to.next()
                if (result.contains(k.id)){
                    to.remove()
                }
            }
        }
        //通知adapter更新
        adapter.setData(shareList,true)
        //退出选择模式
        val parentFragment = parentFragment
        if (parentFragment is ChatShareViewPagerFragment) {
            parentFragment.setEditMode(false)
        }
        //清空选择
        onDeleteSuccess(tabType)
    }
    /**
     * Leaves select mode, empties both selection lists so the next selection starts clean, then
     * has the parent reload the page for tabType.
     */
    private fun onDeleteSuccess(tabType: Int) {
        showToast(getString(R.string.text_delete_success))
        setSelectMode(false)
        clearSelectedList()
        clearSelectedIds()
        updateParentTab(tabType)
    }
    /**
     * 更新父页面
     */
    private fun updateParentTab(type: Int) {
        val parentFragment = parentFragment
        if (parentFragment is ChatShareViewPagerFragment) {
            parentFragment.reloadOnPageSelect(type)
        }
    }

    /**
     * Leaves select mode and drops the whole selection without showing a message.
     */
    override fun batchDeleteSpaceShareFailure(s: String?, code: Int) {
        setSelectMode(false)
        clearSelectedList()
        clearSelectedIds()
    }

    override fun showErrorInfo(errInfo: String?, errorCode: Int) {
        showToast(errInfo)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
