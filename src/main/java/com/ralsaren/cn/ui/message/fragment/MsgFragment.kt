/*
 * Shows the user's friend chat messages in a pull-to-refresh list, loading pages through
 * FriendMsgPresenter and switching to keyword search when a keyword is set. Refresh and load-more
 * gestures both go through loadPage. Results come back through getFriendMsgListSuc or
 * getFriendMsgListFailed, which end the gesture and update the adapter. initView must run before
 * initData, because initData's autoRefresh relies on the refresh listener set there. Load more
 * stays off until a refresh succeeds and is turned off again when a page comes back short.
 */
package com.ralsaren.cn.ui.message.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.FriendMsgInfoBean
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.message.OneToOneMsgDetailActivity
import com.ralsaren.cn.ui.message.adapter.OneToOneMsgAdapter
import com.ralsaren.cn.ui.message.presenter.FriendMsgPresenter
import com.ralsaren.cn.ui.message.view.IMsgView
import com.ralsaren.cn.ui.message.view.NotificationView
import com.ralsaren.cn.utils.AppUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_msg.*

class MsgFragment : AppBaseFragment<NotificationView, BasePresenter<*>>(), IMsgView {

    // Every cast of mPresenter to FriendMsgPresenter in this class depends on this returning one.
    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun initView() {

        recyclerView.setEmptyIcon(R.mipmap.icon_no_data_service)
        recyclerView.setEmptyText(R.string.find_friend_chat)

        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        adapter = OneToOneMsgAdapter(context)
        recyclerView.adapter = adapter
        smartRefreshLayout.setEnableAutoLoadMore(true)
        // Load more starts disabled so the gesture cannot fire before the first page arrives;
        // getFriendMsgListSuc enables it after a refresh.
        smartRefreshLayout.setEnableLoadMore(false)

        // Tapping a row opens the chat detail screen with the sender's id, nickname, icon and
        // authStatus passed as extras under id, name, image and type.
        adapter.itemClickListener = { item: FriendMsgInfoBean, position: Int ->
            val params = arrayOf<Pair<String, Any?>>("id" to item.sendUid, "name" to item.sendNickName,
                    "image" to item.sendIcon, "type" to item.authStatus)
            if (params.isNotEmpty()) {
                val intent = Intent(context, OneToOneMsgDetailActivity::class.java)
                putAllToIntent(intent, params)
                startActivity(intent)
            } else {
                startActivity(Intent(context, OneToOneMsgDetailActivity::class.java))
            }
        }

        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {
                loadPage(1)
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                loadPage(-1)
            }
        })

    }


    private lateinit var adapter: OneToOneMsgAdapter

    private var searchKeyword: String? = null

    private fun loadPage(num: Int) {
        // 1 requests the first page; any other value requests the page after the loaded items
        val pageNum by lazy {
            // This uses integer division: with a pageSize of 20 and 45 loaded items, 1 + 45 / 20
            // gives page 3.
            if (num != 1) 1 + adapter.getDataList().size / (mPresenter as FriendMsgPresenter).pageSize else 1
        }
        // Each branch cancels the presenter's pending request of the other kind before starting
        // its own.
        if (searchKeyword.isNullOrEmpty()) {
            (mPresenter as FriendMsgPresenter).cancelSearchRequest()
            (mPresenter as FriendMsgPresenter).loadFriendMessages(AppUtils.instance.getUserId(), pageNum)
        } else {
            (mPresenter as FriendMsgPresenter).cancelOneToOneRequest()
            (mPresenter as FriendMsgPresenter).searchFriendMessages(AppUtils.instance.getUserId(), searchKeyword ?: "", pageNum)
        }
    }

    // A new keyword, or null to leave search, restarts the list from page 1 through the refresh
    // listener.
    fun setSearchKeyword(keyword: String?) {
        searchKeyword = keyword
        smartRefreshLayout.autoRefresh()
    }

    protected fun newPresenter(): FriendMsgPresenter {
        return FriendMsgPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    fun refreshList() {
        smartRefreshLayout.autoRefresh()
    }

    // the list was never loaded on open: the first page comes through the refresh listener
    override fun initData() {
        refreshList()
    }

    // The error code is not used; only the message is shown.
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }


    override fun getFriendMsgListSuc(list: List<FriendMsgInfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        if (list != null) {
            adapter.updateData(list, isRefresh)
            // A page shorter than pageSize, such as 12 items when pageSize is 20, marks the end of
            // the data. A null list leaves the items and the load-more state as they were.
            if (list.size < (mPresenter as FriendMsgPresenter).pageSize) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    // A failure only stops the refresh or load-more animation; the items already shown stay in
    // place.
    override fun getFriendMsgListFailed(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

}
