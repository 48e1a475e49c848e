/*
 * Shows the home screen, with two horizontal goods lists: the collect list is filled from
 * shouFeiResult and the free list from mianFeiResult. On setup, initView builds both adapters,
 * draws any JSON copy cached under "index_cache", and wires the click handlers. initData then
 * starts an automatic pull-to-refresh, whose listener asks IndexPresenter for fresh data. The
 * presenter answers through the IIndexView callbacks: getIndexDataSuc stores the new data in the
 * cache and redraws, while the order and service callbacks open the next screen. The fragment
 * treats a non-empty "user_id" config value as logged in, and detail and order actions need it.
 */
package com.ralsaren.cn.ui.home.fragment

import com.ralsaren.cn.ui.home.view.IndexView
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.google.gson.Gson
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.IndexDataInfo
import com.ralsaren.cn.bean.IndexGoodsInfo
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.home.RankingActivity
import com.ralsaren.cn.ui.home.adapter.IndexAdapter
import com.ralsaren.cn.ui.home.presenter.IndexPresenter
import com.ralsaren.cn.ui.home.view.IIndexView
import com.ralsaren.cn.ui.login.LoginDesignActivity
import com.ralsaren.cn.ui.order.CommodityOrderActivity
import com.ralsaren.cn.ui.publicspace.GoodsDetailsActivity
import com.ralsaren.cn.ui.search.SearchPublicSpaceActivity
import com.ralsaren.cn.ui.webview.CommonX5WebActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.OrientationAwareRecyclerView
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.greendao.biz.CommonConfigBiz
import java.io.Serializable

/**
 * Serves as its own presenter view: createViewInterface returns this, so IndexPresenter reports
 * results through the overrides below.
 */
class IndexFragment : AppBaseFragment<IndexView, IndexPresenter>(), IIndexView {


    /**
     * Built with false and fed shouFeiResult; its button places an order through orderGoods.
     */
    private var collectAdapter: IndexAdapter? = null
    /**
     * Built with true and fed mianFeiResult; its button opens either a web page or the service.
     */
    private var freeAdapter: IndexAdapter? = null
    /**
     * Assigned only in initView, and read again in getIndexDataSuc, so initView must run before
     * any data callback or the lateinit access throws.
     */
    private lateinit var mGson: Gson

    override fun initView() {
        mGson = Gson()
        collectAdapter = IndexAdapter(context, false)
        val layoutManager2 = LinearLayoutManager(context)
        layoutManager2.orientation = LinearLayoutManager.HORIZONTAL
        // Each lookup uses view?, so a missing root view leaves the list unset without an error.
        view?.findViewById<RecyclerView>(R.id.recyclerViewCollect)?.layoutManager = layoutManager2
        view?.findViewById<RecyclerView>(R.id.recyclerViewCollect)?.adapter = collectAdapter
        // The 12dp spacing is converted to pixels for the device density before it reaches the
        // divider.
        view?.findViewById<RecyclerView>(R.id.recyclerViewCollect)?.addItemDecoration(
            RecycleViewDivider(
                1,
                0,
                DensityUtils.dipToPx(context, 12F),
                0,
                0,
            ),
        )

        freeAdapter = IndexAdapter(context, true)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        view?.findViewById<OrientationAwareRecyclerView>(R.id.recyclerViewFree)?.layoutManager = layoutManager
        view?.findViewById<OrientationAwareRecyclerView>(R.id.recyclerViewFree)?.adapter = freeAdapter
        view?.findViewById<OrientationAwareRecyclerView>(R.id.recyclerViewFree)
            ?.addItemDecoration(RecycleViewDivider(1, 0, DensityUtils.dipToPx(context, 15F), 0, 0))
        // Makes the free list settle on a single item after each fling, as a pager does.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(view?.findViewById<OrientationAwareRecyclerView>(R.id.recyclerViewFree))


        // Draws the last cached response so the lists are not blank before the network answers.
        // Unreadable JSON or any other exception is dropped, and the lists stay empty until a
        // refresh succeeds.
        try {
            val cache = CommonConfigBiz.getInstance().getStringCommonConfig("index_cache")
            if (!cache.isNullOrEmpty()) {
                mGson.fromJson(cache, com.ralsaren.cn.bean.IndexDataInfo::class.java)?.let { refreshLists(it) }
            }
        } catch (e: Exception) {
        }

        // Opens details only for a logged-in user and sends everyone else to login.
        freeAdapter?.itemClickListener = { indexGoodsInfo, i ->
            if (isUserLoggedIn()) {
                openGoodsDetailsFromList(indexGoodsInfo)
            } else {
                openLoginPage()
            }
        }

        freeAdapter?.itemButtonClickListener = { indexGoodsInfo, i ->
            // Web-based goods open in the web view, everything else goes through the service
            if(indexGoodsInfo.goodsAddressUrl?.contains("html") == true || indexGoodsInfo.goodsAddressUrl?.contains("editor.3dpunk.com") == true || indexGoodsInfo.goodsAddressUrl?.contains("clara.io") == true){
                val params = arrayOf<Pair<String, Any?>>(
                    "url" to indexGoodsInfo.goodsAddressUrl,
                    "isUseWebTitle" to false,
                    "isHideTitle" to false,
                    "isShowStatusBar" to true
                )
                if (params.isNotEmpty()) {
                    val intent = Intent(context, CommonX5WebActivity::class.java)
                    putAllToIntent(intent, params)
                    startActivity(intent)
                } else {
                    startActivity(Intent(context, CommonX5WebActivity::class.java))
                }
            }else{
                // This path makes no login check; the stored user_id is passed as it is. Null
                // goods fields become empty strings, and the result comes back in openServiceSuc.
                presenter.openService(
                    CommonConfigBiz.getInstance().getStringCommonConfig("user_id"),
                    indexGoodsInfo.goodsId ?: "",
                    indexGoodsInfo.fileId ?: "",
                    indexGoodsInfo.goodsName ?: ""
                )
            }

        }

        // Follows the same rule as the free list's item click: details when logged in, login page
        // otherwise.
        collectAdapter?.itemClickListener = { indexGoodsInfo, i ->
            if (isUserLoggedIn()) {
                openGoodsDetailsFromList(indexGoodsInfo)
            } else {
                openLoginPage()
            }
        }

        // The collect list's button orders the goods instead of opening them.
        collectAdapter?.itemButtonClickListener = { indexGoodsInfo, i ->
            if (isUserLoggedIn()) {
                orderGoods(indexGoodsInfo)
            } else {
                openLoginPage()
            }
        }

        // getIndexData is called only here, whether the user pulls down or autoRefresh triggers
        // it. Either way, getIndexDataSuc or getIndexDataFailed must call finishRefresh to stop
        // the indicator.
        view?.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout)?.setOnRefreshListener {
            presenter.getIndexData(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"))
        }
    }

