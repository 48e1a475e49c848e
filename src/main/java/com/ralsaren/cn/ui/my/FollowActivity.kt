/*
 * Shows one paged list of follows, fans or comments, chosen by the "type" intent extra, with a
 * FollowPresenter fetching pages and a FollowAdapter drawing rows. initView reads the type, builds
 * the list and starts a refresh, and initData wires the refresh, load-more, empty-state and
 * unfollow handlers. Each refresh or load-more goes through loadData to the presenter, which
 * answers through getDataSuccess or showErrorInfo. An unfollow goes from an adapter click to a
 * confirmation dialog, then to the presenter, and ends in cancelFollowSuccess, which removes the
 * row.
 */
package com.ralsaren.cn.ui.my

import com.base.library.main.mvp.view.BaseView
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FollowInfo
import com.ralsaren.cn.bean.FollowModel
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.ui.my.adapter.FollowAdapter
import com.ralsaren.cn.ui.my.friendcheck.FollowPresenter
import com.ralsaren.cn.ui.my.view.IFollowView
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.greendao.biz.CommonConfigBiz

class FollowActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IFollowView { //关注/粉丝列表

    /**
     * The presenter is created through initWindow as a FollowPresenter, and every later use casts
     * presenter to FollowPresenter, so the two must stay in step.
     */
    override fun createPresenter(): BasePresenter<*> = initWindow()

    /**
     * Both the refresh and the load-more spinners are stopped because this callback does not know
     * which one started the request.
     */
    override fun showErrorInfo(msg: String?, code: Int) {////错误信息
        showToast(msg)
        findViewById<CustomSmartRefreshLayout>(R.id.follow_list_refresh).finishRefresh(0)
        findViewById<CustomSmartRefreshLayout>(R.id.follow_list_refresh).finishLoadMore(0)
        // Codes 200, -9987, -9986 and -9985 keep the current rows. Any other code switches the
        // list to its server-error state and clears the adapter, so the error view is shown
        // instead of stale rows.
        when (code) {
            200 -> {
            }
            -9987 -> {
            }
            -9986 -> {
            }
            -9985 -> {
            }
            else -> {//服务器异常
                findViewById<IEmptyRecyclerView>(R.id.follow_recycler).setIsServeError(true)
                adapter.dataArrayList.clear()
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * Only 1, 2 and 3 are handled. Any other value leaves the title and empty text unset, and
     * loadData sends no request for it.
     */
    private var type = 1//1 备注：1为关注 2为粉丝 3为评论
    override fun initView() {
        setContentView(R.layout.activity_follow)
        // The type must be read before the title, the empty text and adapter.listType are set,
        // because all three branch on it.
        type = intent.getIntExtra("type", 1)
        setTitleByType()
        setEmptyTextByType()
        findViewById<IEmptyRecyclerView>(R.id.follow_recycler).layoutManager = LinearLayoutManager(this)
        findViewById<IEmptyRecyclerView>(R.id.follow_recycler).addRecyclerItemDecoration(RecycleDivider(applicationContext).apply {
            setHorizontal(true)
            setDividerColor(R.color.color_dd)
            setDividerHeight(resources.getDimensionPixelSize(R.dimen.divider_common))
        })
        // The lateinit adapter is first assigned here, so initView has to run before initData or
        // any list callback touches it.
        adapter = FollowAdapter()
        adapter.listType = type
        findViewById<IEmptyRecyclerView>(R.id.follow_recycler).adapter = adapter
        findViewById<CustomSmartRefreshLayout>(R.id.follow_list_refresh).autoRefresh()
    }

    private fun setTitleByType() {
        when (type) {
            1 -> {
                findViewById<TitleBarLayout>(R.id.custom_title_bar).leftTitleView.text = getString(R.string.follow_title)
            }
            2 -> {
                findViewById<TitleBarLayout>(R.id.custom_title_bar).leftTitleView.text = getString(R.string.fans_title)
            }
            3 -> {
                findViewById<TitleBarLayout>(R.id.custom_title_bar).leftTitleView.text = getString(R.string.comment_title)
            }
        }
    }

    private fun setEmptyTextByType() {
        when (type) {
            1 -> {
                findViewById<IEmptyRecyclerView>(R.id.follow_recycler).setEmptyText(R.string.follow_empty_text)
            }
            2 -> {
                findViewById<IEmptyRecyclerView>(R.id.follow_recycler).setEmptyText(R.string.fans_empty_text)
            }
            3 -> {
                findViewById<IEmptyRecyclerView>(R.id.follow_recycler).setEmptyText(R.string.comment_empty_text)
            }
        }
    }

    protected fun initWindow(): FollowPresenter = FollowPresenter()

    override fun createViewInterface(): IBaseView = this

    private lateinit var adapter: FollowAdapter
    override fun initData() {
        adapter.clickListener = { model, position ->//取消关注
            showCancelFollowDialog(model, position)
        }
        findViewById<CustomSmartRefreshLayout>(R.id.follow_list_refresh).setOnLoadMoreListener(object : com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                // The load-more listener asks for page 0, so loadData computes the next page from
                // the rows loaded so far; pull-to-refresh asks for page 1.
                loadData(0)
            }
        })
        findViewById<CustomSmartRefreshLayout>(R.id.follow_list_refresh).setOnRefreshListener(object : com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            override fun onRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
                loadData(1)
            }
        })
        // The root turns white while the list has no items and goes back to the activity_bg colour
        // once rows exist.
        findViewById<IEmptyRecyclerView>(R.id.follow_recycler).setCheckIfEmtyListener {
            if (adapter.itemCount == 0) {
                findViewById<ConstraintLayout>(R.id.root_layout).setBackgroundColor(Color.WHITE)
            } else {
                findViewById<ConstraintLayout>(R.id.root_layout).setBackgroundColor(ContextCompat.getColor(this@FollowActivity, R.color.activity_bg))
            }
        }

