/*
 * Shows a level of house files and folders in a three-column grid and drives paging, folder
 * navigation, single-file selection and search through HouseFilePresenter. Each request goes
 * through loadFileList with a page size of 15. The presenter answers through getFileListSuccess or
 * getFileListError, which end the refresh or load-more animation and feed the adapter. The fields
 * parentId, listPosition and selectedIndex are shared by click handling, paging and resetToLevel,
 * and a folder click changes parentId before the next request is sent. Hosts learn of selection
 * through selectionCallback and checkedCallback, and of paging results through fileListCallback.
 */
package com.ralsaren.cn.ui.housefile.fragment

import com.ralsaren.cn.ui.housefile.view.HouseFileView
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.FilterModel
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.empty.EmptyByStoreActivity
import com.ralsaren.cn.ui.home.StoreHouseActivity
import com.ralsaren.cn.ui.housefile.UploadFileActivity
import com.ralsaren.cn.ui.housefile.adapter.HouseSaleFileAdapter
import com.ralsaren.cn.ui.housefile.presenter.HouseFilePresenter
import com.ralsaren.cn.ui.housefile.view.IHouseFileView
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.RecycleViewDivider
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_house_file.*

class HouseFileFragment : AppBaseFragment<HouseFileView, HouseFilePresenter>(), IHouseFileView {
    // 声明一个回调函数
    var checkedCallback: ((Boolean) -> Unit)? = null

    private var page: Int = 0
    // Folder most recently opened by a click; each successful non-root load copies the adapter's
    // full list into it.
    private var parentFolder: HouseFileBean? = null
    private var searchMode = false
    // Assigned in initView; initData and calculatePage read it, so they must not run before
    // initView.
    lateinit var houseFileAdapter: HouseSaleFileAdapter
    override fun createPresenter(): HouseFilePresenter? {
        return HouseFilePresenter()
    }

    // Called after every successful list load, including a null response, with whether it was a
    // refresh and whether the response was null or empty.
    var fileListCallback: ((isRefresh: Boolean, isEnd: Boolean, page: Int) -> Unit)? = null
    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        // Missing arguments mean the root level "0" and normal mode; "search" set to true stops
        // onResume from reloading over search results.
        parentId = arguments?.getString("id") ?: "0"
        searchMode = arguments?.getBoolean("search") ?: false
        operationType = arguments?.getString("operation_type")
        houseFileAdapter = HouseSaleFileAdapter()
        val layoutManager = GridLayoutManager(activity, 3)

