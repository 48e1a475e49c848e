/*
 * Shows a paged, pull-to-refresh list of shared spaces and sends item taps to a live room, the
 * live preparation screen, a public space page or goods details. A refresh or load-more gesture
 * calls requestShareSpaces, which asks the presenter for a page. The presenter answers through
 * getShareSpaceSuc or getShareSpaceFailed, which stop the spinner and feed the adapter. Load-more
 * starts disabled, is enabled only after a refresh succeeds, and is disabled again when a page
 * returns fewer than pageSize items. initData starts the first refresh.
 */
package com.ralsaren.cn.ui.home.fragment

import com.ralsaren.cn.ui.home.view.MarketView
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.home.presenter.MarketPresenter
import com.ralsaren.cn.ui.home.adapter.MarketAdapter
import com.ralsaren.cn.ui.home.view.IMarketView
import com.ralsaren.cn.ui.publicspace.GoodsDetailsActivity
import com.ralsaren.cn.ui.publicspace.PublicShopDetailsActivity
import com.ralsaren.cn.ui.search.SearchPublicSpaceActivity
import com.ralsaren.cn.ui.space.MyPublicSpaceActivity
import com.ralsaren.cn.ui.webview.LivePrepareActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import kotlinx.android.synthetic.main.fragment_shop_market.*

/**
 * Description :首页商城
 */
class MarketFragment : AppBaseFragment<MarketView, MarketPresenter>(), IMarketView {

    // Created at the start of initView, so bindListeners, which sets the adapter's click lambdas,
    // must run after it.
    private lateinit var adapter: MarketAdapter

    override fun initView() {
        adapter = MarketAdapter(context)
        // Load-more stays off until a refresh succeeds, so no later page is requested before page
        // 1 has arrived.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout?.setEnableAutoLoadMore(true)
        recycler?.layoutManager = LinearLayoutManager(context)
        recycler?.adapter = adapter
        smartRefreshLayout.setOnRefreshListener {
            requestShareSpaces(1)
        }
        smartRefreshLayout.setOnLoadMoreListener {
            // Any argument other than 1 makes requestShareSpaces derive the next page number from
            // the adapter's item count.
            requestShareSpaces(-1)

        }
        bindListeners()
    }

    private fun bindListeners() {
        lyIndexSearch?.setOnClickListener(View.OnClickListener {
            if (ClickThrottle.isFrequentClick()) return@OnClickListener
            //搜索
            val bundle = Bundle()
            bundle.putInt("type", 1)
            UIHelper.startActivity(context, SearchPublicSpaceActivity::class.java, bundle)
        })
        customTitleBar.getRightTitleView().setOnClickListener(View.OnClickListener {
            if (ClickThrottle.isFrequentClick()) return@OnClickListener
            //我的空间
            startActivity<MyPublicSpaceActivity>()
        })
        // Type 2 is a live room: a "presenter" role for the owner opens the preparation page,
        // otherwise AppUtils.openLiveRoom is used. Any other type opens the public space page,
        // with params_is_creator true when the current user owns the space.
        adapter.onItemClick = { item, _ ->
            if (item.shareSpaceType == 2) {
                //直播间
                if(AppUtils.getPlayerRole(item.userId) == "presenter"){
                    //已开通角色，进入跳到直播准备页面
                    startActivity<LivePrepareActivity>("room_id" to item.spaceId, "user_id" to item.userId, "space_name" to item.spaceName)
                }else{
                    // activity!! throws if the fragment is no longer attached when the click
                    // arrives.
                    AppUtils.openLiveRoom(activity!!, item.userId, item.spaceId, item.spaceName)
                }
            } else {
                //公共空间
                startActivity<PublicShopDetailsActivity>(
                    "space_id" to item.spaceId,
                    "title" to item.spaceName,
                    "name" to item.nickName,
                    "share_space_type" to item.shareSpaceType,
                    "params_is_creator" to (AppUtils.getUserId() == item.userId)
                )
            }
        }

        // The goods screen is opened with request code 11001 and a fixed space_type of 2.
        adapter.onGoodsClick = { item, _ ->
            startActivityForResult<GoodsDetailsActivity>(11001, "goods_id" to item.gId, "space_type" to 2)

        }
    }


    override fun initData() {
        smartRefreshLayout.autoRefresh()
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    private fun requestShareSpaces(page: Int) {
        // With no user id, the method returns before calling the presenter, so neither result
        // callback runs.
        if (AppUtils.getUserId().isEmpty()) return
        // Integer division gives the next page. For example, with pageSize 10 and 25 items loaded,
        // the result is 25 / 10 + 1 = 3.
        val pageNum = if (page == 1) 1 else adapter.itemCount / (presenter as MarketPresenter).pageSize + 1
        (presenter as MarketPresenter).loadShareSpace(AppUtils.getUserId(), pageNum)

    }

    override fun getShareSpaceSuc(list: List<CommodityInfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            // A successful refresh re-enables load-more, including after a short page had disabled
            // it earlier.
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        list?.let {
            adapter.setData(it, isRefresh)
            // A page shorter than pageSize means no more data. For example, 7 items with pageSize
            // 10 turns load-more off. A null list leaves both the data and the load-more state
            // unchanged.
            if (it.size < (presenter as MarketPresenter).pageSize) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    // A failure only stops the spinner, so the current list and load-more state are kept.
    override fun getShareSpaceFailed(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    override fun onDestroyView() {
        // Stops any running refresh or load-more animation before the views are destroyed.
        smartRefreshLayout.finishRefresh(0)
        smartRefreshLayout.finishLoadMore(0)
        super.onDestroyView()
    }


    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    override fun createPresenter(): MarketPresenter? {
        return MarketPresenter()
    }


}
