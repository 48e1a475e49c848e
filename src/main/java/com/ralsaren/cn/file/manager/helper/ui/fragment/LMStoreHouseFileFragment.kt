/*
 * Shows one level of a storage space's files in a three-column grid and lets the user open files,
 * step into folders and pick one folder for a host FileSelectorActivity. Arguments read in
 * initView fix the starting folder, the space and which presenter call loads the data. Every load
 * goes through loadFileList, and the presenter answers through the IHouseFileView callbacks
 * (getFileListSuccess, getFileListError, searchSuccess), which stop the refresh indicators and
 * fill the adapter. Paging uses a fixed page size of 15, shared by computePage, loadFileList and
 * the end-of-data check. Opening a folder changes parentId and pushes the folder onto folderStack
 * before its first page is requested.
 */
package com.ralsaren.cn.file.manager.helper.ui.fragment

import com.ralsaren.cn.file.manager.helper.view.LMHouseFileView
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.FilterModel
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.file.manager.helper.adapter.StoreHouseFileAdapter
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity
import com.ralsaren.cn.ui.home.StoreHouseActivity
import com.ralsaren.cn.ui.housefile.UploadFileActivity
import com.ralsaren.cn.ui.housefile.presenter.HouseFilePresenter
import com.ralsaren.cn.ui.housefile.view.IHouseFileView
import com.ralsaren.cn.ui.ijkplayer.IjkVideoPlayerActivity
import com.ralsaren.cn.ui.photo.PhotoViewActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.RecycleViewDivider
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 *  Description:   文件管理，数字空间页面
 */
class LMStoreHouseFileFragment : AppBaseFragment<LMHouseFileView, HouseFilePresenter>(), IHouseFileView {

    /**
     * Created in initView, so it must exist before initListeners attaches the click and check
     * callbacks to it.
     */
    lateinit var houseFileAdapter: StoreHouseFileAdapter

    /**
     * 当前选中的文件夹
     */
    private var currentFolder: HouseFileBean? = null

    /**
     * 操作类型
     */
    private var operationType: String? = null

    /**
     * 空间ID
     */
    private var spaceId: String? = null

    /**
     * 起始父文件目录ID
     */
    private var rootId: String? = null

    /**
     * Id of the folder whose contents are shown and the parent id sent with every load; "0" when
     * no id argument is given.
     */
    var parentId: String? = "0"
    private var position = -1
    /**
     * Root-level items collected across pages, or the latest search results after searchSuccess
     * replaces them.
     */
    val fileList = mutableListOf<HouseFileBean>()

    /**
     * 记录文件目录逻辑的栈
     */
    val folderStack = mutableListOf<HouseFileBean>()

    /**
     * 目录层级选择时，保存文件夹单选选择的position
     */
    var selectedPosition = -1
    /**
     * Null only when there are no arguments, and loadFileList treats null like true.
     */
    private var shareLook: Boolean? = false

    override fun createPresenter(): HouseFilePresenter? {
        return newPresenter()
    }

    override fun initView() {

        // rootId keeps this starting id, so getFileListSuccess can tell root-level results from a
        // subfolder's results.
        parentId = arguments?.getString("id") ?: "0"
        rootId = parentId
        operationType = arguments?.getString("operation_type")
        spaceId = arguments?.getString("spaceId")
        shareLook = arguments?.getBoolean("share_look")

        houseFileAdapter = StoreHouseFileAdapter(shareLook)

        requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).setPadding(0,0,0,0)

