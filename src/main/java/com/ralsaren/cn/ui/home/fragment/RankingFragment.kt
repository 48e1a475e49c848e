/*
 * Shows ranked goods in a two-column grid, chosen by the "type" argument, with pages loaded by
 * RankingPresenter and drawn by RankingAdapter. Refresh and load-more gestures call loadPage,
 * which turns the adapter's item count into a page number. The presenter answers through
 * getRankingSuc or getRankingFailed, which end the gesture and decide whether more pages may load.
 * Adapter clicks open goods details, a web page or a service, or place an order. Item and buy
 * clicks need a stored user id and send the user to login without one. Results come back through
 * addOrderSuc and openServiceSuc.
 */
package com.ralsaren.cn.ui.home.fragment

import com.ralsaren.cn.ui.home.view.RankingView
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.IndexGoodsInfo
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.home.adapter.RankingAdapter
import com.ralsaren.cn.ui.home.presenter.RankingPresenter
import com.ralsaren.cn.ui.home.view.IRankingView
import com.ralsaren.cn.ui.login.LoginDesignActivity
import com.ralsaren.cn.ui.order.CommodityOrderActivity
import com.ralsaren.cn.ui.publicspace.GoodsDetailsActivity
import com.ralsaren.cn.ui.webview.CommonX5WebActivity
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.fragment_ranking.*
import java.io.Serializable

class RankingFragment : AppBaseFragment<RankingView, RankingPresenter>(), IRankingView {

    /**
     * Read from the "type" argument. Type 1 requests ranking kind 2 and type 2 requests kind 1;
     * any other value sends no ranking request.
     */
    private var fragmentType = 0
    private var adapter: RankingAdapter? = null
    /**
     * Cached user id, overwritten by initView and by every currentUserId call.
     */
    private var userId: String? = null


