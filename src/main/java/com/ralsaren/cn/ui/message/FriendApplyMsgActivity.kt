/*
 * Shows a paged list of friend-request messages and lets the user accept or refuse each one.
 * Refresh and load-more gestures go through loadData to MessagePresenter, which answers through
 * the INotificationView callbacks. Those callbacks stop the loading animation, replace or extend
 * the adapter's items, and redraw a single row once a request has been answered.
 */
package com.ralsaren.cn.ui.message

import com.base.library.main.mvp.view.BaseView
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.MessageInfoBean
import com.ralsaren.cn.bean.MsgNumBean
import com.ralsaren.cn.ui.message.adapter.FriendApplyMsgAdapter
import com.ralsaren.cn.ui.message.presenter.MessagePresenter
import com.ralsaren.cn.ui.message.view.INotificationView
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_friend_msg_detail.*

class FriendApplyMsgActivity : AppBaseActivity<BaseView, MessagePresenter>(), INotificationView {
    private lateinit var adapter: FriendApplyMsgAdapter
    private var msgType: Int = 0

    override fun createPresenter(): MessagePresenter? = initWindow()

    override fun initView() {
        // The caller's message type defaults to 0 when the extra is missing and is sent unchanged
        // with every list request.
        msgType = intent.getIntExtra("type", 0)
        setContentView(R.layout.activity_friend_msg_detail)
        msgRecyclerView.layoutManager = LinearLayoutManager(applicationContext)
        adapter = FriendApplyMsgAdapter(applicationContext)
        msgRecyclerView.adapter = adapter
        smartRefreshLayout.setEnableAutoLoadMore(true)
        // Load more stays off until the first refresh succeeds, because getMsgListSuc turns it
        // back on only after a refresh.
        smartRefreshLayout.setEnableLoadMore(false)
        // Each button passes its item and adapter position along, so the success callback can
        // update that exact row; a null id becomes an empty string.
        adapter.acceptListener = { item, position ->
            mPresenter.acceptFriendRequest(item.id ?: "", item.fromUid ?: "", item.toUid ?: "", item, position)
        }
        adapter.refuseListener = { item, position ->
            mPresenter.refuseFriendRequest(item.id ?: "", item.toUid ?: "", item.fromUid ?: "", item, position)
        }

        smartRefreshLayout.setOnRefreshListener { loadData(1) }
        smartRefreshLayout.setOnLoadMoreListener { loadData(-1) }
    }

    // 1 reloads the first page, any other value loads the next page
    private fun loadData(num: Int) {
        // This value is read straight away below. The next page is one past the number of full
        // pages already shown, so 20 items with a page size of 10 gives 3; a partial page is
        // rounded down, so 25 items also gives 3.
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
        // This fires the refresh listener set in initView, so the first page is loaded by
        // loadData(1).
        smartRefreshLayout.autoRefresh()
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun getMsgListSuc(list: List<MessageInfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        if (list != null) {
            adapter.addMsgList(list, isRefresh)
            // A page shorter than the page size means no more data: 7 items with a size of 10
            // turns load more off. A null list leaves load more as it was set above.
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
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    override fun refuseFriendSuc(item: MessageInfoBean, position: Int) {
        // The shared item is changed in place and only its row is redrawn. Here 2 marks the
        // request as accepted, while refuseFriendSuc sets 3.
        item.msgStatus = 3
        adapter.notifyItemChanged(position)
    }

    override fun acceptFriendSuc(item: MessageInfoBean, position: Int) {
        item.msgStatus = 2
        adapter.notifyItemChanged(position)
    }
}
