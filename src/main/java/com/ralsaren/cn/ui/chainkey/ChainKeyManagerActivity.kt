/*
 * Lists the user's chain keys in a pull-to-refresh list and shows an unread message count badge in
 * the title bar. Each refresh asks the presenter for the key list and, unless skipRefresh is set,
 * for the unread count. The presenter answers through getChainKeyListSuc and getUnreadMsgSuc.
 * Opening the screen, a new intent and a message event with a matching what code each trigger an
 * automatic refresh. Row taps open either ID card verification or the key result screen, keyed by
 * the row's id.
 */
package com.ralsaren.cn.ui.chainkey

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.Checkable
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.ChainKeyBean
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.extend.starActivity
import com.ralsaren.cn.ui.chainkey.adapter.ChianKeyAdapter
import com.ralsaren.cn.ui.chainkey.presenter.ChainKeyManagerPresenter
import com.ralsaren.cn.ui.chainkey.view.IChainKeyManagerView
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.RecycleDivider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_chain_key_manager.*

class ChainKeyManagerActivity : AnimBaseActivity<BaseView, ChainKeyManagerPresenter>(), IChainKeyManagerView {

    private lateinit var adapter: ChianKeyAdapter
    //为 true 时下一次下拉刷新不重新获取未读消息数
    private var skipRefresh = false

    override fun initView() {
        setContentView(R.layout.activity_chain_key_manager)
        // The badge is styled once here; getUnreadMsgSuc later only changes its text and
        // visibility.
        this.titleView.rightIconMsgCount.setTextColor(Color.WHITE)
        this.titleView.rightIconMsgCount.setBackgroundResource(R.drawable.shape_app_circle_msg_num_bg_ff3b4a)
        adapter = ChianKeyAdapter(applicationContext)
        val layoutManager = LinearLayoutManager(applicationContext)
        recyclerViewKey?.layoutManager = layoutManager
        recyclerViewKey?.adapter = adapter
        val myServiceRecycleDivider = RecycleDivider(applicationContext)
        myServiceRecycleDivider.setShowFirstDivider(true)
        myServiceRecycleDivider.setShowLastDivider(true)
        myServiceRecycleDivider.setDividerHeight(resources.getDimensionPixelSize(R.dimen.my_service_divider))
        recyclerViewKey.addItemDecoration(myServiceRecycleDivider)

        smartRefreshLayout?.setEnableAutoLoadMore(false)
        smartRefreshLayout?.setEnableLoadMore(false)
        // Consumes skipRefresh once: the first refresh after initData skips the unread count and
        // resets the flag, and every later refresh fetches it again.
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (!skipRefresh) {
                    presenter.loadUnreadMsgNum()
                } else {
                    skipRefresh = false
                }
                loadChainKeys()
            }
        })

        bindListeners()
    }

    // Caps the badge text: 5 shows "5", 120 shows "99+", and 0 or less hides the badge.
    override fun getUnreadMsgSuc(msgNum: Int) {
        if (msgNum>0) {
            titleView.rightIconMsgCount.visibility = View.VISIBLE
            if(msgNum > 99){
                titleView.rightIconMsgCount.text = "99+"
            }else{
                titleView.rightIconMsgCount.text = msgNum.toString()
            }
        } else {
            titleView.rightIconMsgCount.visibility = View.GONE
        }
    }

    private fun loadChainKeys() {
        this.presenter.loadChainKeyList(AppHelper.getToken())
    }

    // The unread count is fetched on every return to the screen, independent of list refreshes.
    override fun onResume() {
        super.onResume()
        presenter.loadUnreadMsgNum()
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    private fun bindListeners() {
        tvAddPwd?.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) return@setOnClickListener
            startActivity(Intent(applicationContext, AddChainKeyActivity::class.java))
        }
        // A null row id is sent as an empty string here, while the row click below passes the id
        // as it is.
        adapter.itemShowPwdAction = { bean, pos ->
            starActivity<ChainKeyVerificationIdCardActivity>(*arrayOf("id" to (bean.id ?: "")))
        }
        adapter.itemClickAction = { bean, pos ->
            starActivity<FindKeyResultActivity>(*arrayOf("params_header_id" to bean.id))
        }
        // Taps on the message icon within 450 ms of the previous accepted tap are ignored.
        titleView.rightIconView.setOnClickListener(ClickThrottleListener(titleView.rightIconView, 450, this))
    }

    //防重复点击：间隔时间内的重复点击被忽略
    class ClickThrottleListener(private val anchor: View, private val interval: Long, private val activity: ChainKeyManagerActivity) : View.OnClickListener {

        /**
         * With the last accepted tap at 1000 ms, a tap at 1300 ms gives 300, which is not above
         * 450, so it is dropped; a tap at 1500 ms gives 500 and opens the message screen. A
         * Checkable anchor is never throttled. The time is stored on the anchor view, not on the
         * listener.
         */
        override fun onClick(v: View) {
            val now = System.currentTimeMillis()
            if (now - anchor.getLastClickTime() > interval || anchor is Checkable) {
                anchor.setLastClickTime(now)
                activity.starActivity<ChainKeyMsgActivity>()
            }
        }

    }

    // createPresenter delegates here, so a new presenter type only needs to be built in this
    // method.
    protected fun newPresenter(): ChainKeyManagerPresenter? {
        return ChainKeyManagerPresenter()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    override fun createPresenter(): ChainKeyManagerPresenter? {
        return newPresenter()
    }

    // Sets the flag before autoRefresh so that the first refresh does not request the unread count
    // a second time, since onResume already requests it.
    override fun initData() {
        this.skipRefresh = true
        smartRefreshLayout?.autoRefresh()
    }

    // Ends the refresh spinner at once, so a failed load does not leave the list stuck in the
    // refreshing state.
    override fun showErrorInfo(msg: String?, code: Int) {
        smartRefreshLayout?.finishRefresh(0)
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    // An intent whose type is "result" first opens the result screen for the given header id; the
    // list is refreshed in every case.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if ("result" == intent?.getStringExtra("type")) {
            starActivity<FindKeyResultActivity>("params_header_id" to intent.getStringExtra("params_header_id"))
        }
        smartRefreshLayout?.autoRefresh()
    }

    // Stops the spinner and then hands the new list to the adapter, passing true as the second
    // argument.
    override fun getChainKeyListSuc(infos: List<ChainKeyBean>?) {
        smartRefreshLayout?.finishRefresh(0)
        adapter.setData(infos, true)
    }

    // Opens ID card verification for the key header id that the presenter returned.
    override fun getFailNumSuc(keyHeadId: String) {
        starActivity<ChainKeyVerificationIdCardActivity>(*arrayOf("id" to keyHeadId))
    }

    // Only messages with this what code refresh the list; all other messages are ignored.
    override fun onMessageEvent(event: Message) {
        if (event.what == 131330){
            smartRefreshLayout?.autoRefresh()
        }
    }
}
