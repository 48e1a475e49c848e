/*
 * Lists space messages of the type given by the "type" extra and loads them from MessagePresenter
 * page by page through the refresh layout. The refresh and load-more listeners call loadMsgList,
 * and the presenter replies through getMsgListSuc or getMsgListFailed. Load-more is turned on
 * after a successful refresh and turned off once a page comes back shorter than the page size. The
 * friend-request and message-count callbacks do nothing here.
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
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_space_msg.*

/**
 * 空间消息
 */
class SpaceMsActivity: AppBaseActivity<BaseView, BasePresenter<*>>(), INotificationView {
    override fun acceptFriendSuc(item: MessageInfoBean, position: Int) {

    }
    private lateinit var adapter: SpaceMsgAdapter
    override fun refuseFriendSuc(item: MessageInfoBean, position: Int) {

    }

    override fun getMsgNumSuc(list: List<MsgNumBean>?) {
    }

    override fun getMsgNumFailed() {
    }
    private  var type:Int = 0
    override fun createPresenter(): BasePresenter<INotificationView>? {
        return initWindow()
    }

    override fun initView() {
        // Defaults to 0 when the extra is missing, and the same value is sent to the presenter as
        // the message type for every page.
        type = intent.getIntExtra("type",0)
        setContentView(R.layout.activity_space_msg)
        recyclerView.layoutManager = LinearLayoutManager(this.applicationContext)
        adapter = SpaceMsgAdapter(this.applicationContext, 2)
        recyclerView.adapter = adapter
        smartRefreshLayout.setEnableAutoLoadMore(true)
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener {
            loadMsgList(1)
        }
        smartRefreshLayout.setOnLoadMoreListener {
            loadMsgList(-1)
        }
    }
    private fun loadMsgList(num:Int){
        // Refresh asks for page 1, while load-more takes the next page from the adapter's
        // itemCount. For example, 30 items with a page size of 10 gives page 4. The user id is
        // read again from the stored common config on each call.
        val pageNum:Int by lazy { if(num == 1) 1 else 1 + adapter.itemCount/(presenter as MessagePresenter).getPageSize()  }
        val userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        (presenter as MessagePresenter).loadMsgList(type, userId,1,pageNum)
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }
    protected fun initWindow(): MessagePresenter? {
        return MessagePresenter()
    }

    override fun initData() {
        titleView.getLeftTitleView().setOnClickListener { finish() }
        titleView.getLeftIconView().setOnClickListener { finish() }
        // This triggers the refresh listener installed in initView, which requests the first page.
        smartRefreshLayout.autoRefresh()
    }

    override fun getMsgListSuc(list: List<MessageInfoBean>?, isRefresh: Boolean) {
        if(isRefresh){
            smartRefreshLayout.finishRefresh(0)
            // A successful refresh turns load-more back on, even after an earlier short page had
            // switched it off.
            smartRefreshLayout.setEnableLoadMore(true)
        }else{
            smartRefreshLayout.finishLoadMore(0)
        }
        // A null list leaves the adapter and the load-more state untouched and only ends the
        // indicator above.
        list?.apply {
            adapter.updateData(list, isRefresh)
            if(list.size < (presenter as MessagePresenter).getPageSize()){
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun getMsgListFailed(isRefresh: Boolean) {
        // A failure only stops whichever indicator was running and keeps the listed messages.
        if(isRefresh){
            smartRefreshLayout.finishRefresh(0)
        }else{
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
