/*
 * Shows a three-level browser over proof certificates: a paged certificate list, the branches of
 * one certificate, and the files of one branch, all drawn by one RecyclerView adapter whose data
 * is replaced at each level. A click pushes the clicked bean onto fileStackList and asks the
 * presenter for the next level. The presenter callbacks set fileListIndex, cache the fetched
 * children on the pushed bean's list and show them, so navigateBack can pop the stack and redraw
 * from those caches without a new request. Only the certificate level has pull-to-refresh and
 * paging. At most one row is checked at a time, and checking a row shows the download button,
 * which turns that row into Progress entries.
 */
package com.ralsaren.cn.ui.copyright.fragment

import com.base.library.main.mvp.view.BaseView
import android.view.View
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.bean.ProveSuccessBean
import com.ralsaren.cn.ui.copyright.presenter.CopyrightSuccessPresenter
import com.ralsaren.cn.ui.copyright.adapter.CertificateOfDepositAdapter
import com.ralsaren.cn.ui.copyright.view.CopyrightCertificateView
import com.ralsaren.cn.ui.copyright.view.ICopyrightSuccessView
import com.ralsaren.cn.widget.RecycleDivider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lzy.okgo.model.Progress
import kotlinx.android.synthetic.main.fragment_copyright_certificate.*

/**
 * 类描述：证书页面
 */
class CopyrightCertificateFragment : AppBaseFragment<CopyrightCertificateView, CopyrightSuccessPresenter>(), ICopyrightSuccessView {
    // Created in initViews, so listeners and calcPageNumber's non-reload path need initViews to
    // have run first.
    private lateinit var depositAdapter: CertificateOfDepositAdapter
    // The bean whose children the next branch or file callback caches into its list field; it is
    // also the top of fileStackList.
    private var selectedItem: ProveSuccessBean? = null
    // Id of the certificate opened at level 1, reused when loading files of a branch at level 2.
    private var provingId: String? = null
    // Read from the "operation_type" argument; "search" skips the automatic first page load.
    private var operationType: String? = null
    // Every certificate page loaded so far, kept so navigateBack can restore level 1 without
    // reloading.
    private val certificationList = ArrayList<ProveSuccessBean>()
    // Navigation stack of opened beans: one entry means a certificate's branches are shown, two
    // means a branch's files are shown, and empty means level 1.
    private val fileStackList: MutableList<ProveSuccessBean> = ArrayList()
    // Adapter position of the checked row, or -1 when none is checked.
    private var selectPosition = -1
    //当前列表层级：1 证书列表，2 分类列表，3 文件列表
    private var fileListIndex = 1


    companion object {}

    override fun createPresenter(): CopyrightSuccessPresenter = CopyrightSuccessPresenter()

    override fun createViewInterface(): IBaseView? = this

    override fun initData() {
        val arguments = arguments
        if (arguments != null) {
            operationType = arguments.getString("operation_type")
        }
        initViews()
    }

    private fun initViews() {
        //不可以上拉加载更多
        //可以下拉刷新
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setEnableRefresh(true)

        depositAdapter = CertificateOfDepositAdapter(activity)
        val itemDecoration = RecycleDivider(activity).apply {
            setDividerColor(R.color.color_e5)
            setDividerMargin(2)
        }
        recycleDepositFile.addItemDecoration(itemDecoration)
        recycleDepositFile.layoutManager = LinearLayoutManager(activity)
        recycleDepositFile.adapter = depositAdapter
        // A choose click only checks the row, at any level, without opening it.
        depositAdapter.chooseClickListener = { item, position ->
            setSelectedItem(position, item)
        }
        // The old check is cleared first because the click may replace the adapter data, and the
        // stale position must not point into the new list.
        depositAdapter.itemClickListener = { item, position ->
            if (selectPosition != -1) {
                //先取消前一个item选中状态
                val oldItem = depositAdapter.dataList[selectPosition] as ProveSuccessBean
                oldItem.isCheck = false
                depositAdapter.notifyItemChanged(selectPosition, "")
                selectPosition = -1
            }
            when (fileListIndex) {
                // Certificate level: remember and push the certificate, then load its branches;
                // proveBranchSuccessList moves to level 2.
                1 -> {
                    tvDownload.visibility = View.GONE
                    //第一级
                    provingId = item.id
                    selectedItem = item
                    fileStackList.add(item)
                    (presenter as CopyrightSuccessPresenter?)?.loadBranchList(provingId)
                }
                2 -> {
                    // A type 3 branch is itself a downloadable certificate, so it is checked
                    // instead of opened; any other type opens its files, and
                    // proveFilesByTypeSuccess moves to level 3.
                    if (item.type == 3) {
                        setSelectedItem(position, item)
                    } else {
                        tvDownload.visibility = View.GONE
                        //为了保存当前的状态和缓存
                        selectedItem = item
                        fileStackList.add(item)
                        (presenter as CopyrightSuccessPresenter?)?.loadProveFilesByType(provingId, item.type, calcPageNumber(1))
                    }
                }
                else -> {
                    //选中
                    setSelectedItem(position, item)
                }
            }
        }
        // In search mode the list comes from loadFilesByType instead.
        if (operationType != "search") {
            loadFirstPage()
        }
    }

