/*
 * Shows a horizontal list of billing options for one billing type and passes the user's choice up
 * to the host activity. The type comes from the fragment arguments, and the presenter fetches the
 * list. The success callback fills the adapter and preselects the first row when the host's
 * checked index matches this fragment's type. The host reads the current choice through
 * getSelectedBill, while the queue, play and order callbacks of the view interface do nothing
 * here.
 */
package com.ralsaren.cn.ui.itbar.fragment

import com.ralsaren.cn.ui.itbar.view.BillingDetailsView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.BillingDetailsBean
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.ui.itbar.ItBarBillingDetailsActivity
import com.ralsaren.cn.ui.itbar.adapter.BillingDetailsAdapter
import com.ralsaren.cn.ui.itbar.presenter.BillingDetailsPresenter
import com.ralsaren.cn.ui.itbar.view.IBillingDetailsView
import com.ralsaren.cn.utils.AppUtils

class BillingDetailFragment : AppBaseFragment<BillingDetailsView, BasePresenter<*>>(), IBillingDetailsView {

    private var billingType = 0
    private lateinit var adapter: BillingDetailsAdapter


    /**
     * loadBillingList casts presenter back to BillingDetailsPresenter, so this must keep returning
     * that type.
     */
    override fun createPresenter(): BasePresenter<*> {
      return  newPresenter()
    }

    override fun initListeners() {
    }

    override fun initView() {
        // Missing arguments and a missing "type" key both fall back to 1.
        billingType = arguments?.getInt("type", 1) ?: 1
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        view!!.findViewById<RecyclerView>(R.id.recycler).layoutManager = manager

        adapter = BillingDetailsAdapter(context, billingType)
        view!!.findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // Choices are forwarded only while the host is an ItBarBillingDetailsActivity; under any
        // other host they are dropped.
        adapter.setListener { isChecked: Boolean, msg: String? ->
            if (activity != null && activity is ItBarBillingDetailsActivity) {
                (activity as ItBarBillingDetailsActivity).onBillingSelected(isChecked, msg)
            }
        }


        // This must come after the adapter is assigned, because the success callback writes into
        // it.
        loadBillingList()
    }

    fun loadBillingList() {
        // Type 1 makes no request. Any other type asks the presenter for the current user's list,
        // passing the fixed value 2.
        if (billingType != 1)
            (presenter as BillingDetailsPresenter).loadBillingDetails(AppUtils.getUserId(), 2)
    }

    override fun showErrorInfo(msg: String?, code: Int) = showToast(msg)
    override fun showDialog(msg: String) = showLoadingMessage(msg)
    override fun showLoadingDialog() = showLoading()
    override fun hideLoadDialog() = hideLoading()
    override fun createViewInterface(): IBaseView? = this


    /**
     * This depends on initView having created the adapter; called earlier, the lateinit access
     * throws.
     */
    fun getSelectedBill() : BillingDetailsBean? = adapter.getCheckedBean()


    override fun getBillingDetailsSuccess(list: List<BillingDetailsBean>?) {
        adapter.setData(list, true)
        if (activity != null && activity is ItBarBillingDetailsActivity) {
            // Host index 0 pairs with type 1 and index 1 with type 2. For example, type 2 with
            // host index 1 selects row 0, and any other pairing leaves nothing selected.
            val isCheckedState = (activity as ItBarBillingDetailsActivity).getCheckedIndex()
            if (billingType == 1 && isCheckedState == 0) {
                adapter.selectItem(0)
            } else if (billingType == 2 && isCheckedState == 1) {
                adapter.selectItem(0)
            }
        }
    }


    override fun addOrderSuccess(info: OrderInfoBean?) {
    }

    /**
     * 获取Presenter
     */
    protected fun newPresenter(): BillingDetailsPresenter = BillingDetailsPresenter()


    override fun gameQueueSuccess(subareaBean: SubareaBean?) {
    }

    override fun gameQueueFailed() {
    }

    override fun exitQueueSuccess() {
    }

    override fun getSubareaList(list: List<SubareaBean>?) {
    }

    override fun startPlaySuccess(response: StartPlayResponse) {
    }

    override fun judgePlayingSuccess(gameBean: GameBean?) {
    }
}