        // The 15dp value is converted to pixels for the current screen density before it is handed
        // to the divider.
        val itemDecoration = RecycleViewDivider(
            2,
            0,
            DensityUtils.dipToPx(activity, 15f),
            0,
            0
        )
        recycleHouseFile.addRecyclerItemDecoration(itemDecoration)
        recycleHouseFile.layoutManager = layoutManager
        recycleHouseFile.adapter = houseFileAdapter
    }

    var parentId: String? = "0"
    // -1 at the root after a reset, 0 inside any folder, otherwise the level index given to
    // resetToLevel; every load passes it to the presenter.
    private var listPosition = -1

    override fun onResume() {
        super.onResume()
        // Reloads page 1 of the current level each time the fragment resumes, for example after
        // returning from UploadFileActivity; in search mode the results from searchSuccess are
        // left in place.
        if (!searchMode) {
            (presenter as HouseFilePresenter).loadFileList(15, calculatePage(1), parentId ?: "0", listPosition, true)
        }
    }

    // Clears the selection and reloads page 1 for a level of the path. Index 0 returns to root
    // with listPosition -1. Any other index sets parentId to null, so requestFiles sends "0" with
    // listPosition equal to that index and does not reset it to 0. It also re-enables the
    // pull-to-refresh that the refresh listener turns off.
    fun resetToLevel(targetIndex: Int) {
        selectedIndex = -1
        listPosition = if (targetIndex == 0) -1 else targetIndex
        parentId = if (targetIndex == 0) "0" else null
        (smartRefreshLayout as? CustomSmartRefreshLayout)?.setEnableRefresh(true)
        requestFiles(calculatePage(1), true)
    }



    override fun initData() {
        smartRefreshLayout.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            // Asks for the page after the items already shown, e.g. 30 items give page 3.
            requestFiles(calculatePage(-1), false)
        })
        smartRefreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            val customSmartRefreshLayout = smartRefreshLayout as CustomSmartRefreshLayout
            // Pull-to-refresh disables itself once triggered; resetToLevel is where it is enabled
            // again.
            customSmartRefreshLayout.setEnableRefresh(false)
            requestFiles(calculatePage(1), false)
        })
        houseFileAdapter.itemClickListener = { item, position ->
            if (item.isFolder == 1) {
                // A file selected on the current level is unchecked before leaving it; the bounds
                // check guards an index left over from a list that has since shrunk.
                if (selectedIndex != -1) {
                    if (selectedIndex < houseFileAdapter.dataArrayList.size) {
                        houseFileAdapter.dataArrayList[selectedIndex].setCheck(false)
                        houseFileAdapter.notifyItemChanged(selectedIndex, "")
                    }
                    selectedIndex = -1
                    selectionCallback?.invoke(false)
                }
                // Entering a folder pushes it onto folderPath and loads its first page with
                // listPosition 0.
                listPosition = 0
                parentFolder = item
                folderPath.add(item)

                parentId = item.id ?: "0"
                (presenter as HouseFilePresenter).loadFileList(15, calculatePage(1), parentId ?: "0", listPosition, true)

            } else {
                // Tapping a file that is already checked leaves it checked; a new tap moves the
                // single selection from the old position to this one.
                if(!item.isCheck) {
                    if (selectedIndex != -1 && selectedIndex != position && selectedIndex < houseFileAdapter.dataArrayList.size) {
                        houseFileAdapter.dataArrayList[selectedIndex].setCheck(false)
                        houseFileAdapter.notifyItemChanged(selectedIndex, "")
                    }
                    item.setCheck(true)
                    selectedIndex = position
                    // The payload asks RecyclerView for a partial rebind of just this item.
                    houseFileAdapter.notifyItemChanged(position, "")
                    selectionCallback?.invoke(true)

                    if(searchMode) {
                        checkedCallback?.invoke(true)
                    }
                }

            }

        }

        recycleHouseFile.getEmptyBtn()?.setOnClickListener {
            // In "empty" mode the empty-state button opens UploadFileActivity for the current
            // parentId with request code 1002; in any other mode it opens StoreHouseActivity.
            if (operationType == "empty") {
                val params = arrayOf<Pair<String, Any?>>("id" to parentId)
                if (params.isNotEmpty()) {
                    val intent = Intent(context, UploadFileActivity::class.java)
                    putAllToIntent(intent, params)
                    startActivityForResult(intent, 1002)
                } else {
                    startActivityForResult(Intent(context, UploadFileActivity::class.java), 1002)
                }
            } else {
                UIHelper.startActivity(getActivity(), StoreHouseActivity::class.java)
            }
        }


        // Runs when the list checks its empty state: full width with no margins when there are no
        // items, 12dp side margins otherwise.
        recycleHouseFile.checkIfEmtyListener = {
            var layoutParams = SmartRefreshLayout.LayoutParams(-1, -1)
            if (houseFileAdapter.itemCount == 0) {
                layoutParams.setMargins(0, 0, 0, 0)
            } else {
                val margin = DensityUtils.dipToPx(getActivity(), 12f)
                layoutParams.setMargins(margin, 0, margin, 0)
            }
            recycleHouseFile.setLayoutParams(layoutParams)

            if (operationType == "empty") {
                recycleHouseFile.setEmptyBtnTextRes(R.string.text_upload_file)
                // 8 is View.GONE, so in "empty" mode the button's text is set but the button stays
                // hidden here.
                recycleHouseFile.setEmptyBtnVisibility(8)
            } else {
                recycleHouseFile.setEmptyBtnTextRes(R.string.text_go_house)
                recycleHouseFile.setEmptyBtnVisibility( View.VISIBLE)
            }
        }
    }

    var displayedFiles = mutableListOf<HouseFileBean>()
    val folderPath = mutableListOf<HouseFileBean>()
    override fun deleteFileSuccess(fileListId: List<String>) {
    }

    override fun fileRenameSuccess(fileName: String?) {
    }

    override fun getFileListSuccess(
        fileList: List<HouseFileBean>?,
        parentId: String?,
        isRefresh: Boolean
    ) {
         if (isRefresh) {
             // A refresh re-enables load more; a short page below can turn it off again.
             smartRefreshLayout.setEnableLoadMore(true)
             smartRefreshLayout.finishRefresh(0)
         } else {
             smartRefreshLayout.finishLoadMore( 0)
         }

        if (fileList != null) {
            // Inside a folder each response is added to the adapter, replacing it on refresh, and
            // the open folder keeps all pages loaded. Only the root level accumulates pages into
            // displayedFiles.
            if (parentId != null && parentId != "0") {
                houseFileAdapter.setData(fileList, isRefresh)
                parentFolder?.setList(ArrayList(houseFileAdapter.dataArrayList))
            } else {
                if (isRefresh) {
                    displayedFiles.clear()
                }
                displayedFiles.addAll(fileList)
                houseFileAdapter.setData(fileList, isRefresh)
            }
            // 检查是否已加载全部数据
            if (fileList.size < 15) {
                // A page of 14 items ends paging, while a full page of 15 keeps it on, so a total
                // that is an exact multiple of 15 needs one more, empty, page before paging stops.
                smartRefreshLayout.setEnableLoadMore(false)
            }

            // 根据当前文件夹和操作类型设置空态按钮的可见性
            if (parentId == "0" && operationType != "empty") {
                // The empty-state button shows only at the root outside "empty" mode; inside
                // folders the empty text switches to the no-file message.
                recycleHouseFile.getEmptyBtn()?.visibility = View.VISIBLE
            } else {
                recycleHouseFile.getEmptyBtn()?.visibility = View.GONE
                recycleHouseFile.getEmptyText()?.setText(getString(R.string.text_catalog_no_file))
                recycleHouseFile.getEmptyTextSub()?.visibility = View.GONE
            }
        }
        // isEnd is true when the response was null or empty.
        fileListCallback?.invoke(isRefresh, fileList == null || fileList.isEmpty(), page)
    }

    override fun getFileListError(isRefresh: Boolean){
        // On failure only the animation is stopped; the adapter keeps the data it already had.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    private fun calculatePage(actionType: Int): Int {
        // 1 always gives page 1; any other value gives 1 + itemCount / 15 with integer division,
        // so 20 items give page 2 and 30 items give page 3.
        return if (actionType == 1) 1 else 1 + houseFileAdapter.itemCount / 15
    }

    private fun requestFiles(page: Int, enableMorePage: Boolean) {
        // Folder levels always send listPosition 0; at the root, or after resetToLevel set
        // parentId to null, the stored listPosition is sent unchanged.
        if (parentId != null && "0" != parentId) {
            listPosition = 0
        }
        (presenter as HouseFilePresenter).loadFileList(15, page, parentId ?: "0", listPosition, enableMorePage)
    }

    override fun verifyFileSizeSuccess() {
    }

    override fun verifyFileSizeFailure(str: String?, code: Int?) {
    }

    override fun getFileTypeListSuccess(fileList: List<FilterModel>?) {
        // Posts the filter list to the host activity's UI thread; if the fragment has no activity,
        // nothing is done.
        activity?.let { it.runOnUiThread(FileTypeDisplayTask(it, fileList)) }
    }


    override fun searchSuccess(fileList: List<HouseFileBean>?) {
        // A null or empty result shows the no-match text; the list is replaced by the results
        // either way.
        if (fileList == null || fileList.isEmpty()) {
            recycleHouseFile.getEmptyText()?.visibility = View.VISIBLE
            recycleHouseFile.setEmptyText(getString(R.string.text_no_matching_result))
        }

        displayedFiles.clear()
        displayedFiles.addAll(fileList ?: emptyList())
        houseFileAdapter.setData(displayedFiles, true)

    }

    // 选择事件的回调
    var selectionCallback: ((hasSelection: Boolean) -> Unit)? = null
    private var operationType: String? = null
    // Adapter position of the one checked file, or -1 when no file is checked.
    var selectedIndex = -1

    fun searchFiles(parentId: String, searchName: String) {
        (smartRefreshLayout as? CustomSmartRefreshLayout)?.setEnableRefresh(false)
        (smartRefreshLayout as? CustomSmartRefreshLayout)?.setEnableLoadMore(false)
        (presenter as HouseFilePresenter).searchFiles(parentId, searchName)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun showErrorInfo(str: String?, code: Int) {
        showToast(str)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun showErrorDialog(str: String?) {

    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    companion object {
    }

    private class FileTypeDisplayTask(
        private val activity: FragmentActivity,
        private val list: List<FilterModel>?
    ) : Runnable {
        /**
         * Only an EmptyByStoreActivity host receives the list; any other host is ignored.
         */
        override fun run() {
            (activity as? EmptyByStoreActivity)?.setFilterList(list)
        }
    }

}
