/*
 * Shows public-space search results in a paged list and opens the matching live room or space
 * detail page when a row is tapped. Calling search stores the query and requests page 1 through
 * the presenter. The presenter reports back through searchGoodsSuccess or searchGoodsFailed, which
 * end the refresh or load-more state and feed the adapter. Load-more paging works out the next
 * page number from how many rows the adapter already holds. The position of the last opened public
 * space is kept so that later messages can rename, re-image or remove that row in place.
 */
package com.ralsaren.cn.ui.search.fragment

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.login.LoginDesignActivity
import com.ralsaren.cn.ui.publicspace.PublicShopDetailsActivity
import com.ralsaren.cn.ui.search.adapter.SearchPublicAdapter
import com.ralsaren.cn.ui.search.presenter.SearchGoodsPresenter
import com.ralsaren.cn.ui.search.view.ISearchGoodsView
import com.ralsaren.cn.ui.search.view.SearchGoodsView
import com.ralsaren.cn.ui.webview.LivePrepareActivity
import com.ralsaren.cn.utils.AppUtils.CommonHelper
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 *  公共空间搜索
 */
class SearchPublicSpaceFragment : AppBaseFragment<SearchGoodsView, BasePresenter<*>>(), ISearchGoodsView {

    /**
     * Query text set by search; it must be non-null before loadPage runs, since loadPage unwraps
     * it with !!.
     */
    private var searchCondition: String? = null

    /**
     * Passed unchanged to the presenter; read from the "search" argument, default 1.
     */
    private var searchType = 1
    /**
     * Chooses the request variant in loadPage; only the values 1 and 3 send a request.
     */
    private var listType = 1
    private lateinit var adapter: SearchPublicAdapter
    private val pageSize = 10 // 一页数量
    /**
     * Adapter position of the public space last opened from this list, or -1 when there is none;
     * onMessageEvent only edits that row.
     */
    private var selectedPosition = -1

    override fun createPresenter() = SearchGoodsPresenter()