        val layoutManager = GridLayoutManager(activity, 3)
        val itemDecoration = RecycleViewDivider(2, 0, DensityUtils.dipToPx(activity, 15f), 0, 0)
        // Adds the spacing decoration only when none is present, so setting up the view again does
        // not stack the same spacing twice.
        if (requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).getRecycler().itemDecorationCount <= 0)
            requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).addRecyclerItemDecoration(itemDecoration)
        requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).layoutManager = layoutManager
        requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).adapter = houseFileAdapter
        //加载文件列表
        loadFileList(computePage(1), false)
    }

    protected fun newPresenter(): HouseFilePresenter? {
        return HouseFilePresenter()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    override fun initListeners() {

        // Load more stays off until a refresh succeeds, and a page with fewer than 15 items turns
        // it off again.
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)

        //加载更多时调用，回调方法
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            // Requests the page after the items already shown, for example page 3 when 30 items
            // are loaded.
            loadFileList(computePage(-1), false)
        }

        //下拉刷新时调用，回调方法
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(true)
            loadFileList(computePage(1), false)
        }


        // Only folders can be checked, and at most one at a time. Checking folder 5 while folder 2
        // is checked unchecks item 2 and removes it from the host selector, then checks item 5,
        // adds it and sets selectedPosition to 5. Tapping the checked folder again unchecks it and
        // resets selectedPosition to -1.
        houseFileAdapter.checkListener = { bean, position ->
            if (bean.isFolder == 1) {
                if (selectedPosition != -1 && selectedPosition != position) {
                    houseFileAdapter.dataArrayList[selectedPosition].isCheck = false
                    houseFileAdapter.notifyItemChanged(selectedPosition, "")
                    val activity = activity
                    if (activity is FileSelectorActivity) {
                        activity.removeHouseFile(houseFileAdapter.dataArrayList[selectedPosition])
                        activity.refreshSelectionTitle()
                    }
                }
                bean.isCheck = !bean.isCheck

                if (bean.isCheck) {
                    selectedPosition = position
                    houseFileAdapter.notifyItemChanged(position, "")
                    val activity = activity
                    if (activity is FileSelectorActivity) {
                        activity.addHouseFile(bean)
                        activity.refreshSelectionTitle()
                    }
                } else {
                    selectedPosition = -1
                    houseFileAdapter.notifyItemChanged(position, "")
                    val activity = activity
                    if (activity is FileSelectorActivity) {
                        activity.removeHouseFile(houseFileAdapter.dataArrayList[position])
                        activity.refreshSelectionTitle()
                    }
                }
            }
        }


        // Tapping a folder navigates into it. Tapping a file opens a viewer chosen by fileType.
        houseFileAdapter.itemClickListener = onItemClick@{ bean, position ->
            if (bean.isFolder == 1) {
                // Clears any folder selection first, because the positions in selectedPosition
                // refer to the list that the new folder's contents are about to replace.
                if (selectedPosition != -1) {
                    houseFileAdapter.dataArrayList[selectedPosition].isCheck = false
                    houseFileAdapter.notifyItemChanged(selectedPosition, "")
                    selectedPosition = -1
                }
                currentFolder = bean
                folderStack.add(bean)
                // The new parentId is used by this load and by every later page and refresh until
                // another folder is opened.
                parentId = bean.id ?: "0"
                loadFileList(computePage(1), true)

            } else {

                // Stops before opening any viewer if the file's address is not a valid URL, and
                // shows an error toast instead.
                if (!AppUtils.isValidUrl(bean.urlAddress)) {
                    showToastRes(R.string.text_file_error)
                    return@onItemClick
                }
                when (bean.fileType) {
                    1 -> { //图片类型
                        startActivity<PhotoViewActivity>(
                                "name" to bean.fileName,
                                "url" to bean.urlAddress
                        )

                    }
                    2 -> {
                        startActivity<IjkVideoPlayerActivity>(
                                "name" to bean.fileName,
                                "url" to bean.urlAddress)

                    }
                    else -> {
                        // Any fileType other than 1 (image) or 2 (video) goes to the generic
                        // opener. After this, operationType is "search", so the empty-view button
                        // no longer starts an upload.
                        FileOpener.openFile(activity!!, bean)
                        operationType = "search"

                    }
                }

            }

        }

        val emptyBtn = requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).getEmptyBtn()
        if (emptyBtn != null)
            emptyBtn.setOnClickListener {
                // With operation type "empty", the button starts an upload into the current folder
                // with request code 1002. Otherwise it opens StoreHouseActivity.
                if (operationType == "empty") {
                    startActivityForResult<UploadFileActivity>(1002,
                            "id" to parentId)
                } else {
                    UIHelper.startActivity(activity, StoreHouseActivity::class.java)
                }
            }

        // Runs when the list's emptiness is checked. The list fills the width with no margin while
        // it is empty, and gets 12dp side margins once it has items.
        requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).checkIfEmtyListener = {
            val layoutParams = SmartRefreshLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            if (houseFileAdapter.itemCount == 0) {
                layoutParams.setMargins(0, 0, 0, 0)
            } else {
                val dp = DensityUtils.dipToPx(activity, 12f)
                layoutParams.setMargins(dp ,0, dp, 0)
            }
            requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).layoutParams = layoutParams
        }

    }

    /**
     * Stops whichever indicator matches isRefresh. A successful refresh also turns load more back
     * on. A null list only stops the indicator and leaves the data unchanged.
     */
    override fun getFileListSuccess(fileList: List<HouseFileBean>?, parentId: String?, isRefresh: Boolean) {
        //停止刷新
        if (isRefresh)
            with(requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout)) {
                setEnableLoadMore(true)
                finishRefresh(0)
            }
        else
            requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0)

        fileList?.let {

            // Only results for the starting folder are kept in fileList, and a refresh clears them
            // first.
            if (parentId == rootId) {
                if (isRefresh) this.fileList.clear()
                this.fileList.addAll(fileList)
            }
            // Inside a folder the folder's list is also set; at every level a refresh replaces the
            // adapter items and load more appends to them, and the folder keeps all pages loaded.
            if (parentId != null && parentId != "0") {
                //如果是文件夹还需要设置list
                houseFileAdapter.setData(fileList, isRefresh)
                // Copies all items now shown in the adapter into the open folder, so its list
                // holds every page loaded so far.
                currentFolder?.list = ArrayList(houseFileAdapter.dataArrayList)
            } else {
                houseFileAdapter.setData(fileList, isRefresh)
            }

            // A short page means there is no more data, so load more is turned off.
            if (fileList.size < 15)
                requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
            requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).getEmptyText()?.text = getString(R.string.text_catalog_no_file)
            requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).getEmptyTextSub()?.visibility = View.GONE

        }
    }

    /**
     * A failed load only stops the indicator. The items already shown stay as they are.
     */
    override fun getFileListError(isRefresh: Boolean) {
        //停止刷新
        if (isRefresh)
            requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
        else
            requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0)
    }

    /**
     * Page 1 is used for refreshes and first loads. Any other argument gives the next page from
     * the item count, using whole-number division: 15 items gives 2 and 20 items also gives 2.
     */
    private fun computePage(pageIndex: Int): Int {
        return when (pageIndex) {
            1 -> 1
            else -> 1 + (houseFileAdapter.itemCount) / 15
        }
    }

    /**
     * 加载数据
     */
    fun loadFileList(pageIndex: Int, isRefresh: Boolean) {

        // Only an explicit false uses loadLivingRoomFiles, which falls back to "0" when there is
        // no parentId. True or null uses loadFolderInfo, which falls back to an empty string. Both
        // calls ask for 15 items per page.
        if (shareLook == false) {
            (presenter as HouseFilePresenter).loadLivingRoomFiles(15, pageIndex, parentId
                    ?: "0", isRefresh, spaceId)
        } else {
            (presenter as HouseFilePresenter).loadFolderInfo(15, pageIndex, parentId
                    ?: "", spaceId)
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun showErrorDialog(msg: String?) {
        val dialog = CommonDialog()
        // The dialog has only a confirm action, and confirming closes the host activity.
        dialog.show(getActivity(), "", msg, "", getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
            override fun onNegativeClick() {
            }

            override fun onPositiveClick() {
                activity?.finish()
            }
        })
    }

    //搜索回调
    override fun searchSuccess(fileList: List<HouseFileBean>?) {
        // An empty or null result shows the "no matching result" text in the empty view.
        if (fileList == null || fileList.isEmpty()) {
            requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).getEmptyText()?.visibility = View.VISIBLE
            requireView().findViewById<IEmptyRecyclerView>(R.id.recycleLMHouseFile).setEmptyText(getString(R.string.text_no_matching_result))
        }
        // Search results replace both fileList and the adapter contents, whatever page or folder
        // was shown before.
        this.fileList.clear()
        this.fileList.addAll(fileList ?: listOf())
        houseFileAdapter.setData(this.fileList, true)

    }

    override fun deleteFileSuccess(fileListId: List<String>) {
    }

    override fun fileRenameSuccess(fileName: String?) {
    }

    override fun getFileTypeListSuccess(fileList: List<FilterModel>?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun verifyFileSizeFailure(message: String?, code: Int?) {

    }

    override fun verifyFileSizeSuccess() {

    }

    companion object {

    }

}
