/*
 * Shows a three-column grid of stored files and folders, which a HouseFilePresenter loads in pages
 * of 15, and lets the user select items to copy, download, move, delete or rename them. The host
 * screen sets it up through the fragment arguments read in onCreate and through setRefreshType and
 * searchFiles, and it gets results back through the loaded, selection and completion callbacks.
 * fileList is handed to the WareHouseAdapter in initView; loads, searches, deletes and renames
 * change its contents in place and then notify the adapter. A long press enters edit mode, and
 * each selection change recomputes which bottom buttons are enabled from the selected items'
 * permission digits. After a successful action, finishOperation leaves edit mode and fires the
 * completion callback.
 */
package com.ralsaren.cn.ui.home.fragment

import com.ralsaren.cn.ui.home.view.HouseFileView
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.FilterModel
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.download3.DownloadManager3
import com.ralsaren.cn.extend.isNumeric
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.folder.FolderActivity
import com.ralsaren.cn.ui.home.StoreHouseActivity
import com.ralsaren.cn.ui.home.StoreHouseChatActivity
import com.ralsaren.cn.ui.home.WareHouseActivity
import com.ralsaren.cn.ui.home.adapter.WareHouseAdapter
import com.ralsaren.cn.ui.housefile.ShowFolderFileActivity
import com.ralsaren.cn.ui.housefile.presenter.HouseFilePresenter
import com.ralsaren.cn.ui.housefile.view.IHouseFileView
import com.ralsaren.cn.ui.login.LoginDesignActivity
import com.ralsaren.cn.ui.photo.PhotoBrowserActivity
import com.ralsaren.cn.ui.search.SearchActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.cn.widget.base.RenameDialog
import com.ralsaren.greendao.model.TransferModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_file_function.*
import java.text.DecimalFormat

class FileFunctionFragment : AppBaseFragment<HouseFileView, HouseFilePresenter>(), View.OnClickListener, IHouseFileView {

    /**
     * Holds the grid's items and is passed to the adapter in initView. Because it is a val,
     * callers change its contents and then call a notify method on houseFileAdapter.
     */
    val fileList: MutableList<HouseFileBean> = ArrayList()
    private lateinit var houseFileAdapter: WareHouseAdapter
    /**
     * The page number sent for the first page. getPageCount adds itemCount / 15 to it to get later
     * pages.
     */
    private val startPage=1
    private var defaultPage=0
    private var currentPage=defaultPage
    /**
     * The folder being listed. Null or "0" both mean the top level, and loads send null as "0". It
     * is read from the "id" argument and changed by setRefreshType; other classes can read it but
     * only this class can set it.
     */
    var parentId: String? = "0"
        private set
    /**
     * -1 for the plain listing, 0 once loadPage runs inside a subfolder, otherwise the type given
     * to setRefreshType. It is sent with each load and passed on to the photo browser and the file
     * opener.
     */
    private var searchType = -1
    private var modular: String? = null
    /**
     * The last type passed to setRefreshType, 0 until then. It is handed back as the third
     * argument of onLoaded.
     */
    private var refreshType = 0
    /**
     * Called after each successful list load. Its arguments say whether the load was a refresh,
     * whether the returned page was null or empty, and what refreshType is.
     */
    private var onLoaded: ((isRefresh: Boolean, isNoData: Boolean, type: Int) -> Unit)? = null
    /**
     * Only the long-press handler invokes this, after it toggles an item. Toggling by tap in edit
     * mode does not call it.
     */
    private var onSelectionChanged: (() -> Unit)? = null
    fun setOnSelectionChanged(callback: (() -> Unit)?) {
        onSelectionChanged = callback
    }
    fun getOnSelectionChanged(): (() -> Unit)? {
        return onSelectionChanged
    }

    /**
     * Fired from finishOperation, so it runs after a started download, a successful delete or a
     * successful rename.
     */
    private var onCompleteCallback: (() -> Unit)? = null
    fun setOnCompleteCallback(callback: (() -> Unit)?) {
        onCompleteCallback = callback
    }
    private var selectedCount = 0

