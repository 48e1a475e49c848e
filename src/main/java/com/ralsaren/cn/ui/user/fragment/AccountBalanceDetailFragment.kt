/*
 * Shows a paged list of account balance records of one kind, with pull-to-refresh and load-more
 * through a SmartRefreshLayout. initView reads the "type" argument and the stored user id, sets up
 * the adapter, and wires both listeners to loadPage. loadPage turns type into a query code and
 * asks AccountBalanceDetailPresenter for a page. The presenter answers through the view callbacks,
 * which end the refresh or load-more animation, pass rows to the adapter and switch load-more on
 * or off.
 */
package com.ralsaren.cn.ui.user.fragment

import com.ralsaren.cn.ui.user.view.AccountBalanceDetailView
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.AccountBalanceDetailBean
import com.ralsaren.cn.ui.user.adapter.AccountBalanceDetailAdapter
import com.ralsaren.cn.ui.user.presenter.AccountBalanceDetailPresenter
import com.ralsaren.cn.ui.user.view.IAccountBalanceDetailView
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.fragment_account_balance_detail.*

class AccountBalanceDetailFragment: AppBaseFragment<AccountBalanceDetailView, BasePresenter<*>>(),IAccountBalanceDetailView {
    private var userId : String? = null
    private var adapter: AccountBalanceDetailAdapter? = null
    // Defaults to 0 when no argument is given; loadPage has no branch for 0, so no request is
    // sent.
    private var type : Int = 0


    override fun initView() {
        arguments?.let {
            type = it.getInt("type",0)
        }
        userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        adapter = AccountBalanceDetailAdapter(context,type)
        // Load-more stays off until a refresh succeeds and getAccountBalanceDetailSuc turns it on.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout?.setEnableLoadMoreWhenContentNotFull(true)
        val layoutManager = LinearLayoutManager(context)
        publicSpaceRecycler?.layoutManager = layoutManager
        publicSpaceRecycler?.adapter = adapter
        // Refresh passes 1 to get the first page; load-more passes -1, and any value other than 1
        // makes loadPage work out the next page.
        smartRefreshLayout.setOnRefreshListener { loadPage(1) }
        smartRefreshLayout.setOnLoadMoreListener { loadPage(-1) }
        // Item clicks are not handled on this page
        adapter?.setItemClickCallback { _, _ -> }
    }

    private fun loadPage(num: Int) {
        val pageNum by lazy {
            if (num == 1) {
                1
            } else {
                // Next page from rows already shown: 20 rows with pageSize 10 gives 20 / 10 + 1 =
                // 3.
                adapter!!.getItemCount() / (mPresenter as AccountBalanceDetailPresenter).pageSize + 1
            }
        }
        // Maps type to the presenter's query code: 1→4, 2→6, 3→2, 4→1, 5→5, 6→3; any other type
        // sends nothing.
        when(type){
            1 ->{
                (mPresenter as AccountBalanceDetailPresenter).loadDetails(userId ?: "",4,pageNum)
            }
            2 ->{
                (mPresenter as AccountBalanceDetailPresenter).loadDetails(userId ?: "",6,pageNum)
            }
            3 ->{
                (mPresenter as AccountBalanceDetailPresenter).loadDetails(userId ?: "",2,pageNum)
            }
            4 ->{
                (mPresenter as AccountBalanceDetailPresenter).loadDetails(userId ?: "",1,pageNum)
            }
            5 ->{
                (mPresenter as AccountBalanceDetailPresenter).loadDetails(userId ?: "",5,pageNum)
            }
            6 ->{
                (mPresenter as AccountBalanceDetailPresenter).loadDetails(userId ?: "",3,pageNum)
            }
        }
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }


    override fun stopRefreshing() {
        smartRefreshLayout?.finishRefresh()
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
        // Codes 200, -9987, -9986 and -9985 only show the toast; any other code flags a server
        // error and empties the list.
        when (code) {
            200 -> {
            }
            -9987 -> {
            }
            -9986 -> {

            }
            -9985 -> {

            }
            else -> {
                publicSpaceRecycler?.setIsServeError(true)
                adapter?.getDataList()?.clear()
                adapter?.notifyDataSetChanged()
            }
        }
    }


    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getAccountBalanceDetailSuc(list: MutableList<AccountBalanceDetailBean>?, isRefresh: Boolean) {
        if (isRefresh){
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        }else{
            smartRefreshLayout.finishLoadMore(0)
        }
        list?.let {
            adapter?.setData(it, isRefresh)
            // A page shorter than pageSize is taken as the last one: 7 rows with pageSize 10 turns
            // load-more off.
            if (it.size < (mPresenter as AccountBalanceDetailPresenter).pageSize) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
        // Clears the server error flag that showErrorInfo sets.
        publicSpaceRecycler?.setIsServeError(false)
    }

    override fun getAccountBalanceDetailFailed(isRefresh: Boolean) {
        if (isRefresh){
            smartRefreshLayout.finishRefresh(0)
        }else{
            smartRefreshLayout.finishLoadMore(0)
        }
    }


    // Ends both animations while the layout still exists, then drops the adapter, and drops the
    // presenter after the base class is torn down.
    override fun onDestroyView() {
        smartRefreshLayout.finishRefresh(0)
        smartRefreshLayout.finishLoadMore(0)
        adapter = null
        super.onDestroyView()
        mPresenter = null
    }


    override fun createPresenter(): AccountBalanceDetailPresenter?{
        // Kept in mPresenter, which loadPage and the callbacks cast back to
        // AccountBalanceDetailPresenter.
        mPresenter = AccountBalanceDetailPresenter()
        return mPresenter as AccountBalanceDetailPresenter?
    }

    companion object
}