    // Search entry point; the arguments are passed to the presenter unchanged.
    fun loadFilesByType(proveType: String?, lawyerId: Int?) {
        (presenter as CopyrightSuccessPresenter?)?.searchProveSuccess(proveType, lawyerId)
    }


    fun loadFirstPage() {
        (presenter as CopyrightSuccessPresenter?)?.loadSuccessList(calcPageNumber(1))
    }

    // Keeps a single check: the previous row is unchecked only when it differs from the clicked
    // one, so clicking the checked row again leaves it checked.
    private fun setSelectedItem(position: Int, bean: ProveSuccessBean?) {
        if (selectPosition != -1 && selectPosition != position) {
            //先取消前一个item选中状态
            val oldItem = depositAdapter.dataList[selectPosition] as ProveSuccessBean
            oldItem.isCheck = false
            depositAdapter.notifyItemChanged(selectPosition, "")
        }
        //当前item状态
        bean?.isCheck = true
        //显示下载按钮
        tvDownload.visibility = View.VISIBLE
        // The empty payload lets the adapter do a partial rebind of the row rather than a full
        // one.
        depositAdapter.notifyItemChanged(position, "")
        selectPosition = position
    }


    //reload 为 1 时取第一页，否则按已加载条数计算下一页
    private fun calcPageNumber(reload: Int): Int {
        var number = 1
        if (reload != 1) {
            // Example: with 40 rows shown and a page size of 20, this gives 1 + 40 / 20 = 3, the
            // next page to load.
            number += depositAdapter.itemCount / (presenter as CopyrightSuccessPresenter).getPageSize()
        }
        return number
    }


    // Steps one level up, using cached children instead of reloading.
    fun navigateBack() {
        tvDownload.visibility = View.GONE
        // Example: stack [certificate, branch] pops the branch and shows the certificate's cached
        // branch list at level 2; refresh and load more stay disabled.
        if (fileStackList.size > 1) {
            fileListIndex = 2
            selectPosition = -1
            fileStackList.removeAt(fileStackList.size - 1)
            val data = fileStackList[fileStackList.size - 1].list
            depositAdapter.setData(data, true)
        } else if (fileStackList.size == 1) {
            // Back at level 1, refresh and paging return because they apply only to the
            // certificate list.
            smartRefreshLayout.setEnableRefresh(true)
            // Load more is turned on only when the certificates loaded fill whole pages of 20, the
            // same 20 that getSuccessList uses to tell that no next page exists.
            smartRefreshLayout.setEnableLoadMore(certificationList.size >= 20 && certificationList.size % 20 == 0)
            fileListIndex = 1
            selectPosition = -1
            depositAdapter.setData(certificationList, true)
            fileStackList.clear()
        } else {
            // Already at level 1, so going back closes the host activity.
            activity?.finish()
        }
    }

