/*
 * Shows a paged list of chain key messages of the type passed in the starting intent. The list is
 * loaded through a MessagePresenter into a ChainKeyMsgAdapter inside a pull-to-refresh layout. A
 * refresh requests page 1, and load-more requests the page after the rows already shown. The
 * presenter answers through getMsgListSuc or getMsgListFailed, which close the matching indicator
 * and decide whether more pages may be loaded. Tapping a row's scan action opens
 * RequestFindKeyActivity for that row, and its result writes a new status into the same row.
 */
package com.ralsaren.cn.ui.message

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.MessageInfoBean
import com.ralsaren.cn.bean.MsgNumBean
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.chainkey.RequestFindKeyActivity
import com.ralsaren.cn.ui.message.adapter.ChainKeyMsgAdapter
import com.ralsaren.cn.ui.message.presenter.MessagePresenter
import com.ralsaren.cn.ui.message.view.INotificationView
import com.ralsaren.cn.utils.AppUtils
import kotlinx.android.synthetic.main.activity_friend_msg_detail.*

class ChainKeyMsgActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), INotificationView {
    // The presenter built here is a MessagePresenter, and the casts in loadMessages and
    // getMsgListSuc depend on that.
    override fun createPresenter(): BasePresenter<*>? = initWindow()
    private lateinit var adapter: ChainKeyMsgAdapter
    // Message type read from the "type" extra, 0 when absent, and sent with every list request.
    private var msgType = 0

    override fun initView() {
        msgType = intent.getIntExtra("type", 0)
        // The layout must be set before the synthetic view properties below are used.
        setContentView(R.layout.activity_friend_msg_detail)
        titleView.leftTitleView.text = getString(R.string.chain_key)
        msgRecyclerView.layoutManager = LinearLayoutManager(applicationContext)
        adapter = ChainKeyMsgAdapter(applicationContext)
        msgRecyclerView.adapter = adapter
        smartRefreshLayout.setEnableAutoLoadMore(true)
        // Load more stays off until the first successful refresh turns it on, so no next page is
        // requested before page 1 has arrived.
        smartRefreshLayout.setEnableLoadMore(false)
        adapter.findPwdListener = { _, _ ->
        }
        // Sends the row's picture, id and adapter position; the position comes back in the result
        // so onActivityResult can update that row.
        adapter.scanListener = { item, position ->
            val params = arrayOf<Pair<String, Any?>>(
                    "type" to 1,
                    "headerUrl" to item.pictureUrl,
                    "headerUrlTime" to item.prictureTime,
                    "id" to item.id,
                    "position" to position)
            if (params.isNotEmpty()) {
                val intent = Intent(applicationContext, RequestFindKeyActivity::class.java)
                putAllToIntent(intent, params)
                startActivityForResult(intent, REQUEST_OPERATION_CODE)
            } else {
                startActivityForResult(Intent(applicationContext, RequestFindKeyActivity::class.java), REQUEST_OPERATION_CODE)
            }
        }

        smartRefreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener { loadMessages(1) })

        smartRefreshLayout.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { loadMessages(-1) })
    }

    private fun loadMessages(num: Int) {
        // num == 1 reloads the first page, otherwise the next page after the loaded items
        val pageNum by lazy {
            if (num == 1) {
                1
            } else {
                // With a page size of 10 and 20 rows loaded, this gives 1 + 20 / 10 = 3; integer
                // division means 25 rows also give 3.
                1 + adapter.itemCount / (presenter as MessagePresenter).pageSize
            }
        }
        (presenter as MessagePresenter).loadMsgList(msgType, AppUtils.instance.getUserId(), 1, pageNum)
    }


    // Request code used for both launches of RequestFindKeyActivity and checked again in
    // onActivityResult.
    private var REQUEST_OPERATION_CODE = 2014

    override fun initData() {
        titleView.leftTitleView.setOnClickListener {
            finish()
        }
        titleView.leftIconView.setOnClickListener {
            finish()
        }
        // Starts a refresh, which runs the refresh listener and loads page 1 when the screen
        // opens.
        smartRefreshLayout.autoRefresh()
    }

    protected fun initWindow(): MessagePresenter? = MessagePresenter()

    override fun createViewInterface(): IBaseView? = this

    override fun getMsgListSuc(list: List<MessageInfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            // A successful refresh enables load more again, since new pages can follow a fresh
            // first page.
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        if (list != null) {
            adapter.setData(list, isRefresh)
            // A page shorter than the page size is taken as the last one, so load more is switched
            // off; with a page size of 10, a reply of 7 items ends paging. A null list only closes
            // the indicator and leaves this setting unchanged.
            if (list.size < (presenter as MessagePresenter).pageSize) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun getMsgListFailed(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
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

    override fun refuseFriendSuc(item: MessageInfoBean, position: Int) {
    }

    override fun getMsgNumFailed() {
    }

    override fun acceptFriendSuc(item: MessageInfoBean, position: Int) {
    }

    override fun getMsgNumSuc(list: List<MsgNumBean>?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_OPERATION_CODE && data != null) {
            // -1 marks a missing extra, so the row is changed only when both the position and the
            // status code came back.
            val position = data.getIntExtra("position", -1)
            val code = data.getIntExtra("code", -1)
            if (position != -1 && code != -1) {
                (adapter.getItem(position) as MessageInfoBean).msgStatus = code
                // Redraws only the changed row, so the new status shows without reloading the
                // list.
                adapter.notifyItemChanged(position)
            }
        }
    }
}
