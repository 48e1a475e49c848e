/*
 * Lists the user's orders in a pull-to-refresh list whose content depends on the integer "type"
 * argument. Types 1 and 2 load through OrderPresenter.loadOrders with the stored user id, and type
 * 3 loads through loadGameOrders. Refresh and load-more gestures call loadPage, and the presenter
 * answers through getMyOrderSuc or getMyOrderFailed, which end the gesture, feed the adapter and
 * switch load-more. initView must run before initData, whose first refresh relies on the listeners
 * and the lateinit adapter set up there.
 */
package com.ralsaren.cn.ui.my.fragment

import com.ralsaren.cn.ui.my.view.OrderView
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.home.IndexActivity
import com.ralsaren.cn.ui.itbar.ItBarOrderActivity
import com.ralsaren.cn.ui.my.MyOrderActivity
import com.ralsaren.cn.ui.my.adapter.OrderAdapter
import com.ralsaren.cn.ui.my.friendcheck.OrderPresenter
import com.ralsaren.cn.ui.my.view.IOrderView
import com.ralsaren.cn.ui.order.CommodityOrderActivity
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.fragment_order.*

class OrderFragment : AppBaseFragment<OrderView, BasePresenter<*>>(),IOrderView {

    // Read from the "type" argument in initView. Values other than 1, 2 or 3 leave the empty text
    // unset, and loadPage then sends no request.
    private var orderType = 0

    private lateinit var adapter: OrderAdapter


    override fun showErrorInfo(msg: String?, errorCode: Int) {
        if (msg != null) {
            showToast(msg)
        }
    }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        orderType = arguments?.getInt("type",0) ?: 0

        serve_list.layoutManager = LinearLayoutManager(context)
        val divider = RecycleDivider(context)
        divider.setShowTop(true)
        divider.setShowBottom(true)
        divider.dividerHeight = resources.getDimensionPixelSize(R.dimen.my_service_divider)
        serve_list.addRecyclerItemDecoration(divider)


        when(orderType){
            1 -> {
                serve_list?.setEmptyText(R.string.your_order_empty)
                serve_list?.setEmptyBtnVisibility(View.VISIBLE)
                serve_list?.setEmptyBtnTextRes(R.string.go_shoping)
            }
            2,3 ->{
                serve_list?.setEmptyText(R.string.you_not_sell_anything)
                serve_list?.setEmptyBtnVisibility(View.GONE)
            }
        }


        adapter = OrderAdapter(context,orderType)

        serve_list.adapter = adapter

        adapter.cancelListener = { itemData, position ->
            showCancelDialog(itemData,position)
        }

        // Type 3 orders open ItBarOrderActivity with a flag to return to the home page, and every
        // other type opens CommodityOrderActivity with just the order.
        adapter.paymentListener = { itemData, _ ->


            if (orderType == 3){
                startActivity<ItBarOrderActivity>("order" to itemData, "goto_home_page" to true)
            } else {
                startActivity<CommodityOrderActivity>("order" to itemData)
            }
        }
        serve_list_refresh?.setEnableRefresh(true)
        // Load-more stays off until the first successful refresh in getMyOrderSuc turns it on.
        serve_list_refresh?.setEnableLoadMore(false)

        serve_list_refresh.setOnRefreshListener {
            loadPage(1)
        }

        // -1 only marks "not the first page"; loadPage derives the real page from how many items
        // the adapter holds.
        serve_list_refresh.setOnLoadMoreListener {
            loadPage(-1)
        }

        serve_list.setOnBtnClick {
            if (orderType == 1){
                startActivity<IndexActivity>()
            }
        }

    }

    private fun loadPage(page: Int) {

        // The next page is the number of full pages held plus one. With a page size of 10 and 20
        // items loaded, it asks for page 3. Because it is lazy, it is computed only when a branch
        // below uses it.
        val pageNum by lazy {
            if (page != 1){
                adapter.itemCount/(presenter as OrderPresenter).pageSize + 1
            } else {
                1
            }
        }

        when(orderType){
            1 -> (presenter as OrderPresenter).loadOrders(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"),1,1,pageNum)
            2 -> (presenter as OrderPresenter).loadOrders(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"),2,1,pageNum)
            3 -> (presenter as OrderPresenter).loadGameOrders(pageNum)
        }
    }

    private fun showCancelDialog(itemData: OrderInfoBean,position: Int) {


        activity?.let {
            // The positive button cancels the order with the stored user id. The position is
            // passed along so that cancelOrderSuc can redraw that row.
            CommonDialog().show(it,null,getString(R.string.are_you_sure_cancel_order),getString(R.string.cancel),getString(R.string.ok),object : CommonDialog.OnButtonClickListener{

                override fun onNegativeClick() {
                }

                override fun onPositiveClick() {
                    (presenter as OrderPresenter).cancelOrder2(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"),itemData,position)
                }
            })
        }
    }

    override fun onMessageEvent(msg: Message?) {
        super.onMessageEvent(msg)

        if (msg?.what == 12131){

            if (orderType == 1 || orderType == 3){
                reloadOrders()
            }
        }
    }

    protected fun newPresenter(): OrderPresenter {
        return OrderPresenter()
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }


    override fun initData() {

        reloadOrders()

        // On each emptiness check, hasItems is recomputed from the adapter, and the host is told
        // to update its background if it is a MyOrderActivity.
        serve_list.setCheckIfEmtyListener {
            hasItems = adapter.itemCount > 0
            if (activity is MyOrderActivity){
                (activity as MyOrderActivity).updateBackground()
            }
        }
    }

    // autoRefresh starts the refresh that runs the listener from initView, so this reloads from
    // page 1.
    fun reloadOrders() {
        serve_list_refresh?.autoRefresh()
    }


    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun cancelOrderSuc(orderInfo: OrderInfoBean?, position: Int) {
        showToastRes(R.string.cancel_order_suc)
        // The row is marked with order code 3 in place rather than reloaded, so only that item is
        // rebound.
        orderInfo?.orderCode = 3
        adapter.notifyItemChanged(position)
    }

    override fun getMyOrderSuc(orders: List<OrderInfoBean>?,isRefresh : Boolean) {

        if (isRefresh){
            serve_list_refresh.finishRefresh(0)
            serve_list_refresh.setEnableLoadMore(true)
        } else {
            serve_list_refresh.finishLoadMore(0)
        }

        orders?.let {
            adapter.setData(it,isRefresh)

            // A page shorter than the page size is treated as the last one, so load-more is
            // disabled. A null list leaves both the adapter and the load-more state untouched.
            if (it.size < (presenter as OrderPresenter).pageSize){
                serve_list_refresh.setEnableLoadMore(false)
            }
        }

        serve_list.setIsServeError(false)
    }

    override fun getMyOrderFailed(isRefresh: Boolean) {

        if (isRefresh){
            serve_list_refresh.finishRefresh(0)
        } else {
            serve_list_refresh.finishLoadMore(0)
        }

        serve_list.setIsServeError(true)
        // Either gesture empties the list on failure, so a failed load-more also drops the pages
        // already shown.
        adapter.data.clear()
        adapter.notifyDataSetChanged()
    }

    var hasItems = false


    companion object {

    }


    override fun onDestroyView() {
        // Timers held by the adapter are stopped before the view goes away.
        adapter.cancelTimers()
        super.onDestroyView()
    }
}
