/*
 * Shows a paged list of friend requests, lets the user open a requester's profile or accept a
 * pending request, and keeps the displayed friend details in step with local storage. initView
 * loads stored friend info into a map, builds the adapter around it and asks the presenter for
 * page 1. The presenter answers through getRequestMsgSuc or getUserInfoSuccess, which fill the
 * adapter and decide whether load-more stays on. Load-more works out the next page number from how
 * many rows the adapter already holds. A matching message event re-reads one friend record and
 * patches the shared map in place, and error codes outside a short list empty the list and mark it
 * as a server error.
 */
package com.ralsaren.cn.ui.my

import com.base.library.main.mvp.view.BaseView
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.NotificationHelper
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.my.adapter.FriendRequestAdapter
import com.ralsaren.cn.ui.my.friendcheck.AddFriendPresenter
import com.ralsaren.cn.ui.my.view.IAddFriendView
import com.ralsaren.cn.ui.user.ImcoreUserInfoActivity
import com.ralsaren.cn.ui.user.PersonalCenterActivity
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.greendao.model.FriendInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.activity_request_friend.*

class FriendRequestActivity : AppBaseActivity<BaseView, AddFriendPresenter>(), IAddFriendView {
    // Assigned in initView, which has to run before initData because initData sets the adapter's
    // click callbacks.
    lateinit var adapter: FriendRequestAdapter

    // The same map instance is passed to the adapter's constructor and later updated in place by
    // onMessageEvent.
    private var friendMap: MutableMap<String, FriendInfo>? = null
    // Cleared and refilled on a refresh, appended to on later pages.
    private val friendModels: MutableList<FriendModel> = ArrayList()
    private val helperLazy: NotificationHelper by lazy { NotificationHelper(this) }

    override fun createPresenter(): AddFriendPresenter {
        return createAddFriendPresenter()
    }

    override fun getUserInfoSuccess(models: List<FriendModel>, isRefresh: Boolean) {
        adapter.setData(models, isRefresh)
        // If models is empty, load-more simply follows isRefresh; otherwise the next check
        // overrides it.
        smartRefreshLayout.setEnableLoadMore(isRefresh)
        smartRefreshLayout.finishLoadMore(0)
        if (models.isNotEmpty()) {
            // With a page size of 20, a full page of 20 keeps load-more on, while 7 rows mean the
            // last page and turn it off.
            smartRefreshLayout.setEnableLoadMore(models.size >= presenter.getPageSize())
        }
        user_list.setIsServeError(false)
    }

    override fun getUserInfoFailed() {
        smartRefreshLayout.finishLoadMore(0)
    }

