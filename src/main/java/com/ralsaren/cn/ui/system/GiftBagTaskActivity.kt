/*
 * Shows a paged, pull-to-refresh list of gift-bag tasks and opens each task either in a native
 * detail screen or in a web page. initView sets up the list and the refresh and load-more
 * listeners, which set pageNum and ask the presenter for that page. The getTaskSuc and
 * getTaskFailed callbacks then close the spinner and decide whether load-more stays on. pageNum is
 * the state shared by the listeners and the failure callback. Deleting goes from a confirmation
 * dialog to the presenter, and deleteTaskSuc then removes the item locally.
 */
package com.ralsaren.cn.ui.system

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.navigation.ActivityNavigator
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.GiftBagTaskBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.isChineseLocale
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.system.presenter.GiftBagTaskPresenter
import com.ralsaren.cn.ui.system.adapter.GiftBagTaskAdapter
import com.ralsaren.cn.ui.system.view.IGiftBagTaskView
import com.ralsaren.cn.ui.webview.CommonX5WebActivity
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleDivider
import kotlinx.android.synthetic.main.activity_gift_bag_task.*

class GiftBagTaskActivity : AppBaseActivity<BaseView, BasePresenter<*>>(),IGiftBagTaskView {
    private lateinit var adapter:GiftBagTaskAdapter
    // Page to request next: reset to 1 on refresh, raised on load-more, and lowered after a failed
    // load-more, though never below 1.
    private var pageNum = 1
    override fun createPresenter(): BasePresenter<*>? {
        return createGiftBagTaskPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_gift_bag_task)
        val llayoutManager = LinearLayoutManager(applicationContext)
        var recycleDivider = RecycleDivider(applicationContext)
        recycleDivider.setShowFirstDivider(false)
        recycleDivider.setShowLastDivider(false)
        recycleDivider.setDividerHeight(DensityUtils.dipToPx(applicationContext, 8F))
        recyclerView?.layoutManager = llayoutManager
        recyclerView?.addRecyclerItemDecoration(recycleDivider)
        adapter = GiftBagTaskAdapter(applicationContext)
        recyclerView?.adapter = adapter
        smartRefreshLayout?.setEnableAutoLoadMore(true)
        // Load-more starts off and is switched on only by a successful refresh in getTaskSuc, so
        // page 2 cannot be requested before page 1 has loaded.
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout?.setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener{
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout?) {
                pageNum = 1
                loadTasks()
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout?) {
                // Raised before the request, and lowered again in getTaskFailed, so a failed
                // load-more is tried again on the same page.
                pageNum ++
                loadTasks()
            }
        })
        initListeners()
    }

    // The cast relies on createPresenter having returned a GiftBagTaskPresenter.
    private fun loadTasks(){
        (presenter as GiftBagTaskPresenter).loadTaskList(pageNum)
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the screen comes back to the foreground, so the list reloads from page 1
        // after returning from a task; initData also calls autoRefresh on first open.
        smartRefreshLayout.autoRefresh()
    }

    private fun initListeners() {
        ivClose.setOnClickListener {
            finish()
        }
        // Tasks with no taskAddressUrl open InviteTaskDetailActivity, which reads the task id back
        // from the "id" extra; tasks with a URL open in the web activity.
        adapter.containerClickListener = { itemView, item, position ->

            if (item.taskAddressUrl.isNullOrEmpty()){
                val params = arrayOf<Pair<String, Any?>>("id" to item.id)
                val intent = Intent(applicationContext, InviteTaskDetailActivity::class.java)
                putAllToIntent(intent, params)
                startActivity(intent)
            }else{

                // The Chinese title is used only when the locale is Chinese, and titleEn
                // otherwise.
                val title = if (isChineseLocale(this)) item.title else item.titleEn
                var intent = Intent(this, CommonX5WebActivity::class.java)
                intent.putExtra("url", item.taskAddressUrl)
                intent.putExtra("title", title)
                intent.putExtra("isShowStatusBar", true)
                ActivityNavigator.startActivity(this, intent, itemView)
            }

        }
        adapter.deleteClickListener = { bean, position -> showDeleteDialog(bean) }
    }

    private fun showDeleteDialog(bean: GiftBagTaskBean) {
        val dialog = CommonDialog()
        // Only the positive button sends the delete request, and cancel does nothing; the list
        // changes only when deleteTaskSuc is called.
        dialog.show(this,"",getString(R.string.delete_task_hint),
                getString(R.string.cancel),getString(R.string.ok),
                object : CommonDialog.OnButtonClickListener{
                    override fun onPositiveClick() {
                        (presenter as GiftBagTaskPresenter).deleteTask(bean)
                    }

                    override fun onNegativeClick() {

                    }
                }, 0, 0)
    }

    override fun initData() {
        smartRefreshLayout?.autoRefresh()
    }

    protected fun createGiftBagTaskPresenter(): GiftBagTaskPresenter? {
        return GiftBagTaskPresenter()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    // finishRefresh and finishLoadMore with 0 end the spinner without delay.
    override fun getTaskSuc(list: List<GiftBagTaskBean?>?, isRefresh: Boolean) {
        if (isRefresh){
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        }else{
            smartRefreshLayout.finishLoadMore(0)
        }
        // A null list or one shorter than pageSize is taken as the last page, so load-more is
        // turned off; e.g. with pageSize 10, a page of 7 turns it off, while a page of exactly 10
        // keeps it on until the next page comes back short.
        if (list == null){
            smartRefreshLayout.setEnableLoadMore(false)
        }else if (list.size < (presenter as GiftBagTaskPresenter).pageSize){
            smartRefreshLayout.setEnableLoadMore(false)
        }
        adapter.setData(list,true)
    }


    // A failed refresh leaves pageNum and the load-more setting as they were.
    override fun getTaskFailed(isRefresh: Boolean) {
        if (isRefresh){
            smartRefreshLayout.finishRefresh(0)
        }else{
            if (pageNum > 1) pageNum--
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    // Removes the item by equality from the adapter's own list and redraws the whole list without
    // reloading from the server.
    override fun deleteTaskSuc(bean: GiftBagTaskBean) {
        adapter.getDataList().remove(bean)
        adapter.notifyDataSetChanged()
    }

    override fun showErrorInfo(msg: String?, code: Int) {showToast(msg)}

    override fun showLoadingDialog() {showLoading3()}

    override fun hideLoadDialog() {hideLoading()}
}
