/*
 * Shows a list of public shop spaces in a pull-to-refresh list. The list is either the default
 * list, loaded on open, or search results driven by search(). Refresh and load-more both go
 * through loadPage, which asks the presenter for a page. The presenter answers through
 * getShareSpaceListSuccess or searchGoodsFailed, which close the refresh indicators and replace or
 * append adapter data. Item and settings clicks record clickedPosition, which the event handler
 * later uses to remove or update that same row. The adapter is created in initView and used in
 * initListeners, so initView must run first.
 */
package com.ralsaren.cn.ui.space.fragment

import com.base.library.main.mvp.view.BaseView
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.publicspace.PublicShopDetailsActivity
import com.ralsaren.cn.ui.space.CreateShareSpaceActivity
import com.ralsaren.cn.ui.space.adapter.MyPublicAdapter
import com.ralsaren.cn.ui.space.presenter.PublicSpacePresenter
import com.ralsaren.cn.ui.space.view.IMyPublicSpaceView
import com.ralsaren.cn.ui.space.view.MyPublicSpaceFragmentView
import com.ralsaren.cn.ui.webview.LivePrepareActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleDivider
import kotlinx.android.synthetic.main.fragment_my_public_space.*

/** 我的公开商铺 **/
class MyPublicSpaceFragment : AppBaseFragment<MyPublicSpaceFragmentView, PublicSpacePresenter>(), IMyPublicSpaceView {
    private lateinit var adapter: MyPublicAdapter

    private var isSearch = false
    private var searchContent: String? = null
    // -1 means no row is selected. search() resets it to -1 because the rows may be replaced.
    private var clickedPosition: Int = -1
    override fun getLayoutType(): Byte = 1

    override fun createPresenter(): PublicSpacePresenter = PublicSpacePresenter()

    override fun createViewInterface(): IBaseView = this

    override fun initView() {
        // A missing arguments bundle or key means non-search mode. In search mode, pull-to-refresh
        // is disabled and nothing loads until search() is called.
        isSearch = arguments?.getBoolean("search") ?: false
        // Load-more stays off until a first page arrives in getShareSpaceListSuccess.
        smartRefreshLayout.setEnableLoadMore(false)
        adapter = MyPublicAdapter()
        val manager = LinearLayoutManager(context)
        app_common_recycle_list.layoutManager = manager
        app_common_recycle_list.adapter = adapter
        val rd = RecycleDivider(context)
        rd.setDrawFirst(true)
        rd.setDrawLast(true)
        rd.setDividerHeight(DensityUtils.dip2px(context, 18f))
        app_common_recycle_list.addItemDecoration(rd)
        if (isSearch) {
            smartRefreshLayout.setEnableRefresh(false)
        } else {
            smartRefreshLayout.autoRefresh()
        }
    }

    override fun initListeners() {
        smartRefreshLayout.setOnRefreshListener {
            loadPage(1)
        }
        smartRefreshLayout.setOnLoadMoreListener {
            loadPage(-1)
        }
        // Spaces with shareSpaceType 2 open a live screen chosen by the user's role. All other
        // spaces open the details screen and record the position, so that later 12133 or 12134
        // messages can find the row.
        adapter.itemClickListener = { data, pos ->
            if (data.shareSpaceType == 2) {
                if (AppUtils.getPlayerRole(data.userId) == "presenter") {
                    //主播
                    startActivity<LivePrepareActivity>(
                            "room_id" to data.spaceId,
                            "user_id" to data.userId,
                            "space_name" to data.spaceName
                    )
                } else {
                    //普通用户
                    AppUtils.openLiveRoom(activity!!, data.userId, data.spaceId, data.spaceName)
                }

            } else {
                clickedPosition = pos
                startActivity<PublicShopDetailsActivity>(
                        "space_id" to data.spaceId,
                        "title" to data.spaceName,
                        "name" to data.nickName,
                        "share_space_type" to data.shareSpaceType,
                        "params_is_creator" to (AppUtils.userId == data.userId)
                )
            }
        }
        adapter.settingClickListener = { data, pos ->
            clickedPosition = pos
            startActivity<CreateShareSpaceActivity>(
                    "share_space_type" to data.shareSpaceType,
                    "space_type" to data.spaceType,
                    "space_id" to data.spaceId)
        }
    }

    // When isRefresh is true, setData replaces the list; otherwise it appends. A page shorter than
    // the page size ends paging: with a page size of 10, a reply of 7 items turns load-more off.
    override fun getShareSpaceListSuccess(list: MutableList<CommodityInfoBean>, isRefresh: Boolean) {
        if (isRefresh) {
            // The refresh header is disabled in search mode, so it is only closed outside search.
            if (!isSearch) smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        adapter.setData(list, isRefresh)
        if (list.size < presenter.getPageSize()) smartRefreshLayout.setEnableLoadMore(false)
        app_common_recycle_list.setIsServeError(false)
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() = showLoading()

    override fun hideLoadDialog() = hideLoading()

    override fun searchGoodsFailed(isRefresh: Boolean) {
        if (isRefresh) smartRefreshLayout.finishRefresh(0)
        else smartRefreshLayout.finishLoadMore(0)
    }

    override fun onMessageEvent(event: Message?) {
        when (event?.what) {
            //空间被删除
            12134 -> {
                // clickedPosition is reset to -1 by search(), so it is checked before reading the
                // item, like the 12133 branch below.
                if (clickedPosition > -1) {
                    // The row is removed only if it still holds the space whose id matches the
                    // string form of the message object.
                    val user = adapter.getItem(clickedPosition)
                    if (TextUtils.equals(user.spaceId, event.obj.toString())) {
                        adapter.removeItem(clickedPosition)
                    }
                }
            }
            //空间信息被修改
            12133 -> {
                if (clickedPosition > -1) {
                    val data = adapter.getItem(clickedPosition)
                    if (event.data != null) {
                        val bundle = event.data
                        val id = bundle.getString("space_id")
                        if (TextUtils.equals(data.spaceId, id)) {
                            // A missing title keeps the current name, and a null or blank image
                            // keeps the current picture.
                            data.spaceName = bundle.getString("title") ?: data.spaceName
                            val url = bundle.getString("image")
                            if (url.isNullOrBlank().not()) data.spaceUrl = url
                            adapter.notifyItemChanged(clickedPosition)
                        }
                    }
                }
            }
        }
        // The base class still receives every event after this handling.
        super.onMessageEvent(event)
    }

    private fun loadPage(num: Int) {
        val pageNum by lazy {
            // The next page is derived from the rows already loaded. With a page size of 10 and 20
            // rows, the result is 1 + 20 / 10 = 3. The lazy value is computed once, when one of
            // the branches below reads it.
            if (num == 1) 1 else 1 + (adapter.itemCount / (presenter.getPageSize()))
        }
        if (isSearch)
            // A null search text is sent as an empty string.
            presenter.searchPublicSpaces(searchContent ?: "", pageNum)
        else
            presenter.loadOtherUsersSpaces(pageNum)
    }

    fun search(content: String) {
        searchContent = content
        clickedPosition = -1
        // Blank text clears the list locally without any request.
        if (content.isBlank()) {
            adapter.getData().clear()
            adapter.notifyDataSetChanged()
        } else loadPage(1)
    }

    fun refreshList() {
        // This fires the refresh listener, which calls loadPage(1).
        smartRefreshLayout.autoRefresh()
    }
}