    override fun initView() {
        userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        // A missing arguments bundle or a missing "type" key both give 0.
        fragmentType = arguments?.getInt("type", 0) ?: 0
        // The adapter flag is true for every type except 1.
        adapter = RankingAdapter(context, fragmentType != 1)
        // Load-more stays off until a refresh succeeds, because getRankingSuc turns it back on
        // after a refresh.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout?.setEnableRefresh(true)
        val manager = GridLayoutManager(context, 2)
        publicSpaceRecycler?.layoutManager = manager
        publicSpaceRecycler?.adapter = adapter

        // Refresh always asks for page 1. Load-more passes -1, so loadPage works out the next page
        // from what is already shown.
        smartRefreshLayout.setOnRefreshListener { loadPage(1) }
        smartRefreshLayout.setOnLoadMoreListener { loadPage(-1) }
        // The user id is read fresh from config on each click, so a login made after initView
        // counts.
        adapter?.itemClickListener = { item: IndexGoodsInfo, position ->
            if (hasUserId()) {
                startGoodsDetails(item)
            } else {
                openLogin()
            }
        }
        // Addresses containing "html" or one of the two listed hosts open in the in-app web view.
        // Anything else is sent to the presenter, which reports back through openServiceSuc or
        // openServiceFailed.
        adapter?.freeBuyClickListener = { item: IndexGoodsInfo, position ->
            if (item.goodsAddressUrl?.contains("html") == true
                || item.goodsAddressUrl?.contains("editor.spaceapp.example") == true
                || item.goodsAddressUrl?.contains("clara.io") == true) {//打开商品详情
                val intent = Intent(context, CommonX5WebActivity::class.java)
                putAllToIntent(intent, arrayOf<Pair<String, Any?>>(
                        "url" to item.goodsAddressUrl,
                        "isUseWebTitle" to false,
                        "isHideTitle" to false,
                        "isShowStatusBar" to true))
                startActivity(intent)
            }
            else {
                // Missing goods id, file id or name are sent as empty strings.
                mPresenter.openService(
                        CommonConfigBiz.getInstance().getStringCommonConfig("user_id"),
                        item.goodsId ?: "",
                        item.fileId ?: "",
                        item.goodsName ?: "")
            }
        }
        adapter?.buyClickListener = { item: IndexGoodsInfo, position ->
            if (hasUserId()) {
                buyGoods(item)
            } else {
                context?.let {
                    val intent = Intent(it, LoginDesignActivity::class.java)
                    intent.putExtra("operation", "login")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Refreshes the cached field as a side effect and returns "" when no id is stored.
     */
    private fun currentUserId(): String {
        userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        return userId ?: ""
    }

    /**
     * Null and empty ids both count as logged out. This check reads config without touching the
     * cached field.
     */
    private fun hasUserId(): Boolean {
        val userId = CommonConfigBiz.getInstance()
            .getStringCommonConfig("user_id")
        return !(userId == null || userId.isEmpty())
    }

    private fun startGoodsDetails(info: IndexGoodsInfo) {
        val intent = Intent(context, GoodsDetailsActivity::class.java)
        putAllToIntent(intent, arrayOf<Pair<String, Any?>>(
                "goods_id" to info.goodsId,
                "space_type" to 2))
        startActivityForResult(intent, 11001)
    }

    private fun openLogin() {
        context?.let {
            val intent = Intent(it, LoginDesignActivity::class.java)
            intent.putExtra("operation", "login")
            startActivity(intent)
        }
    }

    private fun buyGoods(info: IndexGoodsInfo) {
        // A total of -1 skips the stock check. For example, a total of 10 with 10 already counted
        // leaves 0, so a toast is shown and no order is made.
        if (info.goodsCountTotal != -1) {
            val remainder: Int = info.goodsCountTotal - info.goodsCount
            if (remainder <= 0) {
                showToastRes(R.string.commodity_zero_not_buy)
                return
            }
        }
        // Skips the order if the fragment is not attached to an activity.
        if (activity == null) {
            return
        }
        // Places an order for quantity 1, and a successful order arrives in addOrderSuc.
        mPresenter.addOrder3(info.spaceId ?: "", info.goodsId ?: "", AppHelper.getOrderParam(), 1)
    }

    // action 为 1 时刷新第一页，否则加载下一页
    private fun loadPage(action: Int) {
        // For load-more with 40 items shown and a page size of 20, this gives 1 + 40 / 20 = 3. The
        // integer division drops any partial page.
        val pageNum by lazy {
            if (action == 1) 1 else 1 + adapter!!.itemCount / mPresenter.pageSize
        }
        when (fragmentType) {
            // userId is reread on every load so a later login is picked up. A missing id is sent
            // as an empty string.
            2->{mPresenter.loadRanking(1, currentUserId(), pageNum)}
            1->{mPresenter.loadRanking(2, currentUserId(), pageNum)}
        }

    }

    @Suppress("UNCHECKED_CAST")
    override fun createPresenter(): RankingPresenter? {
        // Stores the new presenter in the base field as well as returning it.
        mPresenter = RankingPresenter()
        return mPresenter as RankingPresenter
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    fun finishRefreshing() {
        smartRefreshLayout?.finishRefresh()
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
        // Codes 200, -9987, -9986 and -9985 show only the toast. Any other code marks a server
        // error and empties the list.
        when (code) {
            200 -> {

            }
            -9987, -9986, -9985 -> {

            }
            else -> {
                publicSpaceRecycler?.setIsServeError(true)
                adapter?.dataList?.clear()
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun addOrderSuc(orderInfo: OrderInfoBean) {
        val intent = Intent(context, CommodityOrderActivity::class.java)
        // The cast picks the Serializable overload of putExtra.
        intent.putExtra("order", orderInfo as Serializable)
        startActivity(intent)
    }

    override fun openServiceSuc(goodsName: String, itemResponse: ServiceRespBean) {
        context?.let {
            FileOpener.openGoods(it, goodsName, itemResponse)
        }
    }

    override fun openServiceFailed(msg: String, code: Int) {
        showToast(msg)
    }

    override fun getRankingSuc(
        list: List<IndexGoodsInfo>?,
        isRefresh: Boolean
    ) {
        // Only a successful refresh turns load-more back on.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        if (list != null) {
            adapter?.setData(list, isRefresh)
            // A page shorter than the page size is taken as the last one, so load-more is turned
            // off.
            if (list.size < mPresenter.pageSize) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
        // The error state is cleared even when the list is null and the adapter is left as it was.
        publicSpaceRecycler?.setIsServeError(false)
    }

    /**
     * Only ends the running gesture, leaving the shown data and the load-more setting as they
     * were.
     */
    override fun getRankingFailed(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    override fun onDestroyView() {
        // Ends any refresh or load animation that is still running before the views are destroyed.
        smartRefreshLayout.finishRefresh(0)
        smartRefreshLayout.finishLoadMore(0)
        // The adapter is dropped before the view is destroyed, and the presenter is dropped after
        // it.
        adapter = null
        super.onDestroyView()
        mPresenter = null
    }

    companion object {

    }

}
