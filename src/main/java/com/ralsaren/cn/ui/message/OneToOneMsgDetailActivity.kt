/*
 * Shows the message history with one sender, whose id, name, avatar and type arrive as intent
 * extras, and lets the user open a private chat with them. Paging runs through the refresh layout:
 * its refresh and load-more listeners call loadMsgList, which asks the presenter for a page, and
 * the presenter answers through getFriendMsgListSuc or getFriendMsgListFailed. Load-more stays off
 * until a refresh succeeds, and it is switched off again when a page comes back shorter than the
 * presenter's page size.
 */
package com.ralsaren.cn.ui.message

import com.base.library.main.mvp.view.BaseView
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FriendMsgInfoBean
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.chat.PrivateChatActivity
import com.ralsaren.cn.ui.message.adapter.OneToOneMsgDetailAdapter
import com.ralsaren.cn.ui.message.presenter.OneToOneMsgDetailPresenter
import com.ralsaren.cn.ui.message.view.IOneToOneMsgDetailView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleDivider
import kotlinx.android.synthetic.main.activity_one_to_one_detail.*

/**
 * 一对一聊天 消息列表
 */
class OneToOneMsgDetailActivity: AppBaseActivity<BaseView, BasePresenter<*>>(), IOneToOneMsgDetailView {

    // Sender id from the "id" extra; it is sent to the reply screen as the friend id, and an empty
    // string goes to the presenter when it is absent.
    private var sendUid:String ?= null
    private var sendNickName:String ?= null
    private  var image:String ?= null
    private  var type:Int = 0
    private lateinit var adapter: OneToOneMsgDetailAdapter

    // loadMsgList and both page callbacks cast the presenter to OneToOneMsgDetailPresenter, so
    // that cast relies on this method returning that type.
    override fun createPresenter(): BasePresenter<IOneToOneMsgDetailView>? {
        return initWindow()
    }

    override fun initView() {
        sendUid = intent.getStringExtra("id")
        sendNickName = intent.getStringExtra("name")
        image = intent.getStringExtra("image")
        type = intent.getIntExtra("type",0)
        setContentView(R.layout.activity_one_to_one_detail)
        titleView.getLeftTitleView().text = sendNickName
        ivHeader.loadImage(image,R.mipmap.icon_head_pic)
        tvName.text = sendNickName
        // Only type 2 shows the verified icon and text; any other value, including the default 0
        // when the extra is missing, shows the unverified pair.
        if(type == 2){
            ivAuth.setImageResource(R.mipmap.icon_auth_status)
            tvAuthStatus.setText(R.string.text_auth_status)
        }else{
            ivAuth.setImageResource(R.mipmap.icon_no_auth_status)
            tvAuthStatus.setText(R.string.text_no_auth_status)
        }

        recycler.layoutManager = LinearLayoutManager(this.applicationContext)
        adapter = OneToOneMsgDetailAdapter(this.applicationContext)
        recycler.adapter = adapter
        val itemDivider = RecycleDivider(this.applicationContext)
        itemDivider.setDividerHeight(DensityUtils.dipToPx(this.applicationContext,1f))
        itemDivider.setDividerColor(R.color.color_dd)
        recycler.addItemDecoration(itemDivider)
        smartRefreshLayout.setEnableAutoLoadMore(true)
        // Load-more stays disabled until the first refresh succeeds, so a later page cannot be
        // requested before page 1 is in the adapter.
        smartRefreshLayout.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener{
            loadMsgList(1)
        }
            smartRefreshLayout.setOnLoadMoreListener {
            loadMsgList(-1)
        }

        setListeners()

    }

    private fun setListeners() {
        titleView.getLeftIconView().setOnClickListener { finish() }
        titleView.getLeftTitleView().setOnClickListener { finish() }
        //跳转回复页面
        tvReply.setOnClickListener {
            if(ClickThrottle.isFrequentClick()){
                return@setOnClickListener
            }
            startActivity<PrivateChatActivity>("params_friend_id" to sendUid,"name" to sendNickName)
        }
    }


    private fun loadMsgList(num:Int){
        // Refresh always asks for page 1, and load-more works out the next page from the items
        // already shown. For example, 20 items with a page size of 10 gives page 3, and 25 items
        // also gives 1 + 2 = 3 through integer division.
        val pageNum:Int by lazy { if(num == 1) 1 else 1 + adapter.getData().size/(presenter as OneToOneMsgDetailPresenter).getPageSize()  }
        (presenter as OneToOneMsgDetailPresenter).loadOneToOneMsgDetail(sendUid
            ?: "",AppUtils.instance.getUserId(),pageNum)
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        // This fires the refresh listener set in initView, and that listener requests the first
        // page.
        smartRefreshLayout.autoRefresh()
    }
    protected fun initWindow(): OneToOneMsgDetailPresenter {
        return OneToOneMsgDetailPresenter()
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

    override fun getFriendMsgListSuc(list: List<FriendMsgInfoBean>?, isRefresh: Boolean) {
        if(isRefresh){
            smartRefreshLayout.finishRefresh(0)
            // A successful refresh turns load-more back on, even if an earlier short page had
            // switched it off.
            smartRefreshLayout.setEnableLoadMore(true)
        }else{
            smartRefreshLayout.finishLoadMore(0)
        }
        // A null list only ends the indicator and leaves the adapter contents and the load-more
        // state as they were.
        list?.apply {
            adapter.updateData(list, isRefresh)
            // A page shorter than the page size is treated as the last page.
            if(list.size < (presenter as OneToOneMsgDetailPresenter).getPageSize()){
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun getFriendMsgListFailed(isRefresh: Boolean) {
        // A failure only ends the running indicator and leaves the shown data and the load-more
        // state unchanged.
        if(isRefresh){
            smartRefreshLayout.finishRefresh(0)
        }else{
            smartRefreshLayout.finishLoadMore(0)
        }
    }

}
