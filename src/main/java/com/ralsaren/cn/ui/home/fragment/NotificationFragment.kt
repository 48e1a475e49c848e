/*
 * Shows notifications in a RecyclerView inside a refresh layout, each group showing its first
 * notification with the rest as expandable children. refreshData asks NotificationNewPresenter to
 * load, and results come back through the INotificationNewView callbacks, where getNotificationSuc
 * reshapes groups before handing them to the adapter. Adapter callbacks send deletes as
 * comma-separated id lists, and the clear button clears everything; the success callbacks then
 * remove rows, each path installing its own item animator. initView must run before any callback,
 * because the lateinit fields are set there.
 */
package com.ralsaren.cn.ui.home.fragment

import com.ralsaren.cn.ui.home.view.NotificationView
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.animators.animators.FadeInAnimator
import com.ralsaren.cn.animators.animators.FadeInDownAnimator
import com.ralsaren.cn.animators.animators.SlideInDownAnimator
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.NotificationItemBean
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.message.adapter.NotificationNewAdapter
import com.ralsaren.cn.ui.message.presenter.NotificationNewPresenter
import com.ralsaren.cn.ui.message.view.INotificationNewView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.ForwardHelper
import com.ralsaren.cn.widget.RecycleDivider
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_notification.*

class NotificationFragment : AppBaseFragment<NotificationView, BasePresenter<*>>(), INotificationNewView {

    private lateinit var adapter: NotificationNewAdapter
    // Top-level rows built by getNotificationSuc; cleared and refilled on every successful load.
    private lateinit var infos: MutableList<NotificationItemBean>
    private lateinit var mLayoutManager: LinearLayoutManager


