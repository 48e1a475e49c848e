/*
 * Lists the MsgNumBean entries from MessagePresenter in a pull-to-refresh list, and opens a screen
 * chosen by the tapped entry's category. Each refresh loads data for the user id kept in common
 * config, whether it starts from a pull-down, from lazyLoad or from onResume. getMsgNumSuc or
 * getMsgNumFailed then ends that refresh.
 */
package com.ralsaren.cn.ui.message.fragment

import com.ralsaren.cn.ui.message.view.NotificationView
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.MessageInfoBean
import com.ralsaren.cn.bean.MsgNumBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.message.ChainKeyMsgActivity
import com.ralsaren.cn.ui.message.FriendApplyMsgActivity
import com.ralsaren.cn.ui.message.SpaceMsActivity
import com.ralsaren.cn.ui.message.adapter.FriendMsgAdapter
import com.ralsaren.cn.ui.message.presenter.MessagePresenter
import com.ralsaren.cn.ui.message.view.INotificationView
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_msg.*

class NotificationFragment : AppBaseFragment<NotificationView, BasePresenter<*>>(), INotificationView {

    // Created in initView; the refresh callbacks use it, so initView must run before any refresh
    // result arrives.
    private lateinit var adapter: FriendMsgAdapter

    override fun initView() {

        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = FriendMsgAdapter(context)
        recyclerView.adapter = adapter
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setEnableLoadMore(false)
        // Category 1 opens FriendApplyMsgActivity, 2 opens SpaceMsActivity and 3 opens
        // ChainKeyMsgActivity, each receiving the category as the "type" extra; any other category
        // is ignored.
        adapter.itemClickListener = { item, _ ->
            when (item.category) {
                1 -> {   //好友申请
                    val intent = Intent(context, FriendApplyMsgActivity::class.java)
                    intent.putExtra("type", item.category)
                    startActivity(intent)
                }
                2 -> {   //空间提醒
                    val intent = Intent(context, SpaceMsActivity::class.java)
                    intent.putExtra("type", item.category)
                    startActivity(intent)
                }
                3 -> {  //区块链密钥助记词
                    startActivity<ChainKeyMsgActivity>("type" to item.category)
                }
            }
        }
        // reloads the message counts for the current user
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            (mPresenter as MessagePresenter).loadMsgNum(1, CommonConfigBiz.getInstance().getStringCommonConfig("user_id"))
        })
    }

    // The refresh listener casts mPresenter to MessagePresenter, so returning another type here
    // would make that cast throw.
    override fun createPresenter(): MessagePresenter? {
        return MessagePresenter()
    }

    // Returning this makes the fragment the view that presenter results are delivered to.
    override fun createViewInterface(): IBaseView? {
        return this
    }

    fun lazyLoad() {
        smartRefreshLayout.autoRefresh()
    }

    override fun getMsgNumSuc(list: List<MsgNumBean>?) {
        // A delay of 0 closes the refresh header at once, before the list is updated.
        smartRefreshLayout.finishRefresh(0)
        adapter.refreshData(list, true)
    }

    override fun getMsgNumFailed() {
        // Failure also closes the header so it stops spinning; the current list stays as it was.
        smartRefreshLayout.finishRefresh(0)
    }

    override fun acceptFriendSuc(item: MessageInfoBean, position: Int) {

    }

    override fun refuseFriendSuc(item: MessageInfoBean, position: Int) {

    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()

    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onResume() {
        super.onResume()

        // Reloading on every resume lets the counts change after returning from a category screen.
        smartRefreshLayout.autoRefresh()
    }

    /**
     * 获取消息列表返回
     */
    override fun getMsgListSuc(list: List<MessageInfoBean>?, isRefresh: Boolean) {

    }

    override fun getMsgListFailed(isRefresh: Boolean) {

    }
}
