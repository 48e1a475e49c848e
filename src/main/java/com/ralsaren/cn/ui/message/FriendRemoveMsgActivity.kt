/*
 * Shows a paged list of friend-removal messages in SpaceMsgAdapter, with a divider between rows.
 * Refresh and load-more gestures call loadData, which asks MessagePresenter for a page of msgType
 * messages for the stored user id. The presenter answers through the INotificationView callbacks,
 * which stop the loading animation and replace or append the adapter's items; the accept, refuse
 * and count callbacks do nothing here.
 */
package com.ralsaren.cn.ui.message

import com.base.library.main.mvp.view.BaseView
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.MessageInfoBean
import com.ralsaren.cn.bean.MsgNumBean
import com.ralsaren.cn.ui.message.adapter.SpaceMsgAdapter
import com.ralsaren.cn.ui.message.presenter.MessagePresenter
import com.ralsaren.cn.ui.message.view.INotificationView
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_friend_msg_detail.*

class FriendRemoveMsgActivity : AppBaseActivity<BaseView, MessagePresenter>(), INotificationView {


    private lateinit var adapter: SpaceMsgAdapter
    private var msgType: Int = 0

    override fun createPresenter(): MessagePresenter? = initWindow()

    override fun initView() {
        // This falls back to 0 without the extra, and the value goes with every list request.
        msgType = intent.getIntExtra("type", 0)
        setContentView(R.layout.activity_friend_msg_detail)
        titleView.leftTitleView.setText(R.string.friend_remove)
        msgRecyclerView.layoutManager = LinearLayoutManager(applicationContext)
        adapter = SpaceMsgAdapter(applicationContext, 1)
        msgRecyclerView.adapter = adapter
        // The divider takes the app's item background color and the common divider height in
        // pixels.
        msgRecyclerView?.addRecyclerItemDecoration(RecycleViewDivider(0, ContextCompat.getColor(applicationContext, R.color.app_space_item_bg_color), resources.getDimensionPixelSize(R.dimen.divider_common), 0, 0))
        smartRefreshLayout.setEnableAutoLoadMore(true)
        // Load more is switched off until a successful refresh re-enables it in getMsgListSuc.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener { loadData(1) }
        smartRefreshLayout.setOnLoadMoreListener { loadData(-1) }
    }

    // 1 reloads the first page, any other value loads the next page
    private fun loadData(num: Int) {
        // The requested page counts the full pages already loaded and adds one. For example, 30
        // items at a page size of 10 requests page 4, and 35 items also requests page 4.
        val pageNum by lazy {
            if (num != 1) {
                1 + adapter.itemCount / mPresenter.pageSize
            } else 1
        }
        mPresenter.loadMsgList(msgType, CommonConfigBiz.instance.getStringCommonConfig("user_id"), 1, pageNum)
    }

    protected fun initWindow(): MessagePresenter? = MessagePresenter()
    override fun createViewInterface(): IBaseView? = this

    override fun initData() {
        titleView.leftTitleView.setOnClickListener {
            finish()
        }
        titleView.leftIconView.setOnClickListener {
            finish()
        }
        // This triggers the refresh listener, so the first page comes from loadData(1).
        smartRefreshLayout.autoRefresh()
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun getMsgListSuc(list: List<MessageInfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            // After a refresh, load more is allowed again; the size check below may turn it back
            // off.
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        if (list != null) {
            adapter.addMsgList(list, isRefresh)
            // A short page ends paging, so 4 items against a page size of 10 disables load more.
            if (list.size < mPresenter.pageSize) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getMsgNumSuc(list: List<MsgNumBean>?) {

    }

    override fun getMsgNumFailed() {

    }

    override fun getMsgListFailed(isRefresh: Boolean) {
        // Only the animation that matches the request is stopped, and the existing items are left
        // untouched.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    override fun refuseFriendSuc(item: MessageInfoBean, position: Int) {

    }

    override fun acceptFriendSuc(item: MessageInfoBean, position: Int) {

    }
}
