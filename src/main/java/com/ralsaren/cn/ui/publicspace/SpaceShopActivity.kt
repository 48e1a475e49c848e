/*
 * Shows a space's goods in a three-column grid with pull-to-refresh and load-more paging. Intent
 * extras supply the space id and a creator flag, and that flag decides both whether the right
 * title action is shown and which presenter query loads goods. Refresh and load-more listeners
 * call loadCommodities, which works out a page number from the adapter's item count. Results come
 * back through getSpaceCommoditySuc or getSpaceCommodityFailed, which close the matching refresh
 * or load-more state. A RESULT_OK return from screens opened with request code 11001, or a new
 * intent, starts a fresh refresh.
 */
package com.ralsaren.cn.ui.publicspace

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.extend.activityJump
import com.ralsaren.cn.ui.publicspace.presenter.SpaceShopPresenter
import com.ralsaren.cn.ui.publicspace.adapter.SpaceDetailCommodityAdapter
import com.ralsaren.cn.ui.publicspace.view.ISpaceShopView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_space_shop.*

class SpaceShopActivity: AppBaseActivity<BaseView, BasePresenter<*>>(), ISpaceShopView {
    override fun addOrderSuc(orderInfo: OrderInfoBean) {

    }

    override fun openServiceSuc(goodsName: String, itemResponse: ServiceRespBean) {

    }

    private lateinit var adapter: SpaceDetailCommodityAdapter

    private var spaceId: String? = null
    private var isCreator = false
    // loadCommodities and the result callbacks cast presenter to SpaceShopPresenter, so this must
    // keep returning that type or those casts throw ClassCastException.
    override fun createPresenter(): BasePresenter<*> = initWindow()

    override fun initView() {
        // A missing space_id stays null here and is sent to the presenter as an empty string.
        spaceId = intent.getStringExtra("space_id")
        isCreator = intent.getBooleanExtra("params_is_creator", false)

        // The synthetic view references used below (titleView, recycler, smartRefreshLayout)
        // resolve only after this layout is set.
        this.setContentView(R.layout.activity_space_shop)

        if(isCreator) {
            titleView.rightTitleView.visibility = View.VISIBLE
        } else {
            titleView.rightTitleView.visibility = View.GONE
        }

        recycler.layoutManager = GridLayoutManager(applicationContext, 3)
        adapter = SpaceDetailCommodityAdapter(applicationContext)
        recycler.adapter = adapter
        recycler.addRecyclerItemDecoration(RecycleViewDivider(2, 0, DensityUtils.dipToPx(
                applicationContext, 21f), 0, 0))
        // Goods details opens with request code 11001, so a RESULT_OK return reloads the list in
        // onActivityResult.
        adapter.itemClickListener = { infoBean, position ->
            activityJump(GoodsDetailsActivity::class.java, 11001, "goods_id" to infoBean.gId)
        }

        smartRefreshLayout.isEnableRefresh = true
        smartRefreshLayout.isEnableLoadMore = true

        smartRefreshLayout.setOnRefreshListener{
            loadCommodities(1)
        }

        smartRefreshLayout.setOnLoadMoreListener {
            loadCommodities(-1)
        }

        initTitleListeners()
    }

    private fun initTitleListeners() {
        titleView.leftIconView.setOnClickListener {
            finish()
        }
        titleView.leftTitleView.setOnClickListener {
            finish()
        }
        titleView.rightTitleView.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            // All incoming extras, including space_id and params_is_creator, are forwarded to the
            // manager screen, and an empty Bundle is used when there are none.
            val bundle = this.intent.extras ?: Bundle()
            activityJump(CommodityManagerActivity::class.java, 11001, bundle)
        }
    }

    // num == 1 reloads the first page; any other value loads the page after the items already shown
    private fun loadCommodities(num: Int) {
        // Uses integer division: if defaultPageSize were 10 with 20 items shown, load-more
        // requests page 20 / 10 + 1 = 3.
        val pageNum by lazy {
            if (num != 1) {
                adapter.itemCount / (presenter as SpaceShopPresenter).defaultPageSize + 1
            } else 1
        }
        // Creators query their own goods with loadGoodsByUser and other users query shared goods
        // with loadShareGoods; both pass the current user id and the computed page.
        if(isCreator) {
            (presenter as SpaceShopPresenter).loadGoodsByUser("", AppUtils.instance.getUserId(), spaceId?: "", pageNum)
        } else {
            (presenter as SpaceShopPresenter).loadShareGoods("", AppUtils.instance.getUserId(), spaceId?: "", pageNum)
        }

    }

    protected fun initWindow(): SpaceShopPresenter{
        return SpaceShopPresenter()
    }

    override fun createViewInterface(): IBaseView = this

    override fun initData() {
        // autoRefresh fires the refresh listener, so the first page arrives through
        // loadCommodities(1).
        smartRefreshLayout.autoRefresh()
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getSpaceCommoditySuc(infos: List<SpaceCommodityInfoBean>?, isRefresh: Boolean) {
        if(isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            // Re-enables load-more because an earlier short page may have switched it off.
            smartRefreshLayout.isEnableLoadMore = true
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }

        if(infos != null) {
            adapter.updateData(infos, isRefresh)
            // A page shorter than defaultPageSize is taken as the end of the data, so load-more
            // stays off until the next refresh. Null infos leave both the list and the paging
            // state unchanged.
            if(infos.size < (presenter as SpaceShopPresenter).defaultPageSize) {
                smartRefreshLayout.isEnableLoadMore = false
            }
        }
    }

    override fun getSpaceCommodityFailed(isRefresh: Boolean) {
        if(isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    override fun onDestroy() {
        // Stops any pending refresh or load-more animation before teardown.
        smartRefreshLayout.finishRefresh(0)
        smartRefreshLayout.finishLoadMore(0)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both the goods details screen and the commodity manager screen use request code 11001.
        if(resultCode == Activity.RESULT_OK && requestCode == 11001) {
            smartRefreshLayout.autoRefresh()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        smartRefreshLayout.autoRefresh()
    }
}
