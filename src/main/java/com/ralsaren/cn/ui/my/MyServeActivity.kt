/*
 * Shows the signed-in user's services in a list that refreshes by pull and pages by load-more, and
 * lets the user open or delete an entry. Requests go through a ServePresenter built in
 * createPresenter, and results come back through the MyServeView callbacks below, which update the
 * adapter and the refresh layout. The refresh and load-more listeners both call loadServices,
 * which works out the page to request from how many rows the adapter already holds. Load-more
 * starts disabled and is turned on only after a successful refresh.
 */
package com.ralsaren.cn.ui.my

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.ServiceInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.home.IndexActivity
import com.ralsaren.cn.ui.my.adapter.MyServeAdapter
import com.ralsaren.cn.ui.my.friendcheck.ServePresenter
import com.ralsaren.cn.ui.my.view.MyServeView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.RecycleDivider

class MyServeActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener,
    MyServeView {

    private lateinit var adapter: MyServeAdapter

    /**
     * Every `presenter as ServePresenter` cast in this class holds only because initWindow returns
     * a ServePresenter here.
     */
    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    protected fun initWindow(): ServePresenter {
        return ServePresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        setContentView(R.layout.activity_my_serve)
        findViewById<IEmptyRecyclerView>(R.id.serve_list)?.layoutManager = LinearLayoutManager(this)
        findViewById<IEmptyRecyclerView>(R.id.serve_list)?.setEmptyText(R.string.your_service_empty)
        findViewById<IEmptyRecyclerView>(R.id.serve_list)?.setEmptyIcon(R.mipmap.icon_no_data_service)
        findViewById<IEmptyRecyclerView>(R.id.serve_list)?.setEmptyBtnVisibility(View.VISIBLE)
        findViewById<IEmptyRecyclerView>(R.id.serve_list)?.setEmptyBtnTextRes(R.string.go_shoping)
        // The button on the empty-list view starts IndexActivity.
        findViewById<IEmptyRecyclerView>(R.id.serve_list)?.setOnBtnClick {

            startActivity<IndexActivity>()
        }
        // The adapter is built before the listeners that read its itemCount are attached.
        adapter = MyServeAdapter(applicationContext)
        findViewById<IEmptyRecyclerView>(R.id.serve_list).adapter = adapter
        findViewById<CustomSmartRefreshLayout>(R.id.serve_list_refresh).setEnableRefresh(true)//是否启用下拉刷新功能
        // Load-more stays off until getServiceSuc enables it after a refresh, so paging cannot run
        // before a first page exists.
        findViewById<CustomSmartRefreshLayout>(R.id.serve_list_refresh).setEnableLoadMore(false)//是否启用上拉加载功能

        val divider = RecycleDivider(applicationContext)
        divider.isDrawHeader = true
        divider.isDrawFooter = true
        divider.dividerSize = resources.getDimensionPixelSize(R.dimen.my_service_divider)
        findViewById<IEmptyRecyclerView>(R.id.serve_list)?.addRecyclerItemDecoration(divider)

        //下拉刷新
        findViewById<CustomSmartRefreshLayout>(R.id.serve_list_refresh).setOnRefreshListener {
            loadServices(1)
        }
        //上拉加载
        findViewById<CustomSmartRefreshLayout>(R.id.serve_list_refresh).setOnLoadMoreListener {
            loadServices(-1)
        }
        adapter.onItemClickListener = (object : MyServeAdapter.OnServeClickListener {
            override fun onDeleteClick(item: ServiceInfoBean, position: Int) {
                // Deletion waits for the user to confirm in the dialog. On confirm it sends the
                // item id, or "" when the id is null, with the row position that deleteServiceSuc
                // later removes.
                CommonDialog().show(
                    this@MyServeActivity, "",
                    resources.getString(R.string.my_serve_surplus_delete_hint),
                    getString(R.string.cancel), getString(R.string.ok),
                    object : CommonDialog.OnButtonClickListener {
                        override fun onPositiveClick() {
                            (presenter as ServePresenter).deleteService(
                                item.id ?: "", position
                            )
                        }

                        override fun onNegativeClick() {
                        }
                    })

            }

            override fun onItemClick(item: ServiceInfoBean, position: Int) {
                // When equityCode is 2, only a toast is shown and no open request is sent.
                if (item.equityCode == 2) {//服务已删除
                    showToastRes(R.string.text_server_already_delete)
                    return
                }
                val userId = AppUtils.instance.getUserId()
                // Null goodsId and fileId become "". fileId is passed as the presenter's deviceNo
                // argument.
                val goodsId: String = item.goodsId ?: ""
                val deviceNo: String = item.fileId ?: ""
                (presenter as ServePresenter).openService(
                    userId,
                    goodsId,
                    deviceNo,
                    item,
                    position
                )
            }
        })
        findViewById<TitleBarLayout>(R.id.custom_title_bar).leftIconView
            .setOnClickListener(this)
        findViewById<TitleBarLayout>(R.id.custom_title_bar).leftTitleView
            .setOnClickListener(this)

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.custom_title_bar_left_icon,
            R.id.custom_title_bar_left_title -> {
                finish()
            }
        }
    }

    /**
     * autoRefresh starts the first load through the refresh listener set in initView, which calls
     * loadServices(1).
     */
    override fun initData() {
        findViewById<CustomSmartRefreshLayout>(R.id.serve_list_refresh).autoRefresh()
        // The background is white while the list has no items and activity_bg otherwise.
        findViewById<IEmptyRecyclerView>(R.id.serve_list).setCheckIfEmtyListener {
            if (adapter.itemCount == 0) {
                findViewById<ConstraintLayout>(R.id.constraintServe).setBackgroundColor(
                    Color.WHITE
                )
            } else {
                findViewById<ConstraintLayout>(R.id.constraintServe).setBackgroundColor(
                    ContextCompat.getColor(this, R.color.activity_bg)
                )
            }
        }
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

    /**
     * reqType 1 means refresh, and any other value means load more.
     */
    private fun loadServices(reqType: Int) {
        //刷新取第一页，加载更多按已加载条数计算下一页
        val pageNum: Int by lazy {
            // For load more, integer division gives the next page. For example, 20 items with
            // pageSize 10 gives 20/10+1 = 3. A partial last page such as 25 items also gives 3.
            if (reqType != 1) adapter.itemCount / (presenter as ServePresenter).pageSize + 1 else 1
        }
        val userId = AppUtils.instance.getUserId()
        (presenter as ServePresenter).loadMyServices(userId, pageNum)
    }

    /**
     * The spinner that matches isRefresh is stopped first, so it also stops when the list is null.
     */
    override fun getServiceSuc(list: List<ServiceInfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            findViewById<CustomSmartRefreshLayout>(R.id.serve_list_refresh).finishRefresh(0)
            // A refresh turns load-more back on. The size check below can turn it off again.
            findViewById<CustomSmartRefreshLayout>(R.id.serve_list_refresh).setEnableLoadMore(true)
        } else {
            findViewById<CustomSmartRefreshLayout>(R.id.serve_list_refresh).finishLoadMore(0)
        }
        list?.let {
            adapter.updateData(it, isRefresh)
            // A page shorter than pageSize is taken as the last one. For example, 7 rows with
            // pageSize 10 disables load-more. A null list leaves load-more as it was.
            if (it.size < (presenter as ServePresenter).pageSize) {
                findViewById<CustomSmartRefreshLayout>(R.id.serve_list_refresh).setEnableLoadMore(false)
            }
        }
    }

    /**
     * A failed load only stops the matching spinner. The list keeps its current rows.
     */
    override fun getServiceFailed(isRefresh: Boolean) {
        if (isRefresh) findViewById<CustomSmartRefreshLayout>(R.id.serve_list_refresh).finishRefresh(0) else findViewById<CustomSmartRefreshLayout>(R.id.serve_list_refresh).finishLoadMore(0)
    }

    override fun openServiceSuc(item: ServiceInfoBean, itemResponse: ServiceRespBean, position: Int) {
        // The use count goes up only when openGoods reports true. The row is then redrawn on its
        // own with a payload, not the whole list.
        val exist = FileOpener.openGoods(applicationContext, item.goodsName ?: "", itemResponse)
        if (exist) {
            item.usedNum = item.usedNum + 1
            adapter.notifyItemChanged(position, "")
        }
    }

    override fun deleteServiceSuc(position: Int) {
        adapter.removeItem(position)
    }
}
