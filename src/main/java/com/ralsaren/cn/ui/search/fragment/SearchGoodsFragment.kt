/*
 * Shows goods search results in a refreshable list and routes item taps to login or goods details.
 * search() stores the condition and requests page 1, and the "type" argument decides which
 * presenter.search variant runs. Refresh and load-more start disabled; a successful refresh turns
 * load-more on, and a page shorter than presenter.pageSize turns it off again. The presenter
 * reports back through searchGoodsSuccess, searchGoodsFailed and showErrorInfo.
 */
package com.ralsaren.cn.ui.search.fragment

import com.ralsaren.cn.ui.search.view.SearchGoodsView
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.login.LoginDesignActivity
import com.ralsaren.cn.ui.publicspace.GoodsDetailsActivity
import com.ralsaren.cn.ui.search.adapter.SearchGoodsAdapter
import com.ralsaren.cn.ui.search.presenter.SearchGoodsPresenter
import com.ralsaren.cn.ui.search.view.ISearchGoodsView
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.search_fragment_goods.*

/**
 * 主页搜索结果
 */
class SearchGoodsFragment : AppBaseFragment<SearchGoodsView, SearchGoodsPresenter>(), ISearchGoodsView {

    private var userId: String? = null

    // Read from the arguments with a default of 0; only 1, 2 and 3 trigger a request, and any
    // other value makes requestPage do nothing.
    private var type: Int? = 0

    // Set only by search(); requestPage reads it with !!, so search() must run before any page
    // request.
    private var condition: String? = null

    // Assigned in initView, which must run before initData registers the click listener on it.
    private lateinit var adapter: SearchGoodsAdapter

    override fun createPresenter(): SearchGoodsPresenter {
        return SearchGoodsPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        smartRefreshLayout.setOnRefreshListener {
            requestPage(1)
        }
        smartRefreshLayout.setOnLoadMoreListener {
            requestPage(-1)
        }
        resetRefreshState()
        adapter.setItemClickListener { model, pos ->
            if (userId.isNullOrEmpty()) {
                startActivity<LoginDesignActivity>("operation" to "login")
                return@setItemClickListener
            }
            // Type 2 maps to space_type 1, every other type to 2.
            startActivity<GoodsDetailsActivity>("goods_id" to model.gId, "space_type" to if (type == 2) 1 else 2)
        }
    }

    override fun initView() {
        // Read once here, so the click check uses the login state from view creation.
        userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        adapter = SearchGoodsAdapter().apply {
            setItemPadding(DensityUtils.dipToPx(this@SearchGoodsFragment.context, 18f))
        }
        type = arguments?.getInt("type", 0) ?: 0
        smartRefreshLayout.setEnableLoadMore(false)
        rv_file_show.layoutManager = LinearLayoutManager(context)
        rv_file_show.adapter = adapter
        val divider = RecycleDivider(context)
        divider.showLastItemDecoration(true)
        divider.setItemSpace(DensityUtils.dipToPx(context, 18f))
        rv_file_show.addRecyclerItemDecoration(divider)
    }

    private fun resetRefreshState() {
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
    }

    // A null list leaves the adapter and the load-more state as set above.
    override fun searchGoodsSuccess(list: List<CommodityInfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        list?.apply {
            adapter.refreshData(this, isRefresh)
            // A short page is taken as the last one, e.g. pageSize 10 with 7 items returned
            // disables load-more.
            if (this.size < presenter.pageSize) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
        rv_file_show.setIsServeError(false)
    }

    override fun searchGoodsFailed(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
        when (code) {
            // These codes only show the toast; any other code clears the list and marks a server
            // error.
            200, -9987, -9986, -9985 -> {
            }
            else -> {
                rv_file_show.setIsServeError(true)
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun showLoadingDialog() {
    }

    override fun hideLoadDialog() {
    }

    fun search(condition: String) {
        this.condition = condition
        requestPage(1)
    }

    // num 1 loads the first page, any other value the page after the loaded items
    private fun requestPage(num: Int) {
        // Integer division gives the next page, e.g. pageSize 10 with 25 items loaded gives
        // 25/10+1 = 3.
        val pageNum by lazy { if (num == 1) 1 else (adapter.itemCount / presenter.pageSize) + 1 }
        when (type) {
            // All branches pass 3 and differ only in spaceType and isStroll.
            1 -> presenter.search(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), 3, pageNo = pageNum, condition = condition!!, spaceType = 2)
            2 -> presenter.search(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), 3, pageNo = pageNum, condition = condition!!)
            3 -> presenter.search(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), 3, pageNo = pageNum, condition = condition!!, spaceType = 2, isStroll = true)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