    /**
     * True while the bottom action bar is visible. While it is true, a tap toggles selection
     * instead of opening the item.
     */
    private var editMode=false
    /**
     * "search" skips the empty-view setup and the refresh reloads. "empty" makes searchSuccess put
     * the adapter into edit mode.
     */
    private var operationType: String? = null
    fun isEditMode():Boolean{
        return editMode
    }
    private var title: String? = null
    private var spaceId: String? = null
    fun setOnLoaded(callback:((isRefresh: Boolean, isNoData: Boolean, type: Int) -> Unit)?){
        onLoaded=callback
    }
    /**
     * The arguments are read here, before the view exists, so initView already knows operationType
     * and parentId when it picks the first load. A missing "id" leaves parentId null, which is
     * treated as the top level.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        operationType = arguments?.getString("operation_type")
        parentId = arguments?.getString("id")
        title = arguments?.getString("title")
        spaceId = arguments?.getString("space_id")
        modular = arguments?.getString("modular") ?: "warehouse"
    }
    companion object {

    }
    /**
     * Ends any running refresh or load-more animation with no delay before the base class tears
     * down the view. mPresenter is cleared afterwards.
     */
    override fun onDestroyView() {
        smartRefreshLayout?.finishRefresh(0)
        smartRefreshLayout?.finishLoadMore(0)
        super.onDestroyView()
        mPresenter=null
    }
    /**
     * Builds a three-column grid over fileList. Outside search mode it sets up the empty view and
     * starts the first load. In search mode the empty icon and subtext stay hidden until
     * searchSuccess supplies text.
     */
    override fun initView() {
        rvHouseFile.setRecyclerFading(false)
        val layoutManager = GridLayoutManager(activity, 3)
        val itemDecoration = RecycleViewDivider(2, 0, DensityUtils.dip2px(activity, 15f), 0, 0)
        // The divider is added only when the recycler has no decoration yet, so running initView
        // again does not stack the spacing.
        if (rvHouseFile.getRecycler().itemDecorationCount <= 0) {
            rvHouseFile.addRecyclerItemDecoration(itemDecoration)
        }
        houseFileAdapter = WareHouseAdapter(activity, fileList)
        rvHouseFile.layoutManager = layoutManager
        rvHouseFile.adapter = houseFileAdapter

        if(operationType!="search"){
            updateEmptyView()
        }else{
            rvHouseFile.getEmptyIcon()?.visibility=View.GONE
            rvHouseFile.getEmptyTextSub()?.visibility=View.GONE
        }
        // This runs after updateEmptyView and overrides its login-based load-more setting.
        // Load-more becomes available only once a refreshed page reaches getFileListSuccess.
        smartRefreshLayout?.setEnableLoadMore(false)
    }

