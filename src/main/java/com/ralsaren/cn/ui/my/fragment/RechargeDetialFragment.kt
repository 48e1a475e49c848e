/*
 * Shows recharge detail records in a refreshable list. A refresh calls
 * RechargeDetailPresenter.loadDetailData, and getDetailDatasSunccess shows the result one second
 * later, replacing the adapter's data and closing the refresh.
 */
package com.ralsaren.cn.ui.my.fragment

import com.ralsaren.cn.ui.my.view.RechargeDetailView
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.RechageDetailModel
import com.ralsaren.cn.ui.my.adapter.RechargeDetailAdapter
import com.ralsaren.cn.ui.my.friendcheck.RechargeDetailPresenter
import com.ralsaren.cn.ui.my.view.IRachargeDetailView
import kotlinx.android.synthetic.main.fragment_recharge_detail.*

/**
 * 充值详单
 */
class RechargeDetialFragment : AppBaseFragment<RechargeDetailView, BasePresenter<*>>(), IRachargeDetailView {

    override fun showErrorInfo(msg: String?, errorCode: Int) {
    }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun getDetailDatasSunccess(models: List<RechageDetailModel>) {
        // The delayed block first checks that the refresh view still exists, because the view may
        // be destroyed during the one-second wait.
        detail_list_refresh.postDelayed({
            val refresh = detail_list_refresh ?: return@postDelayed
            adapter.setData(models, true)
            refresh.finishRefresh(0)
        }, 1000)

    }

    override fun showLoadingDialog() {
    }

    override fun hideLoadDialog() {
        // Closes the refresh whenever the presenter hides its loading state.
        detail_list_refresh.finishRefresh(0)
    }

    override fun initView() {
        // The adapter must exist before initData's refresh can deliver data into it.
        adapter = RechargeDetailAdapter()
        detail_recycler.layoutManager=LinearLayoutManager(context)
        detail_recycler.adapter=adapter

    }

    protected fun newPresenter(): RechargeDetailPresenter {
        return RechargeDetailPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        detail_list_refresh.autoRefresh()
        detail_list_refresh.setOnRefreshListener {
            (presenter as RechargeDetailPresenter).loadDetailData()
        }
        // Load-more fetches nothing; it only ends the gesture after one second.
        detail_list_refresh.setOnLoadMoreListener {
            detail_list_refresh.postDelayed({
                detail_list_refresh?.finishLoadMore(0)
            }, 1000)
        }
    }
    lateinit var adapter: RechargeDetailAdapter

    override fun onDestroyView() {
        // Both gestures are ended before the view is torn down, so that no indicator is left
        // running.
        detail_list_refresh.finishRefresh(0)
        detail_list_refresh.finishLoadMore(0)
        super.onDestroyView()
    }
}