    private fun openGoodsDetailsFromList(info: IndexGoodsInfo) {
        val intent = Intent(context, GoodsDetailsActivity::class.java)
        intent.putExtra("goods_id", info.goodsId)
        // Both lists open details with space_type 2, whichever list the item came from.
        intent.putExtra("space_type", 2)
        startActivity(intent)
    }

    /**
     * Login state is only whether a user_id is stored; the value is not checked any further.
     */
    private fun isUserLoggedIn(): Boolean {
        val user = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        return !user.isNullOrEmpty()
    }

    private fun openLoginPage() {
        // Does nothing when the fragment has no context, for example after it is detached.
        context?.let {
            val intent = Intent(it, LoginDesignActivity::class.java)
            intent.putExtra("operation", "login")
            startActivity(intent)
        }
    }

    private fun orderGoods(info: IndexGoodsInfo) {
        // The stock check runs only when goodsCountTotal is not -1. For example, a total of 10
        // with goodsCount 10 leaves 0, so the toast shows and no order is sent; a total of 10 with
        // goodsCount 7 leaves 3 and goes ahead.
        if (info.goodsCountTotal != -1 && (info.goodsCountTotal - info.goodsCount) <= 0) {
            showToastRes(R.string.commodity_zero_not_buy)
            return
        }
        if (activity != null) {
            // The user id here comes from AppUtils rather than the config store, and the quantity
            // is fixed at 1; a success arrives in addOrderSuc.
            presenter.addOrder2(info.spaceId ?: "", info.goodsId ?: "", AppUtils.instance.getUserId(), 1)
        }
    }

    override fun createPresenter(): IndexPresenter? {
        return IndexPresenter()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    override fun addOrderSuc(orderInfo: OrderInfoBean) {
        // Passes the created order to the order screen as a Serializable extra under "order".
        startActivity(Intent(context, CommodityOrderActivity::class.java).apply {
            putExtra("order", orderInfo as Serializable)
        })
    }

    /**
     * The code is ignored, and a null message shows nothing.
     */
    override fun showErrorInfo(msg: String?, code: Int) {
        if (msg != null) {
            showToast(msg)
        }
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getIndexDataSuc(info: IndexDataInfo?) {
        // The refresh is finished before the null check, so the indicator stops on both branches.
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        if (info != null) {
            // Only a non-null response replaces the cache that initView reads on the next start.
            CommonConfigBiz.getInstance().putCommonConfig("index_cache", mGson.toJson(info))
            refreshLists(info)
        } else {
            // A null response shows the shared empty view and hides both per-list empty labels.
            requireView().findViewById<LinearLayout>(R.id.lyNoData).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.tvFreeEmpty).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.tvCollectEmpty).visibility = View.GONE
        }
    }