    /**
     * The top-level first load. It asks the presenter for file types and page 1 (15 per page) in
     * one call and passes needRefreshType through. Nothing happens when no user id is stored.
     */
    fun loadFiles(needRefreshType: Boolean?=true) {
        if(AppUtils.getUserId().isNotEmpty()){
            (presenter as HouseFilePresenter?)?.loadFileTypesAndFiles(15, getPageCount(1), parentId ?: "0", searchType, needRefreshType)
        }
    }
    /**
     * Reloads page 1 of the current folder with false as the presenter flag. It does nothing in
     * search mode, so pull-to-refresh cannot replace search results. It also does nothing when
     * logged out.
     */
    private fun reloadFirstPageOf(){
        if(operationType=="search"){
            return
        }
        if(AppUtils.getUserId().isNotEmpty()){
            loadPage(getPageCount(startPage), false)
        }
    }
    /**
     * Chooses the empty-state content by login. Logged out, it shows the sign-in prompt and clears
     * the list. Logged in, it shows the upload prompt and starts the first load: reloadFirstPageOf
     * for a real subfolder, loadFiles for the top level.
     */
    private fun updateEmptyView() {
        var emptyInfo = AppUtils.getUserId()
        var isLogin = AppUtils.isNotBlank(emptyInfo)
        // Pull-to-refresh and load-more are enabled only when a non-blank user id is stored.
        this@FileFunctionFragment.smartRefreshLayout?.setEnableRefresh(isLogin)
        this@FileFunctionFragment.smartRefreshLayout?.setEnableLoadMore(isLogin)

        if (emptyInfo.isEmpty()) {
            rvHouseFile.setEmptyText(R.string.text_no_login)
            rvHouseFile.setEmptyIcon(R.mipmap.icon_no_login)
            rvHouseFile.getEmptyTextSub()?.visibility = View.VISIBLE
            rvHouseFile.setWarehouseSubText(R.string.action_sign_in)
            fileList.clear()
            houseFileAdapter.notifyDataSetChanged()
        } else {
            rvHouseFile.getEmptyTextSub()?.visibility = View.VISIBLE
            rvHouseFile.getEmptyIcon()?.visibility = View.VISIBLE
            rvHouseFile.setWarehouseSubText(R.string.text_upload_file)
            rvHouseFile.setEmptyIcon(R.mipmap.icon_no_data_service)
            rvHouseFile.setEmptyText(getString(R.string.text_folder_empty_prompt))
            if(parentId!=null&&parentId!="0"){
                reloadFirstPageOf()
            }else{
                loadFiles()
            }

        }
        // Each time the recycler checks whether it is empty, it drops the side margins for an
        // empty adapter and uses 12dp side margins when there are items.
        rvHouseFile.checkIfEmtyListener = {
            val layoutParams= SmartRefreshLayout.LayoutParams(
                SmartRefreshLayout.LayoutParams.MATCH_PARENT,
                SmartRefreshLayout.LayoutParams.MATCH_PARENT
            )
            if(houseFileAdapter.itemCount==0){
                layoutParams.setMargins(0,0,0,0)
            }else{
                var margin=DensityUtils.dip2px(activity,12f)
                layoutParams.setMargins(margin,0,margin,0)
            }
            rvHouseFile.layoutParams=layoutParams
        }
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun createPresenter(): HouseFilePresenter {
        return HouseFilePresenter()
    }

    /**
     * Enables the bottom buttons from the checked items. count covers checked files plus checked
     * folders with a non-empty permission string. tempF covers checked files whose permission
     * string is empty or not numeric. isOnlyFloder turns true as soon as any checked item is a
     * folder. Every child of layoutViewEdit is cast to TextView, so the bar must hold only
     * TextViews.
     */
    private fun updateActionButtons() {
        var isOnlyFloder: Boolean? = false
        var count = 0
        var tempF = 0
        var permissionCounts = IntArray(6)
        var permissionValid = true
        fileList.forEach {
            if (it.isCheck()) {
                if (it.isFolder() != 1) {
                    count += 1
                } else if (it.isFolder() == 1 && (it.getPermissionsControl() != null && it.getPermissionsControl()!!.isNotEmpty())) {
                    count += 1
                }
                // Only non-empty numeric permission strings add to the per-position sums. A
                // checked file with such a string returns early, so it is never added to tempF.
                if ((it.getPermissionsControl() != null && it.getPermissionsControl()!!.isNotEmpty()) && it.getPermissionsControl()!!.isNumeric()) {
                    val digits = DecimalFormat("000000").format(it.getPermissionsControl()!!.toInt())
                    if (digits.length == 6) digits.forEachIndexed { i, c -> permissionCounts[i] += c - '0' } else permissionValid = false
                    if (it.isFolder() == 1) {
                        isOnlyFloder = true
                    }else{
                        return@forEach
                    }
                }
                // Reached by folders and by files whose permission string is empty or not numeric.
                // Those files are added to tempF and so are taken out of the target sum used
                // below.
                if (it.isFolder() != 1) {
                    tempF += 1
                    return@forEach
                } else {
                    isOnlyFloder = true
                }

            }

        }
        var bottomLayout = layoutViewEdit as LinearLayout
        // With no folder checked and count at 0, nothing is selected, so every button is greyed
        // out and disabled.
        if (!isOnlyFloder!! && count <= 0) {
            for (i in 0 until bottomLayout.childCount) {
                var btn = bottomLayout.getChildAt(i) as TextView
                btn.alpha = 0.3f
                btn.isEnabled = false
            }
        } else {  //获取sum权限的二进制的位置
            var list: ArrayList<Int> = ArrayList()
            // Each item's value is zero-padded to six decimal digits, and each digit position is
            // counted across the selected items. Example: two items with "11110" and "01110" give
            // the counts 0, 1, 2, 2, 2, 0.
            // An item of 1,000,000 or more formats to seven digits; then no position is collected
            // and every button stays disabled.
            if (permissionValid) {
                // A digit position qualifies when its sum equals count - tempF. Example: one
                // checked file with "11000" formats to "011000". count is 1 and tempF is 0, so
                // positions 1 and 2 match, which enables delete and move.
                permissionCounts.forEachIndexed { index, value ->
                    if (value == count - tempF) {
                        list.add(index)
                    }
                }
            }
            // Every button is reset to disabled first, so only the positions in list are enabled
            // and nothing carries over from the previous selection.
            for (i in 0 until bottomLayout.childCount) {
                var btn = bottomLayout.getChildAt(i) as TextView
                btn.alpha = 0.3f
                btn.isEnabled = false
            }
            // Positions map to buttons as 0 download, 1 delete, 2 move, 3 copy and 4 rename.
            // Position 5 has no button.
            list.forEach {
                when (it) {
                    0 -> {
                        // Download stays disabled whenever any checked item is a folder, even when
                        // the folder's permission digit qualifies.
                        if (isOnlyFloder == true) {
                            tvFileDownload.alpha = 0.3f
                            tvFileDownload.isEnabled = false
                        } else {
                            tvFileDownload.alpha = 1f
                            tvFileDownload.isEnabled = true
                        }
                    }
                    1 -> {
                        tvFileDelete.alpha = 1f
                        tvFileDelete.isEnabled = true
                    }
                    2 -> {
                        tvFileMove.alpha = 1f
                        tvFileMove.isEnabled = true
                    }
                    3 -> {
                        tvFileCopy.alpha = 1f
                        tvFileCopy.isEnabled = true
                    }
                    4 -> {
                        // Rename is enabled only when count is exactly 1, because the rename flow
                        // works on a single selectedIndex.
                        if (count > 1) {
                            tvFileRename.alpha = 0.3f
                            tvFileRename.isEnabled = false
                        } else {
                            tvFileRename.alpha = 1f
                            tvFileRename.isEnabled = true
                        }
                    }
                }
            }

        }
    }

    /**
     * Wires the five action buttons to onClick and sets up the item tap and long-press handlers,
     * the refresh and load-more listeners, and the empty view's sub-button.
     */
    override fun initData() {  //复制 , 下载,移动,删除,重命名
        tvFileCopy.setOnClickListener(this@FileFunctionFragment)
        tvFileDownload.setOnClickListener(this@FileFunctionFragment)
        tvFileMove.setOnClickListener(this@FileFunctionFragment)
        tvFileDelete.setOnClickListener(this@FileFunctionFragment)
        tvFileRename.setOnClickListener(this@FileFunctionFragment)
        // System items (isSystem() == 1) cannot be picked. Any other item is toggled, the fragment
        // enters edit mode (which rebinds the whole adapter), the selection callback fires, and
        // the buttons are recomputed.
        houseFileAdapter.onItemLongClickListener = setOnItemLongClickListener@{
            if (it in 0 until fileList.size) {
                if (fileList[it].isSystem() == 1) {
                    //系统文件夹不能长按选择
                    return@setOnItemLongClickListener
                }
            }
            fileList[it].setCheck(!fileList[it].isCheck())
            setEditMode(true)
            getOnSelectionChanged()?.invoke()
            updateActionButtons()
        }
        smartRefreshLayout?.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            reloadFirstPageOf()
        })
        // The next page comes from the current item count. With 30 items, getPageCount(-1) returns
        // 1 + 30 / 15 = 3.
        smartRefreshLayout?.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            loadPage(getPageCount(-1), false)
        })
        // 登陆事件
        rvHouseFile.onSubBtnClick = {
            if (AppUtils.getUserId().isEmpty()) {   //未登录
                // Logged out, the sub-button opens the login screen with request code 1. Logged
                // in, it asks the host activity to upload, and the method called depends on the
                // host's type.
                startActivityForResult<LoginDesignActivity>(1, "operation" to "login")
            } else {
                activity?.let {
                    if (it is ShowFolderFileActivity) {
                        (it as ShowFolderFileActivity).requestFileOperation("upload_files")

                    }
                    if (it is StoreHouseActivity) {
                        (it as StoreHouseActivity).startPendingAction("upload_files")

                    }
                    if (it is WareHouseActivity) {
                        (it as WareHouseActivity).requestStoragePermission("upload_files")
                    }

                }

            }
        }
        // Outside edit mode, a folder opens ShowFolderFileActivity with its name and id. A file
        // with a URL opens in PhotoBrowserActivity for types 1 and 2 and in FileOpener for any
        // other type. A file without a URL shows an error toast.
        houseFileAdapter.onItemClickListener = setOnItemClickListener@{
            val model = fileList[it]
            if (!isEditMode()) {
                if (model.isFolder() == 1) {  //进入下级
                    var bundle = Bundle().apply {
                        putString("name", model.getFileName())
                        putString("id", model.getId())
                    }
                    UIHelper.startActivity(activity, ShowFolderFileActivity::class.java, bundle)
                } else {
                    if (AppUtils.isNotBlank(model.getUrlAddress())) {
                        when (model.getFileType()) {
                            1 -> {  //查看照片
                                startActivity<PhotoBrowserActivity>("model" to model, "id" to this.parentId, "type" to searchType)
                            }
                            2 -> {//查看视频
                                startActivity<PhotoBrowserActivity>("model" to model, "id" to this.parentId, "type" to searchType)
                            }
                            else -> {//打开文件
                                // The file is tagged with the current folder before FileOpener
                                // receives it. The photo browser instead gets the folder as a
                                // separate "id" extra.
                                model.setParentId(this.parentId)
                                FileOpener.openFile(activity!!, model,searchType)
                            }
                        }
                    } else {
                        showToastRes(R.string.text_file_error)
                    }
                }
            } else {
                // In edit mode a tap toggles only that item. System items are skipped, and the ""
                // payload rebinds just that row.
                if (it in 0 until fileList.size) {
                    if (fileList[it].isSystem() == 1) {
                        //系统文件夹不能选择
                        return@setOnItemClickListener
                    }
                }
                fileList[it].setCheck(!fileList[it].isCheck())
                houseFileAdapter.notifyItemChanged(it, "")
                updateActionButtons()
            }
        }
        houseFileAdapter.onDataChangedListener = {
            startActivity<StoreHouseChatActivity>()
        }


    }

    /**
     * Copy and move send the checked ids joined with commas, with the trailing comma trimmed: ids
     * a and b build "a,b," and FolderActivity gets "a,b". If nothing is checked, a toast asks the
     * user to choose.
     */
    override fun onClick(v: View) {
        when (v.id) {  //复制 , 下载,移动,删除,重命名
            R.id.tvFileCopy -> {
                //复制

                var fileIds: StringBuilder = StringBuilder()
                fileList.forEach {
                    if (it.isCheck()) fileIds.append("${it.getId()}" + ",")
                }
                if (fileIds.isNotEmpty()) {
                    startActivity<FolderActivity>("id" to AppUtils.trimTrailingChars(fileIds.toString(), ","), "type" to "copy")
                } else {
                    showToast(getString(R.string.text_please_choose_file_or_folder))
                }
            }

            // Deleting asks for confirmation first. On OK it sends both the joined id string and
            // idList to the presenter, with "" standing in for a null id in the list.
            // deleteFileSuccess then removes entries by the ids it receives.
            R.id.tvFileDelete -> { //删除
                    var dialog = CommonDialog()
                    dialog.show(context, null, getString(R.string.text_sure_delete), context!!.getString(R.string.cancel), context!!.getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
                        override fun onPositiveClick() {  //删除
                            var fileIds: StringBuilder = StringBuilder()
                            var idList= mutableListOf<String>()
                            fileList.forEach {
                                if (it.isCheck()) {
                                    fileIds.append("${it.getId()}" + ",")
                                    idList.add(it.getId()?:"")
                                }
                            }
                            if (fileIds.isNotEmpty()) {
                                (presenter as HouseFilePresenter).deleteFiles(AppUtils.trimTrailingChars(fileIds.toString(), ","),idList)
                            } else {
                                showToast(getString(R.string.text_no_choose_file))
                            }

                        }

                        override fun onNegativeClick() {

                        }

                    }, 0, 0)


            }

            // Only asks the host activity to handle "download_files", calling a different method
            // for each host type. Nothing is queued here; downloadSelected is the method that
            // starts transfers.
            R.id.tvFileDownload -> {  //下载
                if (activity != null) {
                    if (activity!! is ShowFolderFileActivity) {
                        (activity!! as ShowFolderFileActivity).requestFileOperation("download_files")

                    }
                    if (activity!! is StoreHouseActivity) {
                        (activity!! as StoreHouseActivity).startPendingAction("download_files")

                    }
                    if (activity!! is WareHouseActivity) {
                        (activity!! as WareHouseActivity).requestStoragePermission("download_files")
                    }
                    if (activity!! is SearchActivity) {
                        (activity!! as SearchActivity).requestStoragePermission("download_files")
                    }
                }

            }

            R.id.tvFileMove -> { //移动文件夹
                // 移动
                var fileIds: StringBuilder = StringBuilder()
                fileList.forEach {
                    if (it.isCheck()) fileIds.append("${it.getId()}" + ",")
                }
                if (fileIds.isNotEmpty()) {
                    startActivity<FolderActivity>("id" to AppUtils.trimTrailingChars(fileIds.toString(), ","), "type" to "move")
                } else {
                    showToast(getString(R.string.text_please_choose_file_or_folder))
                }
            }

            R.id.tvFileRename -> { //重命名弹窗
                    // The loop keeps the last checked index. The rename button is enabled only
                    // with a single counted item, and this index stays in the field so
                    // fileRenameSuccess can update the same row.
                    selectedIndex = -1
                    fileList.forEachIndexed { index: Int, fileBean: HouseFileBean ->
                        if (fileBean.isCheck()) {
                            selectedIndex = index
                        }
                    }
                    if (selectedIndex != -1) {
                        var fileName = fileList[selectedIndex].getFileName()
                        var pop = RenameDialog(activity)
                        pop.setMessage(context!!.getString(R.string.text_reset_name))
                        if (AppUtils.isNotBlank(fileName)) {
                            pop.setName(fileName)
                        }
                        pop.initPopup()
                        pop.setOnButtonClickListener(object : RenameDialog.OnConfirmListener {
                            // oldPwd holds the text entered in the dialog. It goes to the
                            // presenter only if FileUtils.isValidFileName accepts it; otherwise a
                            // format toast is shown.
                            override fun onConfirm(oldPwd: String?) {
                                //重命名
                                if(selectedIndex!=-1){
                                    if (FileUtils.isValidFileName(oldPwd)) {
                                        (presenter as HouseFilePresenter).renameFile(fileList[selectedIndex].getId() ?: "", oldPwd!!)
                                    } else {
                                        showToastRes(R.string.file_name_format_not_right)
                                    }
                                }
                            }
                        })
                    }
            }


        }
    }
    /**
     * Queues a download for each checked file and skips folders. selectedList is built before the
     * loop, so when finishOperation clears the checks after the first start, the later items still
     * go. onCompleteCallback fires once for each download started, and files already downloading
     * only show a toast.
     */
    fun downloadSelected(){
        var selectedList= mutableListOf<HouseFileBean>()
        fileList.forEach {
            if(it.isCheck()){
                if(it.isFolder()!=1){
                    selectedList.add(it)
                }
            }
        }
        if (selectedList.isNotEmpty()) {
            selectedList.forEach {
                if (!DownloadManager3.isDownloading(it.getUrlAddress())) {
                    val transfer = TransferModel().apply {
                        url = it.getUrlAddress()
                        totalSize = it.getFileSize()
                        fileName = it.getFileName()
                        encryptionMethod = it.getEncryptionMethod()
                        // Inside apply, this is the TransferModel, so this sets the transfer's
                        // modular, not the fragment's field.
                        this.modular = "warehouse"
                    }
                    DownloadManager3.startDownload(transfer)
                    finishOperation()
                }else{
                    showToastRes(R.string.text_downloading)
                }
            }
        } else {
            showToast(getString(R.string.text_choose_file))
        }
    }
    /**
     * The fileList parameter is the returned page and hides the property of the same name. A
     * refresh clears the property first and re-enables load-more. A page shorter than 15 items
     * turns load-more off: a page of 15 keeps it, a page of 7 disables it. isNoData describes only
     * this page.
     */
    override fun getFileListSuccess(fileList: List<HouseFileBean>?, parentIds: String?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout?.setEnableLoadMore(true)
            smartRefreshLayout?.finishRefresh(0)
            this.fileList.clear()
        } else {
            smartRefreshLayout?.finishLoadMore(0)
        }
        if (fileList != null) {
            this.fileList.addAll(fileList)
            houseFileAdapter.notifyDataSetChanged()
            if(fileList.size < 15){
                smartRefreshLayout?.setEnableLoadMore(false)
            }
        }
        var isNoData = fileList == null || fileList.isEmpty()
        onLoaded?.invoke(isRefresh,isNoData,refreshType)
    }

    /**
     * Stops the indicator that matches the kind of request that failed, and leaves the list
     * unchanged.
     */
    override fun getFileListError(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout?.finishRefresh(0)
        } else {
            smartRefreshLayout?.finishLoadMore(0)
        }
    }
    /**
     * 1 means the first page. Any other value gives 1 + itemCount / 15: with 20 items this is 2,
     * but the short page that left 20 items has already turned load-more off.
     */
    private fun getPageCount(type: Int): Int {
        // type 为 1 时取第一页,否则按已加载数量计算下一页
        var isRefresh = type == 1
        return if (isRefresh) startPage else startPage + (houseFileAdapter.itemCount  / 15)
    }
    /**
     * Inside a real subfolder, searchType is forced to 0 before the request. A null parentId is
     * sent as "0".
     */
    fun loadPage(pageCount: Int, needAumation: Boolean) {
        if(parentId!=null&&"0"!=parentId){
            searchType=0
        }
        (presenter as HouseFilePresenter).loadFileList(15, pageCount, parentId ?: "0", searchType, needAumation)
    }


    /**
     * filter builds a separate list before the inner forEach, so removing from fileList does not
     * change the list being iterated. Every entry with a matching id is removed.
     */
    override fun deleteFileSuccess(fileIdList: List<String>) {
        //刷新显示
        showToastRes(R.string.text_delete_success)
        fileIdList.forEach { id->
            fileList.filter { it.getId() == id }.forEach { fileList.remove(it) }
        }
        houseFileAdapter.notifyDataSetChanged()
        finishOperation()
    }

    /**
     * Replaces the whole list with the results and sets the no-match text when there are none. For
     * operationType "empty", only the adapter's edit flag is set; the fragment's editMode and the
     * action bar stay as they were.
     */
    override fun searchSuccess(files: List<HouseFileBean>?) {
        if (files == null || files.isEmpty()) {
            rvHouseFile.setEmptyText(getString(R.string.text_no_matching_result))
        }
        fileList.clear()
        fileList.addAll(files ?: emptyList())

        if (operationType == "empty") {
            houseFileAdapter.editMode = true
        }
        houseFileAdapter.notifyDataSetChanged()
    }

    /**
     * Set by the rename click and read by fileRenameSuccess, which indexes fileList with it.
     * finishOperation resets it to -1, after the rename has been applied.
     */
    private var selectedIndex=-1
    override fun fileRenameSuccess(fileName: String?) {
        showToastRes(R.string.text_file_rename_success)
        fileList[selectedIndex].setFileName(fileName)
        houseFileAdapter.notifyItemChanged(selectedIndex,"")
        finishOperation()

    }

    override fun verifyFileSizeSuccess() {

    }

    override fun verifyFileSizeFailure(message: String?, code: Int?) {

    }

    /**
     * Leaves edit mode and clears the checks, notifies the host, then clears selectedIndex. This
     * order lets a completion handler see the selection already cleared.
     */
    fun finishOperation() {
        exitEditMode()
        onCompleteCallback?.invoke()
        selectedIndex = -1
    }

    /**
     * Posts to the UI thread and hands the type list to the host's filter setup. Only
     * StoreHouseActivity and WareHouseActivity hosts react.
     */
    override fun getFileTypeListSuccess(fileList: List<FilterModel>?) {
        activity?.let { activity ->
            activity.runOnUiThread {
                // 更新文件类型筛选
                if (activity is StoreHouseActivity) {
                    activity.loadFilterList(fileList?.toMutableList())
                }

                if (activity is WareHouseActivity) {
                    activity.applyFilters(fileList?.toMutableList())
                }
            }
        }
    }
    /**
     * Type 0 returns to the plain top-level listing with searchType -1 and reloads page 1. Any
     * other type filters from the top level: setRefreshType(3) sets searchType to 3 and parentId
     * to null, then requests page 1 with parentId "0" and the flag true.
     */
    fun setRefreshType(type: Int) {
        refreshType=type
        searchType=if(refreshType==0) -1 else refreshType
        parentId=if(refreshType!=0) null else "0"
        if(type==0){
            reloadFirstPageOf()
        }else{
            smartRefreshLayout?.setEnableRefresh(true)
            loadPage(getPageCount(1),true)
        }
    }
    /**
     * Both branches rebind the whole adapter. Leaving edit mode unchecks every item and recomputes
     * the buttons, which finds nothing selected and disables them all, then hides the bar.
     */
    fun setEditMode(isEdit:Boolean){
        this@FileFunctionFragment.editMode=isEdit
        houseFileAdapter.editMode = editMode
        houseFileAdapter.notifyDataSetChanged()
        if (isEdit) {
            layoutViewEdit.visibility = View.VISIBLE
        } else {
            fileList.forEach { it.setCheck(false) }
            selectedCount = 0
            updateActionButtons()
            layoutViewEdit.visibility = View.GONE
        }
    }
    fun exitEditMode(){
        editMode=false
        setEditMode(false)
        fileList.forEach { it.setCheck(false) }
        selectedCount = 0
    }
    /**
     * -9988 shows the server-error empty state and keeps pull-to-refresh on. -9987, -9986 and
     * -9985 turn load-more off. Every code shows msg as a toast.
     */
    override fun showErrorInfo(msg: String, code: Int) {
        when (code) {
            -9988 -> {
                rvHouseFile.getEmptyTextSub()?.visibility = View.GONE
                rvHouseFile.getEmptyIcon()?.visibility = View.VISIBLE
                smartRefreshLayout?.setEnableRefresh(true)
                rvHouseFile.setEmptyIcon(R.mipmap.icon_serve_error)
                rvHouseFile.setEmptyText(getString(R.string.serve_error))
                houseFileAdapter.notifyDataSetChanged()
                showToast(msg)
            }
            -9987, -9986, -9985 -> {
                smartRefreshLayout?.setEnableLoadMore(false)
                showToast(msg)
            }
            else -> {
                showToast(msg)
            }
        }
    }

    override fun showErrorDialog(msg: String?) {}
    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * Stores operationType and turns off both pull gestures, so a refresh or load-more cannot
     * overwrite the results that searchSuccess will show.
     */
    fun searchFiles(parentId: String, searchName: String,operationType:String?) {
        this@FileFunctionFragment.operationType=operationType
        smartRefreshLayout?.setEnableRefresh(false)
        smartRefreshLayout?.setEnableLoadMore(false)
        (presenter as HouseFilePresenter).searchFiles(parentId, searchName)
    }

}