    override fun initView() {
        // Arguments are read here, so they must be set before the view is created; absent keys
        // give search 1 and type 3.
        searchType = arguments?.getInt("search", 1) ?: 1
        listType = arguments?.getInt("type", 3) ?: 3

        adapter = SearchPublicAdapter()
        val smartRefreshLayout = view!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout)
        // Both gestures start off; load-more is turned on only after a first successful refresh.
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)

        view!!.findViewById<IEmptyRecyclerView>(R.id.rv_file_show).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<IEmptyRecyclerView>(R.id.rv_file_show).adapter = adapter
        // let builds the divider, 18 dp high and drawn above the first and below the last row, and
        // run attaches that same divider to the list.
        view!!.findViewById<IEmptyRecyclerView>(R.id.rv_file_show).let {
            RecycleDivider(context).apply {
                setShowFirstDivider(true)
                setShowLastDivider(true)
                dividerHeight = DensityUtils.dp2px(context, 18f)
            }
        }.run {
            view!!.findViewById<IEmptyRecyclerView>(R.id.rv_file_show).addRecyclerItemDecoration(this)
        }


    }

    override fun createViewInterface(): IBaseView = this

    override fun initListeners() {

        view!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadPage(1)
            }
        })

        view!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPage(-1)
            }
        })


        // Tapping requires a logged-in user; an empty userId sends the user to the login screen
        // and the tap does nothing else.
        adapter.setItemClickListener { bean, position ->

            if (CommonHelper.userId.isEmpty()) {
                startActivity<LoginDesignActivity>("operation" to "login")// 登录
                return@setItemClickListener
            }
            // Type 2 rows are live rooms; the user's role in that room decides between the
            // preparation page and joining the room directly.
            if (bean.shareSpaceType == 2) {

                // 如果平台直播是主持人，则跳转到直播准备页面
                if (CommonHelper.getPlayerRole(bean.userId) == "presenter") {
                    startActivity<LivePrepareActivity>(
                            "room_id" to bean.spaceId,
                            "user_id" to bean.userId,
                            "space_name" to bean.spaceName)
                } else {
                    // 平台直播
                    CommonHelper.openLiveRoom(activity!!, bean.userId, bean.spaceId, bean.spaceName)
                }
            } else {
                // 公共空间
                selectedPosition = position
                // Only public-space taps record selectedPosition, so later update or removal
                // messages target this row; the creator flag compares the row's owner with the
                // logged-in user.
                startActivity<PublicShopDetailsActivity>(
                        "space_id" to bean.spaceId,
                        "title" to bean.spaceName,
                        "params_is_creator" to TextUtils.equals(bean.userId, CommonHelper.userId),
                        "name" to bean.nickName
                )
            }
        }
    }

    /**
     * A refresh replaces the adapter data and re-enables load-more. A page shorter than pageSize
     * means no more data, so 7 rows with pageSize 10 switches load-more off. A null list leaves
     * the current rows untouched.
     */
    override fun searchGoodsSuccess(list: List<CommodityInfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            view!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
            view!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(true)
        } else {
            view!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0)
        }
        list?.let {
            adapter.setData(list, isRefresh)
            if (list.size < pageSize) {
                view!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
            }
        }

        view!!.findViewById<IEmptyRecyclerView>(R.id.rv_file_show).setIsServeError(false)

    }

    /**
     * Only ends the spinner; the rows already shown stay as they were.
     */
    override fun searchGoodsFailed(isRefresh: Boolean) {
        if (isRefresh) {
            view!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
        } else {
            view!!.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0)
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }


    fun search(condition: String) {

        this.searchCondition = condition
        // Reset because positions from the earlier result list no longer point at the same rows.
        selectedPosition = -1
        loadPage(1)
    }

    // num 为 1 时刷新，否则加载下一页
    private fun loadPage(num: Int) {
        // A refresh asks for page 1; otherwise the next page follows from the rows already loaded.
        // For example, 20 rows give 1 + 20/10 = 3, and 25 rows also give 3 because of integer
        // division.
        val pageNum by lazy {
            if (num == 1) num else 1 + adapter.itemCount / pageSize
        }


        // Any other listType sends no request, so the list stays unchanged.
        when (listType) {
            1 -> {
                (presenter as SearchGoodsPresenter)
                        .search(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), searchType, pageSize, pageNum, searchCondition!!, spaceType = 2)
            }
            3 -> {
                (presenter as SearchGoodsPresenter)
                        .search(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), searchType, pageSize, pageNum, searchCondition!!, spaceType = 2, isStroll = true)
            }
        }
    }

    override fun onMessageEvent(event: Message?) {


        when (event?.what) {
            // Applies only when the message's space_id matches the selected row. A missing title
            // keeps the old name, and a missing or blank image keeps the old picture.
            12133 -> {
                // 更新公共空间的名称和图片
                if (selectedPosition > -1) {
                    val bean = adapter.getItem(selectedPosition) as CommodityInfoBean
                    event.data?.let {
                        val sId = it.getString("space_id")
                        if (TextUtils.equals(bean.spaceId, sId)) {
                            bean.spaceName = it.getString("title") ?: bean.spaceName

                            it.getString("image")?.let { image ->
                                if (!image.isBlank()) {
                                    bean.spaceUrl = image
                                }
                            }

                            adapter.notifyItemChanged(selectedPosition)
                        }
                    }
                }
            }
            12134 -> {
                // 把公共空间从列表中移除
                if (selectedPosition > -1) {
                    val bean = adapter.getItem(selectedPosition) as CommodityInfoBean
                    // Removal compares the selected row's spaceId with the string form of the
                    // message object.
                    if (TextUtils.equals(bean.spaceId, event.obj.toString())) {
                        adapter.removeItem(selectedPosition)
                    }
                }

            }
        }
        // Every message is passed on to the base class after the local handling.
        super.onMessageEvent(event)
    }

    override fun getRegisterFlag(): Byte = 1

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
