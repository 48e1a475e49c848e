/*
 * Shows a user's stored chat records in a list with pull-to-refresh and load-more, and opens a
 * record's chat screen when an item is tapped. Requests go through ChatStoragePresenter. Its
 * results return through storageChatListSuccess, chatSearchSuccess or showErrorInfo, which feed
 * the adapter and stop the refresh layout. Pages are worked out from how many items the adapter
 * holds, with 20 items per page. backupRecords and restoreRecords work as a pair: one stashes the
 * list in cachedRecords and the other puts it back.
 */
package com.ralsaren.cn.ui.home.fragment

import com.base.library.main.mvp.presenter.BasePresenter
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.SocialRecordsBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.chat.ChatRecordActivity
import com.ralsaren.cn.ui.chat.presenter.ChatStoragePresenter
import com.ralsaren.cn.ui.chat.view.IChatView
import com.ralsaren.cn.ui.home.adapter.SocialRecordsAdapter
import com.ralsaren.cn.ui.home.view.HouseChatView
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleDivider
import kotlinx.android.synthetic.main.fragment_chat.*

/**
 * 聊天记录fragment，本身具备下拉刷新和上拉加载功能
 */
class ChatFragment : AppBaseFragment<HouseChatView, BasePresenter<*>>(), IChatView {

    // Created in initView; initData and every callback use it, so initView must run first.
    private lateinit var socialRecordsAdapter: SocialRecordsAdapter
    // Holds the list that backupRecords set aside, until restoreRecords puts it back and clears
    // it.
    private var cachedRecords: MutableList<SocialRecordsBean> = ArrayList()

    //列表类型，由参数"type"传入，默认1
    private var type: Int? = 1

    // Load-more starts off and is switched on only after a refresh succeeds, so paging cannot run
    // before the first page arrives.
    override fun initView() {
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(true)
        socialRecordsAdapter = SocialRecordsAdapter()
        //item分割线设置
        val recycleDivider = RecycleDivider(activity)
        recycleDivider.setDrawSingleDivider(true)
        recycleDivider.setDivideHeight(DensityUtils.dip2px(activity, 1f))
        recycleDivider.setDivideColor(R.color.color_e5)

        recycleHouseChat.layoutManager = LinearLayoutManager(activity)
        recycleHouseChat.addRecyclerItemDecoration(recycleDivider)
        //设置头部间隔
        socialRecordsAdapter.topPadding = DensityUtils.dip2px(activity, 10f)
        recycleHouseChat.adapter = socialRecordsAdapter

        // When there are no arguments this is null, and each request then falls back to type 1.
        type = arguments?.getInt("type")

        loadChatList()
    }

    // Flag 1 always gives page 1. Any other flag gives 1 plus the number of full 20-item pages
    // held. For example, 40 or 45 items both give page 3.
    private fun calculatePage(flag: Int): Int {
        var page = 1

        when (flag) {
            1 -> {

            }
            else -> {
                //加载更多
                page += socialRecordsAdapter.itemCount / 20
            }
        }

        return page
    }

    private fun loadChatList() {
        (presenter as ChatStoragePresenter).loadChatStorage(type ?: 1, calculatePage(1))
    }

    // Hides the empty-state views and empties the adapter while keeping its items in
    // cachedRecords.
    fun backupRecords() {
        recycleHouseChat.getEmptyIcon()?.visibility = View.GONE
        recycleHouseChat.getEmptyText()?.visibility = View.GONE
        cachedRecords.clear()
        cachedRecords.addAll(socialRecordsAdapter.dataArrayList)
        socialRecordsAdapter.dataArrayList.clear()
        socialRecordsAdapter.notifyDataSetChanged()
    }

    fun restoreRecords() {
        recycleHouseChat.getEmptyIcon()?.visibility = View.VISIBLE
        recycleHouseChat.getEmptyText()?.visibility = View.VISIBLE
        // If nothing was cached, the current list stays as it is; only the empty-state views are
        // shown again.
        if (cachedRecords.size > 0) {
            socialRecordsAdapter.dataArrayList.clear()
            socialRecordsAdapter.dataArrayList.addAll(cachedRecords)
            cachedRecords.clear()
            socialRecordsAdapter.notifyDataSetChanged()
        }
    }

    override fun createPresenter() = ChatStoragePresenter()

    override fun createViewInterface() = this

    override fun initData() {
        smartRefreshLayout.setOnRefreshListener {
            loadChatList()
        }
        // Asks for the page after those already held, based on the adapter's item count.
        smartRefreshLayout.setOnLoadMoreListener {
            (presenter as ChatStoragePresenter).loadChatStorage(type ?: 1, calculatePage(-1))
        }
        // Opens the chat screen for the tapped record, passing its id, its name and this list's
        // type.
        socialRecordsAdapter.clickListener = {
            val item = socialRecordsAdapter.getItem(it) as SocialRecordsBean
            startActivity<ChatRecordActivity>("id" to item.otherOrSpaceId, "name" to item.name, "type" to type)
        }
    }

    // isRefresh decides whether the refresh or the load-more indicator is stopped, and whether the
    // adapter replaces or appends.
    override fun storageChatListSuccess(data: MutableList<SocialRecordsBean>?, isRefresh: Boolean) {
        //停止下拉刷新、加载更多
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        //此处进行加载判断
        data?.let {
            socialRecordsAdapter.setData(it, isRefresh)
            // A page shorter than 20 items is taken as the last one, so load-more is switched off.
            if (it.size < 20) {
                //加载结束
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    // The failed request could have been either kind, so both indicators are stopped.
    override fun showErrorInfo(msg: String?, code: Int) {
        smartRefreshLayout.finishRefresh(0)
        smartRefreshLayout.finishLoadMore(0)
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    // Always asks for page 1. The nullable cast means nothing is sent while there is no presenter.
    fun searchChatList(key: String?) {
        (presenter as ChatStoragePresenter?)?.searchChatMessages(type ?: 1, calculatePage(1), key)
    }

    override fun chatSearchSuccess(data: MutableList<SocialRecordsBean>?, isRefresh: Boolean) {
        // the search results were never shown: they fill the list the search emptied
        data?.let { socialRecordsAdapter.setData(it, isRefresh) }
    }

    companion object {}

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
