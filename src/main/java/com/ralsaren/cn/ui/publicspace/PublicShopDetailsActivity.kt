/*
 * Shows a public space's goods in a two-column, paged grid and lets a user open, buy or view each
 * item, with management entries added when the viewer is the space's creator. initView reads the
 * intent extras and builds the adapter, and initData then wires refresh, load-more and adapter
 * callbacks to the SpaceShopPresenter. The presenter reports back through the ISpaceShopView
 * callbacks, which update the list, open files or start the order screen. initData uses the
 * adapter created in initView, so initView has to run first.
 */
package com.ralsaren.cn.ui.publicspace

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.housefile.SaleFileListActivity
import com.ralsaren.cn.ui.order.CommodityOrderActivity
import com.ralsaren.cn.ui.publicspace.presenter.SpaceShopPresenter
import com.ralsaren.cn.ui.publicspace.adapter.PublicShopDetailsAdapter
import com.ralsaren.cn.ui.publicspace.view.ISpaceShopView
import com.ralsaren.cn.ui.space.CreateShareSpaceActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.FileOpener
import com.ralsaren.cn.widget.popu.ShopSettingPopup
import com.umeng.socialize.utils.DeviceConfig
import kotlinx.android.synthetic.main.activity_public_shop_details.*
import java.io.Serializable

class PublicShopDetailsActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), ISpaceShopView {

    private var spaceId: String? = null

    private var spaceName: String? = null

    private var shopName: String? = null

    /**
     * Nullable, and always compared with == true, so null is handled the same as false (not the
     * creator).
     */
    private var isCreator: Boolean? = false

