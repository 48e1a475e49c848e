/*
 * Shows the goods of one space, named by the space_id extra, in a paged list where a good can be
 * taken off the shelf or deleted after confirmation. The refresh layout's listeners call
 * loadGoods, which asks CommodityManagerPresenter for a page, and the presenter answers through
 * the ICommodityManagerView callbacks, which update the adapter and stop the indicators. Each
 * successful row action sets dataChanged, which finish reports to the caller.
 */
package com.ralsaren.cn.ui.publicspace

import com.ralsaren.cn.ui.publicspace.view.CommodityManagerView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.SpaceCommodityInfoBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.ui.housefile.SaleFileListActivity
import com.ralsaren.cn.ui.publicspace.presenter.CommodityManagerPresenter
import com.ralsaren.cn.ui.publicspace.adapter.CommodityManagerAdapter
import com.ralsaren.cn.ui.publicspace.view.ICommodityManagerView
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_commodity_manager.*

class CommodityManagerActivity : AppBaseActivity<CommodityManagerView, CommodityManagerPresenter>(), ICommodityManagerView {
    private var spaceId : String? = null
    private var spaceName : String? = null
    private var spaceType : Int? = 1
    // Set by the sold-out and delete callbacks; finish turns it into RESULT_OK so the caller knows
    // the list changed.
    private var dataChanged = false
    // Assigned in initView; the listeners, loadGoods and the callbacks all read it, so they rely
    // on initView having run first.
    private lateinit var adapter: CommodityManagerAdapter
    override fun createPresenter(): CommodityManagerPresenter {
        return initWindow()
    }

    override fun initView() {
        spaceId = intent.getStringExtra("space_id")
        spaceName = intent.getStringExtra("title")
        // Missing extras leave spaceId and spaceName null and spaceType 1; with no spaceId,
        // loadGoods sends no request.
        spaceType = intent.getIntExtra("space_type", 1)
        val layoutManager = LinearLayoutManager(applicationContext)
        commodityManagerRecycler?.layoutManager = layoutManager
        adapter = CommodityManagerAdapter(applicationContext)
        commodityManagerRecycler?.adapter = adapter
        val recycleDivider = RecycleDivider(applicationContext)
        recycleDivider.setDrawTopDivider(true)
        recycleDivider.setDrawBottomDivider(true)
        recycleDivider.dividerHeight = dipToPx(this, 12f).toInt()
        commodityManagerRecycler?.addRecyclerItemDecoration(recycleDivider)
        smartRefreshLayout?.setEnableRefresh(true)
        // Load-more stays off until a refresh succeeds, because getGoodsSuccess enables it only on
        // a refresh.
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadGoods(1)
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadGoods(-1)
            }

        })
        // Both row actions share one dialog: 2 means delete and 1 means take off the shelf, the
        // same codes showConfirmDialog switches on.
        adapter.deleteListener = {item, position->
            showConfirmDialog(2, item, position)
        }
        adapter.lowerShelfListener = {item, position->
            showConfirmDialog(1, item, position)
        }
        initTitleBar()
    }
    // type 1 reloads the first page, any other value loads the page after the items already shown
    private fun loadGoods(type : Int) {
        val pageNum by lazy {
            // Next page number from rows already shown: with page size 10 and 25 rows, 1 + 25 / 10
            // = 3. After a delete this page overlaps rows already shown, and getGoodsSuccess drops
            // those, so no row is skipped or repeated.
            if (type != 1) {
                1 + adapter.itemCount / presenter.getPageSize()
            }else 1

        }
        if (spaceId != null) {
            presenter.loadUserGoods(1, pageNum, spaceId!!)
        }
    }
    private fun initTitleBar() {
        titleView?.leftIconView?.setOnClickListener{
            finish()
        }
        titleView.leftTitleView.setOnClickListener{
            finish()
        }
        titleView?.rightTitleView?.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("space_id", spaceId)
            bundle.putInt("space_type", spaceType?: 1)
            bundle.putString("title", spaceName)
            startActivity(Intent(this.applicationContext, SaleFileListActivity::class.java)
                .putExtras(bundle))
        }

    }

    // Type 1 names the good in its notice, and any other type shows the other_user_used text. On
    // OK, type 1 marks the good sold out for the user_id in common config and type 2 deletes it. A
    // null gId is sent as an empty string, and item and position go along so the success callback
    // can update that row.
    private fun showConfirmDialog(type: Int, item : SpaceCommodityInfoBean, position: Int) {
        val notice by lazy {
            if (type == 1) {
                getString(R.string.from_space_remove, item.goodsName)
            }else getString(R.string.other_user_used)
        }
        CommonDialog().show(
                this@CommodityManagerActivity, "", notice, getString(R.string.cancel),
                getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
            override fun onPositiveClick() {
                when(type){
                    1-> presenter.markCommoditySoldOut(CommonConfigBiz.getInstance()
                            .getStringCommonConfig("user_id"), item.gId?: "", item, position)
                    2-> presenter.deleteCommodity(item.gId?: "", item, position)
                }
            }

            override fun onNegativeClick() {
            }

        })
    }

    // A refresh replaces the list and re-enables load-more. A load-more appends only goods whose
    // gId is not already shown, keeping those with a null gId. A reply shorter than the page size
    // ends paging: with size 10, a reply of 7 turns load-more off. The check uses the raw reply
    // size, so a full page of duplicates leaves load-more on.
    override fun getGoodsSuccess(goods: List<SpaceCommodityInfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        }else{
            smartRefreshLayout.finishLoadMore(0)
        }
        if (goods != null) {
            adapter.updateData(if (isRefresh) goods else goods.filter { g -> g.gId == null || adapter.getData().none { it.gId == g.gId } }, isRefresh)
            if (goods.size < presenter.getPageSize()) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    // A failure only stops the indicator; the shown rows and the load-more setting stay as they
    // were.
    override fun getGoodsFailed(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        }else{
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    // The row stays in the list: its putStatus becomes 2 and only that position is redrawn.
    override fun commoditySoldOutSuc(item: SpaceCommodityInfoBean, position: Int) {
        dataChanged = true
        item.putStatus = 2
        adapter.notifyItemChanged(position)
        showToastRes(R.string.sold_suc)
    }

    // Both title-bar buttons call this; if a good was sold out or deleted it reports RESULT_OK,
    // otherwise no result is set here.
    override fun finish() {
        if (dataChanged) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    // Removing the row lowers itemCount, from which loadGoods computes the next page number.
    override fun commodityDeleteSuc(item: SpaceCommodityInfoBean, position: Int) {
        dataChanged = true
        adapter.removeItem(position)
        showToastRes(R.string.delete_suc)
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

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        // Starts the first load: autoRefresh fires the refresh listener, which calls loadGoods(1).
        smartRefreshLayout.autoRefresh()
    }

    protected fun initWindow() : CommodityManagerPresenter {
        return CommodityManagerPresenter()
    }

    override fun onDestroy() {
        smartRefreshLayout.finishRefresh(0)
        smartRefreshLayout.finishLoadMore(0)
        mPresenter = null
        super.onDestroy()
    }
}
