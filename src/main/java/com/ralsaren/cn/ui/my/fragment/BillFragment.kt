/*
 * Shows one kind of bill log as a paged RecyclerView list inside a SmartRefreshLayout.
 * Pull-to-refresh and load-more both go through loadPage, which asks the presenter's getBillFlow2
 * for type 1 or 2. The presenter answers through getBillFlowSuc or getBillFlowFailed. Their
 * isRefresh flag chooses which spinner closes and is passed on to the adapter along with the data.
 */
package com.ralsaren.cn.ui.my.fragment

import com.ralsaren.cn.ui.my.view.BillFragmentView
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.BillFlowBean
import com.ralsaren.cn.ui.my.adapter.BillAdapter
import com.ralsaren.cn.ui.my.friendcheck.BillFlowPresenter
import com.ralsaren.cn.ui.my.view.IBillFragmentView
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.fragment_layout_bill.*

class BillFragment : AppBaseFragment<BillFragmentView, BillFlowPresenter>(), IBillFragmentView {

    private var type: Int = 0

    private lateinit var adapter: BillAdapter

    override fun initView() {

        // If there are no arguments or no type entry, this stays 0, and loadPage then requests
        // nothing.
        type = arguments?.getInt("type", 0) ?: 0

        adapter = BillAdapter(context)
        val linearLayoutManager = LinearLayoutManager(context)
        billRecycler?.layoutManager = linearLayoutManager
        billRecycler?.adapter = adapter

        smartRefreshLayout?.setEnableAutoLoadMore(true)
        smartRefreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            loadPage(1)
        })
        smartRefreshLayout.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { loadPage(-1) })
    }

    /**
     * num 为 1 时加载第一页，否则按已有条目数加载下一页
     */
    private fun loadPage(num: Int) {
        // The next page comes from the number of items already shown. With a page size of 10 and
        // 20 items, 20 / 10 + 1 = 3, and integer division also gives 3 for 25 items. Because the
        // value is lazy, it is computed only when type selects a request.
        val pageNum by lazy { if (num == 1) 1 else (adapter.itemCount / (presenter as BillFlowPresenter).getPageSize()) + 1 }
        when (type) {
            1 -> {
                (presenter as BillFlowPresenter).getBillFlow2(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), 1, "", 1, pageNum)
            }

            2 -> {
                (presenter as BillFlowPresenter).getBillFlow2(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), 2, "", 1, pageNum)
            }
        }
    }

    override fun createPresenter(): BillFlowPresenter {
        return BillFlowPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    // autoRefresh fires the refresh listener, which reloads page 1.
    fun resetLayout() {
        smartRefreshLayout.autoRefresh()
    }

    override fun getBillFlowSuc(list: List<BillFlowBean>?, isRefresh: Boolean) {

        // A refresh turns load-more back on, since an earlier short page may have switched it off.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }

        if (list != null) {
            adapter.setData(list, isRefresh)

            // A page shorter than the page size marks the end: 7 items against a size of 10 stops
            // further load-more. A null list changes nothing.
            if (list.size < (presenter as BillFlowPresenter).getPageSize()) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    // A failure only stops the matching spinner, and the list keeps its current items.
    override fun getBillFlowFailed(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
    }

    override fun hideLoadDialog() {
    }

    override fun showLoadingDialog() {
    }

    fun getContentType(): Byte {
        return 1
    }

    // The spinners are stopped while the layout still exists, and the presenter reference is
    // cleared only after the base class has destroyed the view.
    override fun onDestroyView() {
        smartRefreshLayout.finishRefresh(0)
        smartRefreshLayout.finishLoadMore(0)
        super.onDestroyView()
        mPresenter = null
    }

}