    override fun getRequestMsgSuc(list: List<FriendModel>?, isRefresh: Boolean) {
        // A null list is ignored entirely, so the load-more spinner is not finished in that case.
        list?.let {
            it.forEach { friend ->
                val notificationId = NotificationHelper.getNotificationId(friend.fromUid)
                // Each request's pending system notification, keyed by the sender uid, is
                // cancelled before the request is shown.
                helperLazy.cancelNotification(notificationId)
            }
            if (isRefresh) {
                friendModels.clear()
                friendModels.addAll(it)
            } else {
                friendModels.addAll(it)
            }

            adapter.setData(list, isRefresh)
            smartRefreshLayout.finishLoadMore(0)
            if (it.isNotEmpty()) {
                tvFriendRequestWord.visibility = View.VISIBLE
                smartRefreshLayout.setEnableLoadMore(it.size >= presenter.getPageSize())
            } else {
                tvFriendRequestWord.visibility = View.GONE
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun acceptFriendSuc(item: FriendModel, position: Int) {
        // Only this row is redrawn after its status is set locally.
        item.friendMsgStatus = 2
        adapter.notifyItemChanged(position)
    }

    override fun initView() {
        setContentView(R.layout.activity_request_friend)
        friendMap = FriendInfoBiz.getInstance().queryForMap()
        adapter = FriendRequestAdapter(friendMap)
        user_list.layoutManager = LinearLayoutManager(this)
        user_list.adapter = adapter
        // Both gestures start off; load-more is switched on only after a page arrives that fills
        // the page size.
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
        loadPage(1)
    }

    private fun loadPage(pageNo: Int) {
        adapter.setLoading(false)
        // For later pages, integer division gives the next page: 40 rows at a page size of 20 give
        // 40/20+1 = 3, and 45 rows also give 3.
        val pageNum by lazy {
            if (pageNo == 1) {
                1
            } else {
                adapter.itemCount / presenter.getPageSize() + 1
            }
        }
        presenter?.loadFriendRequests(pageNum)
    }

    protected fun createAddFriendPresenter(): AddFriendPresenter {
        return AddFriendPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadPage(-1)
            }
        })
        edt_search_content.setOnClickListener {
            // The throttle drops rapid repeat taps so only one screen is launched.
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            startActivity<AddFriendActivity>()
        }

        adapter.onItemClick = setOnItemClick@{ model, position ->
            if (ClickThrottle.isFrequentClick()) {
                return@setOnItemClick
            }
            if (model.userType == 1) {
                startActivity<PersonalCenterActivity>()
            } else {
                // fromTo of 1 selects the sender uid, and any other value selects the receiver
                // uid, as the "id" extra.
                var userId = if (model.fromTo == 1) model.fromUid else model.toUid
                startActivity<ImcoreUserInfoActivity>("id" to userId)
            }
        }
        adapter.onAddClick = setOnAcceptClick@{ model, position ->
            if (ClickThrottle.isFrequentClick()) {
                return@setOnAcceptClick
            }
            // A request is sent only for status 1; null ids become empty strings, and the model
            // and position are passed so acceptFriendSuc can update that row.
            if (model.friendMsgStatus == 1) {
                presenter?.acceptFriendRequest(model.id ?: "", model.fromUid ?: "", model.toUid ?: "", model, position)
            }
        }
        custom_title_bar.getLeftIconView().setOnClickListener {
            finish()
        }
        custom_title_bar.getLeftTitleView().setOnClickListener {
            finish()
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        // The toast is shown for every code; only codes outside the listed ones clear the
        // adapter's data and flag a server error.
        showToast(msg)
        when (code) {
            200,
            -9987,
            -9986,
            -9985 -> {
                // these codes leave the list as it is
            }
            else -> {
                user_list.setIsServeError(true)
                adapter.getData().clear()
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun onDestroy() {
        // Any refresh or load-more animation still running is stopped before the base class tears
        // the screen down.
        smartRefreshLayout.finishRefresh(0)
        smartRefreshLayout.finishLoadMore(0)
        super.onDestroy()
    }

    override fun getRegisterFlag(): Byte {
        return 1
    }

    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        if (event?.what == 10122) {
            // obj must hold the friend id as a String; any other type makes this cast throw.
            val tmpId = event.obj as String
            val friendInfo = FriendInfoBiz.getInstance().query(tmpId)
            friendInfo?.let { model ->
                val mModel = friendMap?.get(model.id)
                // A record not yet in the map is added, while an existing one has its image,
                // nickname and mark compared and copied in place, and the list is redrawn only if
                // one of them differed.
                if (null == mModel) {
                    friendMap?.put(model.id, model)
                    adapter.notifyDataSetChanged()
                } else {
                    var hasChanged = false
                    if (mModel.imgUrl != model.imgUrl) {
                        mModel.imgUrl = model.imgUrl
                        hasChanged = true
                    }
                    if (mModel.nickname != model.nickname) {
                        mModel.nickname = model.nickname
                        hasChanged = true
                    }
                    if (mModel.friendMark != model.friendMark) {
                        mModel.friendMark = model.friendMark
                        hasChanged = true
                    }
                    if (hasChanged) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