    override fun initView() {
        infos = ArrayList()
        adapter = NotificationNewAdapter(activity)
        mLayoutManager = LinearLayoutManager(activity)

        recyclerViewKey?.layoutManager = mLayoutManager
        recyclerViewKey?.adapter = adapter
        // Change animations are turned off, by zero duration and then the SimpleItemAnimator flag,
        // so rows updated in place don't cross-fade.
        var itemAnimator: RecyclerView.ItemAnimator? = recyclerViewKey.getRecycler().getItemAnimator()
        if (itemAnimator != null){
            itemAnimator.changeDuration = 0;
        }

        itemAnimator = recyclerViewKey.getRecycler().getItemAnimator()
        (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        val divider = RecycleDivider(activity)
        divider.setHorizontal(true)
        divider.setVertical(true)
        divider.dividerHeight = resources.getDimensionPixelSize(R.dimen.my_service_divider)
        recyclerViewKey.addRecyclerItemDecoration(divider)

        // Both gestures are off here, so the refresh listener below only calls refreshData if
        // refresh is enabled again.
        smartRefreshLayout?.setEnableRefresh(false)
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                refreshData()
            }
        })
        initAdapterListeners()
    }

    fun refreshData() {
        // With an empty token no request is made and the list keeps its current rows.
        if (AppUtils.instance.getToken().length > 0) {
            (presenter as NotificationNewPresenter).loadNotifications()
        }

    }

    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        // A null event matches no branch; only this message code triggers a reload.
        when (event?.what) {
            131336 -> refreshData()
        }
    }


    private fun initAdapterListeners() {

        // Posting happens only when canForward accepts the item; a null id or appId is sent as an
        // empty string.
        adapter.itemClickListener = { info: NotificationItemBean, position: Int ->
            if (ForwardHelper.canForward(activity!!, info.forwardType, info.extendsJson)) {
                postMessage(13122, Pair("id", info.id ?: ""), Pair("fileId", info.appId ?: ""))
            }

        }

        adapter.expandStateListener = { info: Boolean ->
            val recycler = recyclerViewKey.getRecycler()
        }

        // This replaces the animator configured in initView, so its zero change duration and
        // disabled change animations no longer apply afterwards.
        adapter.childrenChangeListener = { addItem ->
            val recycler = recyclerViewKey.getRecycler()
            recycler.itemAnimator = SlideInDownAnimator()
            recycler.itemAnimator?.addDuration = 200
            recycler.itemAnimator?.moveDuration = 200
            recycler.itemAnimator?.removeDuration = 200
            recycler.itemAnimator?.changeDuration = 400
        }

        // A group row deletes its children too; for example, id 5 with children 6 and 7 gives
        // "5,6,7". The position comes back through deleteNotificationSuc.
        adapter.deleteListener = { notificationBean: NotificationItemBean, position: Int ->
            val builder = StringBuilder()
            builder.append(notificationBean.id)
            if (notificationBean.isCanExpanded) {
                val children = notificationBean.notifyList
                if (children != null)
                    for (item in children) {
                        builder.append(",").append(item.id);
                    }
            }

            (presenter as NotificationNewPresenter).deleteNotifications(builder.toString(), position)
        }

        adapter.expandChangeListener = { isExpanded: Boolean, position: Int ->
            val recycler = recyclerViewKey.getRecycler()
            if (isExpanded && recycler.layoutManager is LinearLayoutManager) {
                // Only when the expanded row is the first visible one and the list's final item is
                // still off screen is the scroll to that row posted, 80 ms later.
                if ((recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == position
                        && (recycler.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() < adapter.items.size - 1) {
                    recycler.postDelayed({
                        recyclerViewKey.getRecycler().smoothScrollToPosition(position)
                    }, 80)
                }
            }
        }

        ivClear?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Rapid repeated taps are dropped; on success deleteAllNotificationSuc clears the
                // rows.
                if (ClickThrottle.isFrequentClick()) return
                (presenter as NotificationNewPresenter).clearAllNotifications()
            }
        })

    }

    private fun clearAllItems() {
        val recycler = recyclerViewKey.getRecycler()
        recycler.itemAnimator = FadeInAnimator()
        recycler.itemAnimator?.addDuration = 500
        recycler.itemAnimator?.moveDuration = 0
        recycler.itemAnimator?.removeDuration = 500
        // The count is read before clearing because notifyItemRangeRemoved needs it; with 12 rows
        // this notifies removal of 0 to 12.
        val size = adapter.items.size
        adapter.items.clear()
        adapter.notifyItemRangeRemoved(0, size)
    }

    private fun removeItem(position: Int) {
        val recycler = recyclerViewKey.getRecycler()
        recycler.itemAnimator = FadeInDownAnimator()
        recycler.itemAnimator?.moveDuration = 200
        recycler.itemAnimator?.removeDuration = 600

        // The title above the item goes too when the item was the last one of its group
        var topTitle = -1;
        // Example: rows [title, a1, title, b1] and position 1: the row before is a title and the
        // next row's appId differs from a1's, so the title at 0 is removed too.
        if (position > 0 && (adapter.getItem(position - 1) as NotificationItemBean).isTopTitle) {
            if (position == adapter.itemCount - 1) {
                topTitle = position - 1
            } else if (position < adapter.itemCount - 1) {
                if ((adapter.getItem(position + 1) as NotificationItemBean).appId != (adapter.getItem(position) as NotificationItemBean).appId) {
                    topTitle = position - 1
                }
            }
        }

        // The item goes first; the title sits above it, so its index is unchanged by that removal.
        adapter.removeItem(position)
        if (topTitle != -1) {
            adapter.removeItem(topTitle)
        }
    }

    override fun showErrorInfo(msg: String?, code: Int) {

        // Refresh is finished with no delay, then the message is toasted.
        smartRefreshLayout?.finishRefresh(0)
        this.showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getNotificationSuc(data: List<NotificationItemBean>?) {
        smartRefreshLayout?.finishRefresh(0)
        infos.clear()
        // The first child of each group is shown, the remaining ones become its expandable children
        data?.forEach { ditem ->
            if (ditem.notifyList != null && ditem.notifyList!!.size > 0) {
                // This is the same list object as in the response, so removing the head mutates
                // the received data. For [n1, n2, n3], n1 becomes the row with children [n2, n3]
                // and is expandable; for [n1] alone, n1 keeps any children it already had.
                val copy = ditem.notifyList!!
                val item = copy.get(0)
                copy.removeAt(0)
                if (copy.size > 0) {
                    if (item.notifyList == null) {
                        item.notifyList = copy
                    } else {
                        item.notifyList!!.clear()
                        item.notifyList!!.addAll(copy)
                    }
                }
                if (item.notifyList != null && item.notifyList!!.size > 0) {
                    item.isCanExpanded = true
                }
                // Groups with a null or empty list add no row.
                infos.add(item)
            }
        }

        adapter.setData(infos,true)
    }

    override fun deleteNotificationSuc(positon: Int) {
        removeItem(positon)
    }


    override fun deleteAllNotificationSuc() {
        clearAllItems()
    }

    fun hideRefreshing() {
        // Unlike the callbacks above, this uses the layout's default finish delay rather than
        // zero.
        smartRefreshLayout?.finishRefresh()
    }

    override fun createViewInterface(): IBaseView = this

    override fun getRegisterFlag(): Byte = 1

    // Every cast of presenter to NotificationNewPresenter in this class depends on this return
    // type.
    override fun createPresenter() = NotificationNewPresenter()

}