    /**
     * An empty list is given 30% of the screen height so its empty label has room, while a filled
     * list wraps its content. For example, a 2000 px screen gives an empty list 600 px.
     */
    private fun refreshLists(info: IndexDataInfo) {
        if (info.shouFeiResult.isNullOrEmpty()) {
            val params = requireView().findViewById<RecyclerView>(R.id.recyclerViewCollect).layoutParams
            params.height = (ScreenUtil.getScreenHeight(context) * 0.3).toInt()
            requireView().findViewById<RecyclerView>(R.id.recyclerViewCollect).layoutParams = params
        } else {
            val params = requireView().findViewById<RecyclerView>(R.id.recyclerViewCollect).layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            requireView().findViewById<RecyclerView>(R.id.recyclerViewCollect).layoutParams = params
        }

        if (info.mianFeiResult.isNullOrEmpty()) {
            val params = requireView().findViewById<OrientationAwareRecyclerView>(R.id.recyclerViewFree).layoutParams
            params.height = (ScreenUtil.getScreenHeight(context) * 0.3).toInt()
            requireView().findViewById<OrientationAwareRecyclerView>(R.id.recyclerViewFree).layoutParams = params
        } else {
            val params = requireView().findViewById<OrientationAwareRecyclerView>(R.id.recyclerViewFree).layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            requireView().findViewById<OrientationAwareRecyclerView>(R.id.recyclerViewFree).layoutParams = params
        }

        // When both lists are empty, the early return skips setData, so both adapters keep the
        // items they already held.
        if (info.shouFeiResult.isNullOrEmpty() && info.mianFeiResult.isNullOrEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.lyNoData).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.tvFreeEmpty).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.tvCollectEmpty).visibility = View.GONE
            return
        } else if (info.mianFeiResult.isNullOrEmpty()) {
            requireView().findViewById<CustomTextView>(R.id.tvFreeEmpty).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lyNoData).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.tvCollectEmpty).visibility = View.GONE
        } else if (info.shouFeiResult.isNullOrEmpty()) {
            requireView().findViewById<CustomTextView>(R.id.tvCollectEmpty).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lyNoData).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.tvFreeEmpty).visibility = View.GONE
        } else {
            requireView().findViewById<CustomTextView>(R.id.tvFreeEmpty).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lyNoData).visibility = View.GONE
            requireView().findViewById<CustomTextView>(R.id.tvCollectEmpty).visibility = View.GONE
        }
        // Both adapters get the new lists, which may be empty when only one side has data.
        collectAdapter?.setData(info.shouFeiResult, true)
        freeAdapter?.setData(info.mianFeiResult, true)
    }

    override fun openServiceSuc(goodsName: String, itemResponse: ServiceRespBean) {
        context?.let {
            // Opens the goods using the presenter's service response, but only while a context
            // exists.
            FileOpener.openGoods(it, goodsName, itemResponse)
        }
    }

    override fun getIndexDataFailed() {
        // On failure only the indicator stops; the lists keep the cached or earlier data.
        requireView().findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
    }

    /**
     * Listeners are bound before the refresh starts.
     */
    override fun initData() {
        bindClickListeners()
        autoRefresh()
    }

    fun autoRefresh() {
        // Public, so other code can trigger the same reload; it does nothing without a view.
        view?.findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh(0)
    }

    override fun getUserInfoSuccess(result: UserResponse) {
    }

    private fun bindClickListeners() {
        // Ranking uses space_type 0 for the collect list and 1 for the free list, unlike the fixed
        // 2 sent to details.
        view?.findViewById<CustomTextView>(R.id.tvCollectMore)?.setOnClickListener { openRankingPage(0) }
        view?.findViewById<CustomTextView>(R.id.tvFreeMore)?.setOnClickListener { openRankingPage(1) }
        // Unlike the lookups above, this uses requireView, so it throws if the fragment has no
        // view.
        requireView().findViewById<LinearLayout>(R.id.lyIndexSearch).setOnClickListener {
            UIHelper.startActivity(
                context,
                SearchPublicSpaceActivity::class.java,
                Bundle().apply {
                    putInt("type", 3)
                },
            )
        }
    }

    private fun openRankingPage(spaceType: Int) {
        context?.let {
            val intent = Intent(it, RankingActivity::class.java)
            intent.putExtra("space_type", spaceType)
            startActivity(intent)
        }
    }
}