    /**
     * Assigned only in initView; initData, loadPage and the list callbacks read it, so touching it
     * before initView throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: PublicShopDetailsAdapter

    override fun createPresenter(): BasePresenter<*> {
        // Every (presenter as SpaceShopPresenter) cast in this class depends on this returning
        // that concrete type.
        return initWindow()
    }

    override fun initView() {
        setContentView(R.layout.activity_public_shop_details)
        spaceId = intent?.getStringExtra("space_id")
        spaceName = intent?.getStringExtra("title")
        isCreator = intent?.getBooleanExtra("params_is_creator", false)
        shopName = intent?.getStringExtra("name")

        titleView.leftTitleView.text = spaceName ?: getString(R.string.text_public_space)

        // The creator gets a visible add-product empty icon and the right title icon that opens
        // the settings popup; other users get a no-goods message with both hidden.
        if (isCreator == true) {
            recyclePublicShop.getEmptyIcon()?.visibility = View.VISIBLE
            titleView.rightIconView.visibility = View.VISIBLE
            recyclePublicShop.setEmptyIcon(R.mipmap.icon_public_shop_add)
            recyclePublicShop.setEmptyText(getString(R.string.text_put_product))

        } else {
            titleView.rightIconView.visibility = View.GONE
            recyclePublicShop.getEmptyIcon()?.visibility = View.GONE
            recyclePublicShop.setEmptyText(getString(R.string.text_public_shop_no_goods))

        }

        recyclePublicShop.layoutManager = GridLayoutManager(applicationContext, 2)

        adapter = PublicShopDetailsAdapter(applicationContext, shopName)
        recyclePublicShop?.layoutManager = GridLayoutManager(DeviceConfig.context, 2)
        recyclePublicShop?.adapter = adapter
        smartRefreshLayout.autoRefresh()
    }

    protected fun initWindow(): SpaceShopPresenter {
        return SpaceShopPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadMore(true)
        // Refresh passes 1 and load-more passes -1; loadPage only tests for 1, so any other value
        // means "next page".
        smartRefreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener { loadPage(1) })
        smartRefreshLayout.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { loadPage(-1) })

        // The 11001 result is not acted on, because onActivityResult only has a branch for 1550.
        adapter.itemClickListener = { item, _ ->
            startActivityForResult<GoodsDetailsActivity>(11001,
                    "goods_id" to item?.gId,
                    "space_type" to 2)
        }
        // Missing ids or names are sent as empty strings; a successful response arrives in
        // openServiceSuc.
        adapter.openClickListener = { item, _ ->
            (presenter as SpaceShopPresenter).openService(AppUtils.getUserId(), item?.gId ?: "",item?.fileId ?: "",item?.goodsName ?: "")
        }
        adapter.buyClickListener = { item, _ ->
            item?.let { buyGoods(it) }
        }
        titleView.leftIconView.setOnClickListener {
            finish()
        }
        titleView.rightIconView.setOnClickListener {
            val popup = ShopSettingPopup(this)
            popup.show(titleView.rightIconView, object : ShopSettingPopup.ShopMenuCallback {
                override fun onGoodsManager() {
                    startActivityForResult<CommodityManagerActivity>(11001,
                            "space_id" to spaceId,
                            "space_type" to 2,
                            "title" to spaceName)
                }

                override fun onShopSetting() {
                    startActivityForResult<CreateShareSpaceActivity>(1550,
                            "share_space_type" to 1,
                            "space_type" to 2,
                            "space_id" to spaceId)
                }
            })
        }
        // The icon is hidden for non-creators in initView, so in practice only the creator reaches
        // SaleFileListActivity this way.
        recyclePublicShop.getEmptyIcon()?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("space_id", spaceId)
            bundle.putInt("space_type", 2)
            bundle.putString("title", spaceName)
            this@PublicShopDetailsActivity.startActivity<SaleFileListActivity>(bundle)
        }
    }

    private fun buyGoods(item: SpaceCommodityInfoBean) {
        // A total of -1 skips the stock check; otherwise the remaining count (total minus
        // goodsCount) must be positive. For example, a total of 10 with goodsCount 10 leaves 0, so
        // a toast is shown and no order is sent.
        if (item.goodsCountTotal != -1 && (item.goodsCountTotal - item.goodsCount) <= 0) {
            showToastRes(R.string.commodity_zero_not_buy)
            return
        }
        (presenter as SpaceShopPresenter).addOrder5(item.spaceId ?: "", item.gId ?: "", AppUtils.getUserId(), 1)
    }

    private fun loadPage(num: Int) {
        // The next page is found by integer division of the items already loaded. For example, 20
        // items with a page size of 10 gives 20/10+1 = 3.
        val pageNum by lazy { if (num == 1) 1 else (adapter.itemCount / (presenter as SpaceShopPresenter).defaultPageSize + 1) }
        // Creators load through loadGoodsByUser and everyone else through loadShareGoods; both
        // calls pass an empty first argument, the current user id and the page number.
        if (isCreator == true) {
            (presenter as SpaceShopPresenter).loadGoodsByUser("", AppUtils.getUserId(), spaceId ?: "", pageNum)
        } else {
            (presenter as SpaceShopPresenter).loadShareGoods("", AppUtils.getUserId(), spaceId ?: "", pageNum)
        }
    }

    override fun getRegisterFlag(): Byte = 1

    override fun openServiceSuc(goodsName: String, itemResponse: ServiceRespBean) {
        FileOpener.open(applicationContext, goodsName, itemResponse)
    }

    override fun addOrderSuc(orderInfo: OrderInfoBean) {
        val intent = Intent(applicationContext, CommodityOrderActivity::class.java)
        intent.putExtra("order", orderInfo as Serializable)
        // The 1007 result has no branch in onActivityResult.
        startActivityForResult(intent, 1007)
    }

    /**
     * A refresh turns load-more back on, because an earlier short page may have turned it off.
     */
    override fun getSpaceCommoditySuc(infos: List<SpaceCommodityInfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else
            smartRefreshLayout.finishLoadMore(0)

        infos?.let {
            adapter.setData(it, isRefresh)
            // A page shorter than defaultPageSize is taken as the last one. For example, 7 items
            // with a page size of 10 disables load-more. A null list leaves both the adapter and
            // the load-more state unchanged.
            if (it.size < (presenter as SpaceShopPresenter).defaultPageSize) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    /**
     * On failure only the matching indicator is stopped; the list keeps what it already shows.
     */
    override fun getSpaceCommodityFailed(isRefresh: Boolean) {
        if (isRefresh)
            smartRefreshLayout.finishRefresh(0)
        else
            smartRefreshLayout.finishLoadMore(0)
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

    /**
     * Stops any running refresh or load-more animation before the activity is torn down.
     */
    override fun onDestroy() {
        smartRefreshLayout.finishRefresh(0)
        smartRefreshLayout.finishLoadMore(0)
        super.onDestroy()
    }

    /**
     * The new intent is not read, so spaceId, spaceName and isCreator keep the values from the
     * first launch; only page 1 is reloaded.
     */
    override fun onNewIntent(intent: Intent?) {
        loadPage(1)
    }

    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        // Event 12134 closes this screen only when the string form of its obj equals the current
        // spaceId.
        if (event != null && event.what == 12134) {
            if (TextUtils.equals(spaceId, event.obj.toString())) {//消息对应当前空间时关闭页面
                finish()
            }
        }
    }

    /**
     * Only the shop-settings request (1550) is handled. With RESULT_OK the returned "title"
     * replaces the header text, and a missing extra sets the text to null.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1550 -> {
                if (Activity.RESULT_OK == resultCode) {
                    val title = data?.getStringExtra("title")
                    titleView.leftTitleView.text = title
                }
            }
        }
    }
}
