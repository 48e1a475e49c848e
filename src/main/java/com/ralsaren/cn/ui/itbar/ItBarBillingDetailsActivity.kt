/*
 * Runs the paid-start flow for one game. The user picks a billing item in one of two
 * BillingDetailFragment lists. An order is created and paid in ItBarOrderActivity, then the
 * presenter fetches subareas, joins the queue in the first one, checks play rights and starts
 * PlayGameActivity. Each step is triggered by the previous presenter callback or activity result,
 * so the chain stops at any step whose result is missing or not RESULT_OK. selectedBill is set
 * when buying and reused when starting play.
 */
package com.ralsaren.cn.ui.itbar

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.BillingDetailsBean
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.OrderInfoBean
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.bean.SubareaBean
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.http.config.Constant
import com.ralsaren.cn.ui.itbar.fragment.BillingDetailFragment
import com.ralsaren.cn.ui.itbar.presenter.BillingDetailsPresenter
import com.ralsaren.cn.ui.itbar.view.IBillingDetailsView
import com.ralsaren.cn.utils.AppUtils

/**
 * 游戏计费详情页：选择计费方式（时长 type 1 / 次票 type 2），下单支付后排队并开始游戏。
 * 游戏结束后把 PlayGameActivity 的结果（"model"）原样交回调用方。
 */
class ItBarBillingDetailsActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IBillingDetailsView {

    /**
     * Request codes for the payment page and the game page. onActivityResult dispatches on them,
     * so they must differ.
     */
    private val requestOrder = 2
    private val requestPlay = 20187

    private var gameName: String? = null
    private var gameCode: String? = null
    private var gameId: String? = null
    /**
     * Set by tapping either section header. It decides which list is asked first for a selection
     * when buying.
     */
    private var checkedIndex = 0
    private var selectedBill: BillingDetailsBean? = null
    private val fragments = ArrayList<BillingDetailFragment>()

    override fun createPresenter(): BasePresenter<*>? = BillingDetailsPresenter()

    override fun createViewInterface(): IBaseView? = this

    override fun initView() {
        setContentView(R.layout.activity_itbar_billing_details)
        gameName = intent.getStringExtra("name")
        gameCode = intent.getStringExtra("code")
        gameId = intent.getStringExtra("id")
        findViewById<TitleBarLayout>(R.id.custom_title_bar).leftIconView.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvGameName).text = gameName ?: ""
        findViewById<TextView>(R.id.tvGameDes).text = intent.getStringExtra("data") ?: ""

        // 每种计费方式一个列表，type 1 在前
        for (type in 1..2) {
            val fragment = BillingDetailFragment()
            fragment.arguments = Bundle().apply { putInt("type", type) }
            fragments.add(fragment)
        }
        // fragments[0] goes into the time container and fragments[1] into the ticket container, so
        // a list's index equals its type minus one and matches checkedIndex.
        supportFragmentManager.beginTransaction()
                .add(R.id.frameBillingTime, fragments[0])
                .add(R.id.frameBillingTicket, fragments[1])
                .commit()
    }

    override fun initData() {
        findViewById<TextView>(R.id.tvBillingTime).setOnClickListener { checkedIndex = 0 }
        findViewById<TextView>(R.id.tvBillingTicket).setOnClickListener { checkedIndex = 1 }
        // Buying stays disabled until onBillingSelected reports a checked item.
        findViewById<TextView>(R.id.tvBuy).isEnabled = false
        findViewById<TextView>(R.id.tvBuy).setOnClickListener { buySelectedBill() }
    }

    /** 当前选中的计费方式：0 时长，1 次票 */
    fun getCheckedIndex(): Int = checkedIndex

    /** 列表中勾选/取消了一项计费 */
    fun onBillingSelected(isChecked: Boolean, msg: String?) {
        // Unchecking disables buying again and clears the message. A null message while checked
        // shows an empty text.
        findViewById<TextView>(R.id.tvBuy).isEnabled = isChecked
        findViewById<TextView>(R.id.tvBillingMsg).text = if (isChecked) msg ?: "" else ""
    }

    private fun buySelectedBill() {
        // Prefers the list at checkedIndex and falls back to the first list that has a selection.
        // For example, with checkedIndex 0, nothing picked in the time list and a ticket picked,
        // the ticket is bought. A toast appears only when neither list has a selection.
        val bill = fragments.getOrNull(checkedIndex)?.getSelectedBill()
                ?: fragments.firstOrNull { it.getSelectedBill() != null }?.getSelectedBill()
        if (bill == null) {
            showToast(getString(R.string.itbar_select_billing))
            return
        }
        // Kept because the queue and start calls after the order round trip still need the billing
        // id.
        selectedBill = bill
        (presenter as BillingDetailsPresenter).addOrder4(AppUtils.getUserId(), bill.id ?: "")
    }

    override fun addOrderSuccess(info: OrderInfoBean?) {
        if (info != null) {
            // A null order info ends the flow without any message.
            startActivityForResult<ItBarOrderActivity>(requestOrder, "order" to info)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled payment, or a game that ends without RESULT_OK, leaves the screen as it is.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // 支付完成：取子区后排队
            requestOrder -> (presenter as BillingDetailsPresenter).subareaList()
            // 游戏结束：结果交回调用方
            requestPlay -> {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun getSubareaList(list: List<SubareaBean>?) {
        // Only the first subarea is used. An empty or null list is reported like a failed queue.
        val subarea = list?.firstOrNull()
        if (subarea == null) {
            gameQueueFailed()
            return
        }
        (presenter as BillingDetailsPresenter).enterGameQueue(gameId, subarea.id)
    }

    /**
     * A missing name, code, game id, bill id or subarea id is sent as an empty string rather than
     * stopping the flow.
     */
    override fun gameQueueSuccess(subareaBean: SubareaBean?) {
        (presenter as BillingDetailsPresenter).checkUserGamePlay(gameName ?: "", gameCode ?: "", gameId ?: "",
                AppUtils.getUserId(), Constant.GAME_DEFAULT_PAY_TYPE, selectedBill?.id ?: "", subareaBean?.id ?: "", 1)
    }

    override fun gameQueueFailed() {
        showToast(getString(R.string.itbar_queue_failed))
    }

    override fun exitQueueSuccess() {
    }

    override fun startPlaySuccess(response: StartPlayResponse) {
        // If the start response lacks a billing id, the id of the bill bought here is filled in
        // before the response goes to PlayGameActivity as "model".
        if (response.gameBillingId.isNullOrEmpty()) response.gameBillingId = selectedBill?.id
        startActivityForResult<PlayGameActivity>(requestPlay, "model" to response, "game_data_loading_finish" to true, "waiting" to false)
    }

    override fun getBillingDetailsSuccess(list: List<BillingDetailsBean>?) {
    }

    override fun judgePlayingSuccess(gameBean: GameBean?) {
    }

    override fun showDialog(msg: String) {
        showLoadingMessage(msg)
    }

    override fun showLoadingDialog() = showLoading()

    override fun hideLoadDialog() = hideLoading()

    override fun showErrorInfo(msg: String?, errStats: Int) {
        // Null or empty messages produce no toast.
        if (!msg.isNullOrEmpty()) showToast(msg)
    }
}
