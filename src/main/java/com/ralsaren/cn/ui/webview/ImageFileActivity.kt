/*
 * Shows a three-column grid of files loaded 15 per page through HouseFilePresenter, lets the user
 * tick exactly one, and returns that file's urlAddress to the caller. initView builds the list and
 * requests page 1. Pull-to-refresh and load-more request pages through calculatePageIndex. The
 * presenter reports back through getFileListSuccess or getFileListError, passing along the
 * isRefresh flag, so the spinner that gets stopped matches the request that was made.
 * selectedIndex is shared by the item-click handler, the success callback and the confirm button,
 * and always points into the adapter's current data.
 */
package com.ralsaren.cn.ui.webview

import android.support.v7.widget.GridLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FilterModel
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.extend.setResultCodeWithParams
import com.ralsaren.cn.ui.home.adapter.HouseFileAdapter
import com.ralsaren.cn.ui.housefile.presenter.HouseFilePresenter
import com.ralsaren.cn.ui.housefile.view.IHouseFileView
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_image_file_list.*

class ImageFileActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IHouseFileView {

    private lateinit var houseFileAdapter: HouseFileAdapter
    // Position in houseFileAdapter.data of the ticked item; set back to 0 whenever a refreshed
    // page with items arrives.
    private var selectedIndex = 0
    // Passed unchanged to every load request; nothing in this class changes it.
    private var parentId = "0"

    override fun createPresenter(): BasePresenter<*> {
        // requestFileList casts presenter to HouseFilePresenter, so this must keep returning that
        // type.
        return initPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_image_file_list)
        houseFileAdapter = HouseFileAdapter()
        var gridLayoutManager = GridLayoutManager(this, 3)
        recycleImageFile.layoutManager = gridLayoutManager
        var recycleViewDivider = RecycleViewDivider(2,0,DensityUtils.dipToPx(this, 15f),0,0)
        recycleImageFile.addRecyclerItemDecoration(recycleViewDivider)
        recycleImageFile.adapter = houseFileAdapter
        requestFileList(calculatePageIndex(1), true)
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        customTitleBar.rightTitleView.setOnClickListener {
            if (ClickThrottle.isFrequentClick()){
                return@setOnClickListener
            }
            // Without this check, indexing data[selectedIndex] would throw when the list is empty.
            if (houseFileAdapter.data.size <= 0){
                return@setOnClickListener
            }
            // The caller receives the chosen file's address under the key "image".
            setResultCodeWithParams(RESULT_OK, "image" to houseFileAdapter.data[selectedIndex].urlAddress)
            finish()
        }

        customTitleBar.leftIconView.setOnClickListener {
            finish()
        }

        smartRefreshLayout.setOnLoadMoreListener {
            requestFileList(calculatePageIndex(-1), false)
        }
        smartRefreshLayout.setOnRefreshListener {
            smartRefreshLayout.setEnableRefresh(true)
            requestFileList(calculatePageIndex(1), false)
        }

        houseFileAdapter.onItemClick = {
            if (selectedIndex != it) {
                houseFileAdapter.data[selectedIndex].setCheck(false)
            }
            houseFileAdapter.data[it].setCheck(true)
            selectedIndex = it
            houseFileAdapter.notifyDataSetChanged()
        }
    }

    override fun getFileListSuccess(fileList: List<HouseFileBean>?, parentId: String?, isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh turns load-more back on, since an earlier short page may have switched it
            // off.
            smartRefreshLayout.setEnableLoadMore(true)
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        fileList?.let {
            // On a refresh with items, the first file is ticked by default, so the confirm button
            // always has something to return.
            if (isRefresh && it.isNotEmpty()) {
                it[0].setCheck(true)
                selectedIndex = 0
            }
            houseFileAdapter.setData(it, isRefresh)
            // A page shorter than the page size means there is nothing further to load; for
            // example, 12 items disables load-more.
            if (it.size < 15) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    // The page size of 15 must match the 15 used in calculatePageIndex and in the short-page check
    // in getFileListSuccess.
    private fun requestFileList(page: Int, isRefresh: Boolean) {
        (presenter as HouseFilePresenter).loadFileList(15, page, parentId, 1, isRefresh)
    }

    override fun getFileListError(isRefresh: Boolean) {
        // On failure only the matching spinner is stopped; the list and the selection stay as they
        // were.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    // Page 1 for a fresh load, otherwise the page following the items already shown
    private fun calculatePageIndex(page: Int): Int {
        var pageIndex = 1
        pageIndex = if (page == 1) {
            pageIndex
        } else {
            // With 30 items loaded, 30 / 15 + 1 gives page 3. With 20 items, integer division
            // gives 1, so page 2 is requested again.
            houseFileAdapter.itemCount / 15 +1
        }
        return pageIndex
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

    protected fun initPresenter(): HouseFilePresenter {
        return HouseFilePresenter()
    }

    // The remaining IHouseFileView callbacks are not used by this screen and do nothing.
    override fun fileRenameSuccess(fileName: String?) {
    }

    override fun getFileTypeListSuccess(fileList: List<FilterModel>?) {
    }

    override fun searchSuccess(fileList: List<HouseFileBean>?) {
    }


    override fun showErrorDialog(msg: String?) {
    }

    override fun verifyFileSizeSuccess() {

    }

    override fun deleteFileSuccess(fileListId: List<String>) {

    }

    override fun verifyFileSizeFailure(message: String?, code: Int?) {

    }

    companion object
}