        // Both the back icon and the title text close the screen.
        findViewById<TitleBarLayout>(R.id.custom_title_bar).leftIconView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        findViewById<TitleBarLayout>(R.id.custom_title_bar).leftTitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

    }

    /**
     *pageNo 获取列表分页标志，如果为1，则代表是新一轮请求加载
     */
    private fun loadData(pageNo: Int) {
        //页码
        val pageNum by lazy {
            // Integer division turns the loaded row count into the next page. For example, with a
            // pageSize of 10 and 25 rows, 25 / 10 + 1 gives page 3. A value of 1 always restarts
            // at the first page.
            if (pageNo != 1) {
                adapter.itemCount / (presenter as FollowPresenter).pageSize + 1
            } else {
                1
            }
        }
        // Type 1 requests follows with the presenter's default type, and type 3 passes type = 3.
        // Both use the stored "user_id" config value.
        when (type) {
            1 -> {
                (presenter as FollowPresenter).loadFollows(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), pageNo = pageNum)
            }
            2 -> {//首页我的粉丝列表(自己的)
            }
            3 -> {
                (presenter as FollowPresenter).loadFollows(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), pageNo = pageNum, type = 3)
            }
        }


    }

    /**
     *isRefresh 是否刷新
     */
    override fun getDataSuccess(info: FollowInfo, isRefresh: Boolean) {
        // The total is kept so that cancelFollowSuccess can lower it after a removal.
        adapter.commentNum = info?.total
        adapter.setData(info.data, isRefresh)
        findViewById<CustomSmartRefreshLayout>(R.id.follow_list_refresh).finishRefresh(0)
        findViewById<CustomSmartRefreshLayout>(R.id.follow_list_refresh).finishLoadMore(0)
        // A refresh first turns load-more on and a load-more first turns it off. A non-empty page
        // then decides it: load-more stays on only for a full page. For example, 7 rows against a
        // pageSize of 10 turns it off. An empty load-more page therefore stops further paging.
        findViewById<CustomSmartRefreshLayout>(R.id.follow_list_refresh).setEnableLoadMore(isRefresh)
        if (!info.data.isNullOrEmpty()) {
            findViewById<CustomSmartRefreshLayout>(R.id.follow_list_refresh)
                    .setEnableLoadMore(info.data!!.size >= (presenter as FollowPresenter).pageSize)
        }
    }

    override fun cancelFollowSuccess(position: Int) { //取消关注成功
        // The list index is one less than the adapter position. Row 0 is redrawn with the lowered
        // commentNum, and the removed row is notified at the adapter position.
        adapter.dataArrayList.removeAt(position - 1)
        if (adapter.dataArrayList.isNotEmpty()) {
            adapter.commentNum?.let {
                adapter.commentNum = it - 1
                adapter.notifyItemChanged(0, "")
            }
            adapter.notifyItemRemoved(position)
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Only the positive button reaches the presenter. Cancelling closes the dialog and leaves the
     * list unchanged.
     */
    private fun showCancelFollowDialog(model: FollowModel, position: Int) {
        var dialog = CommonDialog()
        dialog.show(this, "", resources.getString(R.string.cancel_follow_hint), getString(R.string.cancel)
                , getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
            override fun onPositiveClick() {
                (presenter as FollowPresenter).notifyCancelFollow(model, position)
            }

            override fun onNegativeClick() {

            }

        })
    }

    companion object {
    }

}
