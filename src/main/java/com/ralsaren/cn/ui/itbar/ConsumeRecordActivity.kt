/*
 * Activity that lists consume records in a pull-to-refresh list. initView sets up the recycler and
 * adapter and starts an automatic refresh. The refresh listener, set in initData, asks
 * ConsumeRecordPresenter to load the records. Results come back through getDataSuccess, and
 * failures through showErrorInfo.
 */
package com.ralsaren.cn.ui.itbar

import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.ConsumeRecordModel
import com.ralsaren.cn.ui.itbar.adapter.ConsumeRecordAdapter
import com.ralsaren.cn.ui.itbar.presenter.ConsumeRecordPresenter
import com.ralsaren.cn.ui.itbar.view.IConsumeRecordView
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.IEmptyRecyclerView

/**
 * 消费记录页
 */
class ConsumeRecordActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IConsumeRecordView {
    /**
     * lateinit: it is assigned in initView, so getDataSuccess must not run before that.
     */
    private lateinit var adapter: ConsumeRecordAdapter

    public override fun createPresenter() = initWindow()

    override fun initView() {
        setContentView(R.layout.activity_consume_record)
        val manager = LinearLayoutManager(this)
        findViewById<IEmptyRecyclerView>(R.id.recycler).layoutManager = manager
        adapter = ConsumeRecordAdapter()
        findViewById<IEmptyRecyclerView>(R.id.recycler)
                .adapter = adapter
        // The listener that actually loads the data is attached in initData.
        findViewById<CustomSmartRefreshLayout>(R.id.list_refresh).autoRefresh()
    }

    protected fun initWindow(): ConsumeRecordPresenter {
        return ConsumeRecordPresenter()
    }

    /**
     * The activity acts as its own view interface, so the presenter reports back through the
     * IConsumeRecordView methods below.
     */
    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        // Load-more gets an empty listener, so nothing beyond the refreshed list is fetched.
        findViewById<CustomSmartRefreshLayout>(R.id.list_refresh).setOnLoadMoreListener { }/*不支持上拉加载更多*/
        findViewById<CustomSmartRefreshLayout>(R.id.list_refresh).setOnRefreshListener { refreshLayout ->
            (presenter as ConsumeRecordPresenter)
                    .loadConsumeRecords()
        }
        findViewById<TitleBarLayout>(R.id.custom_title_bar).leftIconView.setOnClickListener { finish() }
    }

    override fun showLoadingDialog() {

    }

    override fun hideLoadDialog() {

    }

    /**
     * 获取数据成功
     */
    override fun getDataSuccess(data: List<ConsumeRecordModel>, isRefresh: Boolean) {
        // Passing 0 ends the matching indicator with no delay; isRefresh is also passed on to the
        // adapter.
        if(isRefresh) {
            findViewById<CustomSmartRefreshLayout>(R.id.list_refresh).finishRefresh(0)
        } else {
            findViewById<CustomSmartRefreshLayout>(R.id.list_refresh).finishLoadMore(0)
        }

        adapter.setData(data, isRefresh)
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        // Errors are shown only as a toast message.
        showToast(msg)
    }
}