    override fun initListeners() {
        //下拉刷新
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                (presenter as CopyrightSuccessPresenter).loadSuccessList(calcPageNumber(1))
            }
        })
        //上拉加载
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            // Requests the page after those already shown, as computed by calcPageNumber.
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                (presenter as CopyrightSuccessPresenter).loadSuccessList(calcPageNumber(-1))
            }
        })
        tvDownload.setOnClickListener {
            val fileList = ArrayList<Progress>()
            // Needs a checked row; the button only becomes visible through setSelectedItem, which
            // sets selectPosition.
            val selectBean = depositAdapter.dataList[selectPosition] as ProveSuccessBean
            var file: Progress? = null
            var list: List<HouseFileBean>? = null
            when (fileListIndex) {
                // A certificate yields its certificate file plus every entry of both file lists.
                1 -> {
                    file = Progress()
                    file?.folder = selectBean.proveName
                    file?.url = selectBean.certificateDownloadAddress
                    fileList.add(file)
                    list = selectBean?.filesList
                    list?.apply { addFileItems(fileList, list) }
                    list = selectBean?.documentFileList
                    list?.apply {
                        addFileItems(fileList, list)
                    }
                }
                2 -> {
                    // At level 2 the branch type picks the source: 1 uses filesList, 2 uses
                    // documentFileList, 3 uses the branch's own certificate address under its
                    // name.
                    when (selectBean?.type) {
                        1 -> {
                            list = selectBean?.filesList
                            list?.apply { addFileItems(fileList, list) }
                        }
                        2 -> {
                            list = selectBean?.documentFileList
                            list?.apply { addFileItems(fileList, list) }
                        }
                        3 -> {
                            file = Progress()
                            file?.folder = selectBean?.name
                            file?.url = selectBean?.certificateDownloadAddress
                            fileList.add(file)
                        }
                    }
                }
            }
        }
    }

    // Maps each HouseFileBean to a Progress with its url, size, name and path as folder; a null
    // list adds nothing.
    private fun addFileItems(fileList: MutableList<Progress>, list: List<HouseFileBean>?) {
        if (list != null) {
            for (houseFile in list) {
                val file = Progress()
                file?.url = houseFile.urlAddress
                file?.totalSize = houseFile.fileSize
                file?.fileName = houseFile.fileName
                file?.folder = houseFile.path
                fileList.add(file)
            }
        }
    }


    // The error code is ignored; only the message is toasted.
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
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

    // Branch results arrive at level 2, where refresh and paging are turned off.
    override fun proveBranchSuccessList(listChild: List<ProveSuccessBean>?) {
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
        // Caches the children on the opened certificate for navigateBack; a null or non-ArrayList
        // result is cached as an empty list.
        fileListIndex = 2
        //缓存当前的子list
        selectedItem?.list = listChild as? ArrayList<ProveSuccessBean> ?: ArrayList()
        depositAdapter.setData(listChild, true)

    }

    // A null result changes nothing, so the level and displayed list stay as they were.
    override fun proveFilesByTypeSuccess(list: List<HouseFileBean>?) {
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
        if (list != null) {
            val proveSuccessList = ArrayList<ProveSuccessBean>()
            for (bean in list) {
                // Wraps each file as a ProveSuccessBean so the same adapter can draw it.
                proveSuccessList.add(ProveSuccessBean(bean.fileName, bean.fileType, bean.fileSize, bean.createdOn, bean.urlAddress))
            }
            fileListIndex = 3
            selectedItem?.list = proveSuccessList
            depositAdapter.setData(proveSuccessList, true)
        }
    }

    // Handles both refresh (isRefresh true) and load-more pages of the certificate list.
    override fun getSuccessList(list: List<ProveSuccessBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            // A refresh also hides the download button and drops the selection, since the list is
            // rebuilt.
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
            tvDownload.visibility = View.GONE
            selectPosition = -1
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        // A refresh replaces the cached pages; a load-more page is appended to them.
        if (isRefresh) {
            certificationList.clear()
        }
        certificationList.addAll(list ?: ArrayList())
        depositAdapter.setData(list, isRefresh)
        if (list != null) {
            // A page shorter than 20 is taken as the last one: for example 15 results turn load
            // more off, while 20 leave it on.
            if (list.size < 20) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

}
