/*
 * Shows one month of the user's bill flow, filtered by a type, in a pull-to-refresh list that
 * pages in more items. initView reads the "type" extra, sets the month to the current one and
 * wires the adapter and the refresh and load-more listeners. initData then starts an automatic
 * refresh, which calls loadBills(1). The presenter answers through getBillFlowSuc or
 * getBillFlowFailed, which close the refresh or load-more indicator and feed the adapter. Picking
 * a month or a type changes monthStr or currentType and starts a new refresh, so each request
 * reads both filters as they stand.
 */
package com.ralsaren.cn.ui.my

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.BillFlowBean
import com.ralsaren.cn.ui.my.adapter.BillAdapter
import com.ralsaren.cn.ui.my.friendcheck.BillFlowPresenter
import com.ralsaren.cn.ui.my.view.IBillFragmentView
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DateUtils
import com.ralsaren.cn.widget.popu.ConditionFilterPopup
import com.ralsaren.cn.wheelview.builder.TimePickerBuilder
import com.ralsaren.cn.wheelview.callback.OnTimeSelectListener
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_my_bill.*
import java.util.Calendar
import java.util.Date

class MyBillActivity : AppBaseActivity<BaseView, BillFlowPresenter>(), IBillFragmentView {

    /**
     * Holds the year, a hyphen and a two-digit month, as built by updateMonth.
     */
    private var monthStr: String = ""
    /**
     * Type filter sent with each request; updateConditionText gives a label to 0 through 4 and
     * leaves the text unchanged for any other value.
     */
    private var currentType: Int = 0
    /**
     * Assigned in initView before any listener can fire, because loadBills reads its itemCount.
     */
    private lateinit var adapter: BillAdapter

    override fun createPresenter() = initWindow()

    override fun createViewInterface(): IBaseView? = this

    override fun initData() {

        //返回
        titleView.getLeftTitleView().setOnClickListener {
            finish()
        }

        titleView.getLeftIconView().setOnClickListener {
            finish()
        }

        finishRefresh()
    }

    override fun initView() {
        setContentView(R.layout.activity_my_bill)

        // A missing extra falls back to 0, which shows the "all" label.
        currentType = intent.getIntExtra("type", 0)
        val c = Calendar.getInstance()
        updateMonth(c)

        adapter = BillAdapter(
            applicationContext,
        )

        recyclerViewBill?.let {
            val linearLayoutManager = LinearLayoutManager(applicationContext)
            it.layoutManager = linearLayoutManager
        }
        recyclerViewBill?.adapter = adapter
        smartRefreshLayout?.setEnableAutoLoadMore(true)
        // Load more stays off until the first successful refresh turns it on in getBillFlowSuc.
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener({ refreshlayout ->
            val cPage = 1L
            loadBills(cPage.toInt())
        })

        smartRefreshLayout.setOnLoadMoreListener({ refreshlayout ->
            loadBills(-1)
        })
        setListeners()

        updateConditionText(currentType)
    }

    // page 1 reloads from the start; any other value requests the page after the loaded items
    private fun loadBills(page:Int) {
        if (page == 1) {
            presenter.getBillFlow2(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), currentType, monthStr,1, 1
            )
        } else {
            // The next page comes from the loaded count with integer division: with a page size of
            // 10, both 20 and 25 items request page 3.
            presenter.getBillFlow2(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), currentType, monthStr, 1,1 + adapter.itemCount / presenter.getPageSize()
            )
        }

    }

    private fun updateMonth(date: Calendar) {
        val year: Int = date.get(Calendar.YEAR)
        // Starts as an Int and is then replaced by a String, hence the Any type. Calendar months
        // are zero-based, so MONTH 2 becomes 3 and then "03", while 11 becomes "12".
        var month: Any = date.get(Calendar.MONTH) + 1
        month = if ((month as Int) < 10){
            "0$month"
        }  else{
            "" + month
        }
        monthStr = "$year-$month"
        // The label shows only the month, not the year.
        tvMonth.text = "" + month
    }

    private fun setListeners() {
        tvMonth?.let {
            it.setOnClickListener {
                // Drops rapid repeated taps so the picker is not opened twice.
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                showTimePicker()
            }
        }
        tvCondition?.let {
            it.setOnClickListener {
                if (ClickThrottle.isFrequentClick()) {
                    return@setOnClickListener
                }
                showConditionPopup()
            }
        }
    }

    private fun showTimePicker() {
        TimePickerBuilder(this, object : OnTimeSelectListener {
            // Takes the chosen date as the new month and reloads from page 1 through the automatic
            // refresh.
            override fun onTimeSelect(date: Date, v: View) {//选中事件回调
                val calendar = DateUtils.toCalendar(date)
                updateMonth(calendar)
                finishRefresh()
            }
        }).setType(booleanArrayOf(true, true, false, false, false, false))
            .build().show()
    }

    private fun showConditionPopup() {
        tvCondition.setSelected(true)
        ConditionFilterPopup(
            this,
            currentType,
            object : ConditionFilterPopup.OnTypeSelectListener {
                // The label is set from the argument, and currentType is updated before the
                // refresh, so the new request uses the chosen type.
                override fun onTypeSelected(type: Int) {
                    updateConditionText(type)
                    currentType = type
                    finishRefresh()
                }
            })
    }

    private fun updateConditionText(type: Int) {
        when (type) {
            0 ->  tvCondition.setText(R.string.text_all)
            1 -> tvCondition.setText(R.string.my_money_in)
            2 -> tvCondition.setText(R.string.my_money_out)
            3-> tvCondition.setText(R.string.money_in_card_detail)
            4 -> tvCondition.setText(R.string.money_in_app_detail)
        }
    }

    /**
     * createPresenter delegates here, and each call returns a new presenter.
     */
    fun initWindow(): BillFlowPresenter? {
        return BillFlowPresenter()
    }

    private fun finishRefresh() {
        // Starts an automatic refresh, which fires the refresh listener and so loadBills(1).
        smartRefreshLayout.autoRefresh()
    }
    /**
     * A refresh closes its indicator and turns load more back on. Any page shorter than the page
     * size turns it off: with a page size of 10, a page of 7 items ends paging. A null list leaves
     * the adapter and the load-more flag as they were.
     */
    override fun getBillFlowSuc(list: List<BillFlowBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        if (list != null) {
            adapter.setData(list, isRefresh)
            if (list.size < presenter.getPageSize()) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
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
     * Only closes the matching indicator; items already loaded stay in the adapter.
     */
    override fun getBillFlowFailed(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout?.finishRefresh(0)
        } else {
            smartRefreshLayout?.finishLoadMore(0)
        }
    }
}
