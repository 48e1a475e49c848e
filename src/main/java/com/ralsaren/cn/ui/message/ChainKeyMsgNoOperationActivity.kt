/*
 * Shows a read-only paged list of chain key messages of the type given in the starting intent. It
 * uses a SpaceMsgAdapter and a MessagePresenter behind a pull-to-refresh layout. A refresh asks
 * for page 1, and load-more asks for the page after the rows already shown. The presenter's
 * success or failure callback then closes the matching indicator. Unlike ChainKeyMsgActivity, this
 * screen registers no row listeners and handles no activity results.
 */
package com.ralsaren.cn.ui.message

import com.base.library.main.mvp.view.BaseView
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.MessageInfoBean
import com.ralsaren.cn.bean.MsgNumBean
import com.ralsaren.cn.ui.message.adapter.SpaceMsgAdapter
import com.ralsaren.cn.ui.message.presenter.MessagePresenter
import com.ralsaren.cn.ui.message.view.INotificationView
import com.ralsaren.cn.utils.AppUtils
import kotlinx.android.synthetic.main.activity_friend_msg_detail.*

class ChainKeyMsgNoOperationActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), INotificationView {
    // Taken from the "type" extra, 0 when absent, and sent with every list request.
    private var msgType = 0

    private lateinit var adapter: SpaceMsgAdapter

    // The presenter is a MessagePresenter, and the casts in loadMessages and getMsgListSuc rely on
    // that.
    override fun createPresenter(): BasePresenter<*>? = initWindow()

    override fun initView() {
        msgType = intent.getIntExtra("type", 0)
        setContentView(R.layout.activity_friend_msg_detail)
        titleView.leftTitleView.text = getString(R.string.chain_key)
        msgRecyclerView.layoutManager = LinearLayoutManager(applicationContext)
        adapter = SpaceMsgAdapter(applicationContext, 3)
        msgRecyclerView.adapter = adapter
        smartRefreshLayout.setEnableAutoLoadMore(true)
        // Load more starts disabled and is enabled only by a successful refresh in getMsgListSuc.
        smartRefreshLayout.setEnableLoadMore(false)

        smartRefreshLayout.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener { loadMessages(1) })

        smartRefreshLayout.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { loadMessages(-1) })
    }

    private fun loadMessages(num: Int) {
        // num == 1 reloads the first page, otherwise the next page after the loaded items
        val pageNum by lazy {
            if (num == 1) {
                1
            } else {
                // For example, with a page size of 20 and 40 rows shown, the next request is for
                // page 1 + 40 / 20 = 3.
                1 + adapter.itemCount / (presenter as MessagePresenter).pageSize
            }
        }
        (presenter as MessagePresenter).loadMsgList(msgType, AppUtils.instance.getUserId(), 1, pageNum)
    }

    protected fun initWindow(): MessagePresenter? = MessagePresenter()

    override fun createViewInterface(): IBaseView? = this

    override fun initData() {
        titleView.leftTitleView.setOnClickListener {
            finish()
        }
        titleView.leftIconView.setOnClickListener {
            finish()
        }
        // Triggers the refresh listener so page 1 loads as soon as the screen opens.
        smartRefreshLayout.autoRefresh()
    }


    override fun refuseFriendSuc(item: MessageInfoBean, position: Int) {
    }

    override fun getMsgNumFailed() {
    }

    override fun acceptFriendSuc(item: MessageInfoBean, position: Int) {
    }

    override fun getMsgNumSuc(list: List<MsgNumBean>?) {
    }

    override fun getMsgListSuc(list: List<MessageInfoBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            // Each successful refresh allows paging again after an earlier short page had disabled
            // it.
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        if (list != null) {
            adapter.setData(list, isRefresh)
            // A reply with fewer items than the page size marks the end of the list and turns load
            // more off; a null list leaves the setting as it was.
            if (list.size < (presenter as MessagePresenter).pageSize) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun getMsgListFailed(isRefresh: Boolean) {
        // On failure, only the spinner is stopped; the rows and the load-more setting stay
        // unchanged, so the user can pull again.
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
}
