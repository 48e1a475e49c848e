/*
 * Shows prove records in a three-column grid inside a pull-to-refresh layout, either as a plain
 * list or as keyword search results. Refresh and load-more listeners ask the presenter for a page
 * number worked out by computePageNumber, and results come back through proveListSuccess or
 * searchSuccess. Those callbacks close the spinner, hand the list to the adapter and switch
 * load-more off once a page holds fewer than 20 items. operationType, read once in initView,
 * decides whether each request goes to loadProveList or searchProves. Tapping an item opens the
 * details activity with the item's id and a status string.
 */
package com.ralsaren.cn.ui.copyright.fragment

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.ProveBean
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.copyright.CopyrightDetailsActivity
import com.ralsaren.cn.ui.copyright.adapter.CopyRightAdapter
import com.ralsaren.cn.ui.copyright.presenter.CopyrightPresenter
import com.ralsaren.cn.ui.copyright.view.CopyrightDepositView
import com.ralsaren.cn.ui.copyright.view.ICopyrightView
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.GridRecycleDivider
import kotlinx.android.synthetic.main.fragment_copyright_deposit.*

/**
 * 版权存证页面
 */
class CopyrightDepositFragment: AppBaseFragment<CopyrightDepositView, BasePresenter<*>>(), ICopyrightView {

    // Assigned in initView, and read by initData and computePageNumber, so initView must have run
    // before either is used.
    private lateinit var copyRightAdapter: CopyRightAdapter
    // Comes from the "operation_type" argument; only the value "search" routes requests to
    // searchProves, while null or any other value uses loadProveList.
    private var operationType:String?=null
    // Null until searchPage stores a keyword; refresh and load-more in search mode reuse it.
    private var searchKeyword: String? = null
    override fun createPresenter(): BasePresenter<*> = newPresenter()

    override fun initView() {
        operationType = arguments?.getString("operation_type")

        val gridLayoutManager = GridLayoutManager(activity, 3)
        val dividerDecoration = GridRecycleDivider()
        // Spacing of 30dp between grid cells, converted to pixels for the current screen density.
        dividerDecoration.setDividerHeight(DensityUtils.dipToPx(activity, 30F))
        recycleCopyRightDeposit.addRecyclerItemDecoration(dividerDecoration)
        recycleCopyRightDeposit.layoutManager = gridLayoutManager
        copyRightAdapter = CopyRightAdapter(activity)
        smartRefreshLayout.setEnableRefresh(true)
        // Load-more stays off until a refresh succeeds, so nothing can ask for page 2 before page
        // 1 has loaded.
        smartRefreshLayout.setEnableLoadMore(false)
        recycleCopyRightDeposit.adapter = copyRightAdapter
        // In search mode nothing loads here; the first request waits for searchPage.
        if (operationType != "search") {
            loadFirstPage()
        }
    }

    fun loadFirstPage(){
        (presenter as CopyrightPresenter).loadProveList(computePageNumber(1))
    }

    protected fun newPresenter(): CopyrightPresenter =CopyrightPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun initData() {
        smartRefreshLayout.setOnRefreshListener {
            if(operationType == "search") {
                (presenter as CopyrightPresenter?)?.searchProves(computePageNumber(1), searchKeyword)
            } else {
                (presenter as CopyrightPresenter?)?.loadProveList(computePageNumber(1))
            }
        }
        smartRefreshLayout.setOnLoadMoreListener {
            if(operationType == "search") {
                (presenter as CopyrightPresenter?)?.searchProves(computePageNumber(-1), searchKeyword)
            } else {
                (presenter as CopyrightPresenter?)?.loadProveList(computePageNumber(-1))
            }
        }
        // Statuses 1 to 4 map to a status string, and any other status leaves operation_type null,
        // which is still put into the intent.
        copyRightAdapter.itemClickListener = { proveBean, i ->
            var operation_type:String?= null
            when(proveBean.proveStatus) {
                1 ->  {
                    operation_type = "no_pay_copyright"
                }
                2 ->  {
                    operation_type = "copyright_ongoing"
                }
                3 ->  {
                    operation_type = "copyright_success"
                }
                4 ->  {
                    operation_type = "copyright_failure"
                }
            }
            val currentActivity = activity
            if(currentActivity != null) {
                // Built only while the fragment is attached to an activity; otherwise the tap is
                // ignored.
                val params = arrayOf<Pair<String, Any?>>(
                        "id" to proveBean.id,
                        "operation_type" to operation_type)
                val intent = Intent(currentActivity.applicationContext, CopyrightDetailsActivity::class.java)
                putAllToIntent(intent, params)
                // Started from the host activity, so the result for request code 1011 reaches the
                // activity's onActivityResult, not this fragment's.
                currentActivity.startActivityForResult(intent, 1011)
            }
        }
    }

    // State 1 means page 1; any other state assumes 20 items per page, so 40 loaded items give
    // page 3 and 45 items also give page 3.
    private fun computePageNumber(state: Int): Int = if (state == 1) 1 else (copyRightAdapter.getItemCount() / 20 + 1)

    // Left empty; this screen does nothing when auth succeeds.
    override fun queryAuthSuccess(type: String?) {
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

    override fun proveListSuccess(list: List<ProveBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            // A short earlier page may have turned load-more off, so a fresh first page turns it
            // back on before the size check below.
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        if (list != null) {
            copyRightAdapter.setData(list, isRefresh)
            // Fewer than 20 items is taken as the last page, so load-more is switched off.
            if (list.size < 20) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun searchSuccess(list: List<ProveBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        if (list != null) {
            copyRightAdapter.setData(list, isRefresh)
            if (list.size < 20){
                smartRefreshLayout.setEnableLoadMore(false)
            }
            // An empty search result hides the button, icon and subtext, and shows only the grey
            // "no data" search message.
            if(list.isEmpty() && operationType == "search" ) {
                recycleCopyRightDeposit.getEmptyBtn()?.visibility = View.GONE
                recycleCopyRightDeposit.getEmptyIcon()?.visibility = View.GONE
                recycleCopyRightDeposit.getEmptyTextSub()?.visibility = View.GONE
                recycleCopyRightDeposit.getEmptyText()?.visibility = View.VISIBLE
                recycleCopyRightDeposit.getEmptyText()?.setTextColor(getResources().getColor(R.color.color_99))
                recycleCopyRightDeposit.getEmptyText()?.text = getString(R.string.search_space_no_data)
            }
        }
    }

    // Saves the keyword for later refresh and load-more, then passes the page number to the
    // presenter unchanged.
    fun searchPage(integer: Int?, keyword: String?){
        searchKeyword = keyword
        (presenter as CopyrightPresenter?)?.searchProves(integer, keyword)
    }

    // Only defers to the base class.
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
