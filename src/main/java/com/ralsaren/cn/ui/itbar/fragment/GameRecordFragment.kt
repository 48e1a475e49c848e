/*
 * Shows a paged, pull-to-refresh list of game records. The refresh and load-more listeners call
 * fetchRecords, which picks a page and asks the presenter to load it. Results come back through
 * getRecordDataSuccess or showErrorInfo, which stop the active indicator. A refresh replaces the
 * list and re-enables load-more, and any page shorter than the presenter's page size turns
 * load-more off.
 */
package com.ralsaren.cn.ui.itbar.fragment

import com.ralsaren.cn.widget.RecycleDivider
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.GameRecordModel
import com.ralsaren.cn.ui.itbar.adapter.GameRecordAdapter
import com.ralsaren.cn.ui.itbar.presenter.GameRecordPresenter
import com.ralsaren.cn.ui.itbar.view.GameRecordView
import com.ralsaren.cn.ui.itbar.view.IGameRecordView
import kotlinx.android.synthetic.main.fragment_order.*

class GameRecordFragment : AppBaseFragment<GameRecordView, GameRecordPresenter>(), IGameRecordView{
    // Set in initView, and fetchRecords reads its item count, so initView must run before either
    // listener fires.
    private lateinit var adapter: GameRecordAdapter

    override fun createPresenter(): GameRecordPresenter = newPresenter()

    override fun initView() {
        val divider = RecycleDivider(context)
        divider.setShowFirstDivider(true)
        divider.setShowLastDivider(true)
        divider.dividerHeight = resources.getDimensionPixelSize(R.dimen.my_service_divider)
        serve_list.addRecyclerItemDecoration(divider)
        serve_list.layoutManager = LinearLayoutManager(context)
        adapter = GameRecordAdapter()
        serve_list.adapter = adapter
        serve_list.setEmptyBtnVisibility(View.GONE)
        serve_list.setEmptyText(R.string.text_game_record_data_null)
        serve_list_refresh.resetNoMoreData()
    }

    override fun initListeners() {
        serve_list_refresh.setOnRefreshListener { fetchRecords(1) }
        serve_list_refresh.setOnLoadMoreListener { fetchRecords(0) }
    }

    private fun fetchRecords(num: Int){
        // 1 reloads the first page; otherwise the next page follows the items already loaded
        val pageNum by lazy {
            // This uses integer division: with a page size of 10 and 25 items loaded, it gives 1 +
            // 2 = page 3.
            if (num == 1) 1
            else 1 + adapter.itemCount / presenter.getPageSize()
        }
        presenter.loadRecords(1, pageNum)
    }

    override fun createViewInterface(): IBaseView = this

    protected fun newPresenter(): GameRecordPresenter {
        return GameRecordPresenter()
    }

    override fun getRecordDataSuccess(models: List<GameRecordModel>?, isRefresh: Boolean) {
        // A refresh re-enables load-more in case an earlier short page turned it off.
        if(isRefresh){
            serve_list_refresh.finishRefresh(0)
            serve_list_refresh.setEnableLoadMore(true)
        } else serve_list_refresh.finishLoadMore(0)

        // On null, only the indicator stops and the adapter keeps its current data.
        if (models != null) {
            adapter.setData(models, isRefresh)
            // A page with fewer items than the page size, such as 7 of 10, means there are no
            // further pages.
            if(models.size < presenter.getPageSize())
                serve_list_refresh.setEnableLoadMore(false)
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
        // Both indicators are stopped because the failed request may have been either a refresh or
        // a load-more.
        serve_list_refresh.finishRefresh(0)
        serve_list_refresh.finishLoadMore(0)
    }

    override fun showLoadingDialog() {
    }

    override fun hideLoadDialog() { }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
