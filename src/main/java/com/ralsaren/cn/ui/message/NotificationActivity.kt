/*
 * Shows a pull-to-refresh notification list, with data loaded by a NotificationNewPresenter and
 * results returned through the INotificationNewView callbacks. initData starts an automatic
 * refresh, and the refresh listener asks the presenter to load. getNotificationSuc then folds each
 * group into one expandable row and hands the list to the adapter. Deletes and clear-all also go
 * through the presenter, and the list changes only when the matching success callback arrives.
 * Before each kind of change, the RecyclerView's item animator is replaced to pick that change's
 * animation.
 */
package com.ralsaren.cn.ui.message

import com.base.library.main.mvp.view.BaseView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SimpleItemAnimator
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.animators.animators.FadeInAnimator
import com.ralsaren.cn.animators.animators.FadeInDownAnimator
import com.ralsaren.cn.animators.animators.SlideInDownAnimator
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.NotificationItemBean
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.message.adapter.NotificationNewAdapter
import com.ralsaren.cn.ui.message.presenter.NotificationNewPresenter
import com.ralsaren.cn.ui.message.view.INotificationNewView
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.ForwardHelper
import com.ralsaren.cn.widget.RecycleDivider
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_notification.*
import java.util.ArrayList

/**
 * 通知中心
 */
class NotificationActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), INotificationNewView {

    /** 适配器 */
    private lateinit var adapter: NotificationNewAdapter

    /** 数据源  */
    private lateinit var infos: MutableList<NotificationItemBean>


    /**
     * The presenter built here is cast to NotificationNewPresenter elsewhere in this class, so
     * returning another type would make those casts throw ClassCastException.
     */
    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    override fun initView() {
        setContentView(R.layout.activity_notification)

        // Both properties are lateinit and are first assigned here; reading either before this
        // line throws UninitializedPropertyAccessException.
        infos = ArrayList()
        adapter = NotificationNewAdapter(this.applicationContext)

        //列表处理
        val layoutManager = LinearLayoutManager(applicationContext)
        recyclerViewKey?.layoutManager = layoutManager
        recyclerViewKey?.adapter = adapter

        //删除item动画效果
        recyclerViewKey.recycler.itemAnimator?.changeDuration = 0
        (recyclerViewKey.recycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        //增加分割线相关操作
        RecycleDivider(applicationContext).run {
            // Dividers are drawn above the first row and below the last row, with height taken
            // from the my_service_divider dimension.
            this.setDrawTopDivider(true)
            this.setDrawBottomDivider(true)
            this.setDividerHeight(resources.getDimensionPixelSize(R.dimen.my_service_divider))
            recyclerViewKey.addRecyclerItemDecoration(this)
        }

        //刷新控件设置
        smartRefreshLayout?.setEnableAutoLoadMore(false)
        // Load-more is turned off, so pull-down refresh, which reloads the whole list, is the only
        // way data arrives.
        smartRefreshLayout?.setEnableLoadMore(false)
        //刷新监听
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener { refreshNotifications() })

        //初始化相关监听
        initListeners()

    }

    /**
     * Runs from the refresh listener, including the automatic refresh started in initData; the
     * result comes back in getNotificationSuc or showErrorInfo.
     */
    private fun refreshNotifications() {
        (presenter as NotificationNewPresenter).loadNotifications()
    }

    private fun initListeners() {
        titleView.rightIconView.setOnClickListener { finish() }
        // A click closes the screen only when ForwardHelper reports it handled the forward type. A
        // null id or appId is sent as an empty string, and appId travels under the "fileId" key.
        adapter.itemClickListener = { data, pos ->
            if (ForwardHelper.ForwardChecker.handleForward(applicationContext, data.forwardType, data.extendsJson)) {
                postMessage(13122, "id" to (data.id
                        ?: ""), "fileId" to (data.appId ?: ""))

                finish()
            }
        }
        //默认设置列表展开事件
        adapter.expandStateListener = { _ ->
            recyclerViewKey.recycler
        }
        // Each time children are added, the animator is replaced with a new SlideInDownAnimator,
        // so later removals also use its 200 ms timings until another path swaps it.
        adapter.childrenChangeListener = {
            //当有子项数据增加时
            recyclerViewKey.recycler.let { recycle ->
                recycle.itemAnimator = SlideInDownAnimator()
                recycle.itemAnimator?.addDuration = 200
                recycle.itemAnimator?.moveDuration = 200
                recycle.itemAnimator?.removeDuration = 200
                recycle.itemAnimator?.changeDuration = 400
            }
        }
        // Builds a comma-separated id list for the presenter: an expandable row with id 5 and
        // folded children 7 and 9 yields "5,7,9", while a non-expandable row sends only its own
        // id. The position is passed along so that deleteNotificationSuc can remove the right row.
        adapter.deleteListener = { data, pos ->
            //多个消息拼接起来用逗号分隔
            val strBuilder = StringBuilder()
            strBuilder.append(data.id)
            if (data.isCanExpanded) {
                data.notifyList?.run {
                    this.forEach {
                        strBuilder.append(",").append(it.id)
                    }
                }
            }

            (presenter as NotificationNewPresenter).deleteNotifications(strBuilder.toString(), pos)
        }
        //处理列表点击展开后的滚动
        adapter.expandChangeListener = { isExpanded, pos ->
            //展开且当前项是可视界面的第一项,且最后可见项不是最后一项数据时
            if (isExpanded && recyclerViewKey.recycler.layoutManager is LinearLayoutManager) {
                val layoutManager = recyclerViewKey.recycler.layoutManager as LinearLayoutManager
                // Scrolls only when the expanded row is the top visible row and rows remain below
                // the viewport; the 80 ms delay lets the expansion lay out before the scroll
                // starts.
                if (layoutManager.findFirstVisibleItemPosition() == pos) {
                    if ((recyclerViewKey.recycler.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() < adapter.getDataList().size - 1) {
                        recyclerViewKey.recycler.postDelayed({ recyclerViewKey.recycler.smoothScrollToPosition(pos) }, 80)
                    }
                }
            }
        }
        //全部已查阅
        ivClear?.setOnClickListener {
            // Rapid repeat taps are dropped, so the clear request is not sent several times.
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            (presenter as NotificationNewPresenter).clearAllNotifications()
        }
    }


    /**
     * 删除所有通知
     */
    private fun clearAllItems() {
        recyclerViewKey.recycler.run {
            itemAnimator = FadeInAnimator()
            itemAnimator?.addDuration = 500
            itemAnimator?.moveDuration = 0
            itemAnimator?.removeDuration = 500
        }
        // The count is read before clearing because notifyItemRangeRemoved needs the number of
        // rows removed; with 4 rows it reports (0, 4).
        val size = adapter.getDataList().size
        adapter.getDataList().clear()
        adapter.notifyItemRangeRemoved(0, size)
    }

    /**
     * 删除单条通知
     * @param position 删除的位置
     */
    private fun removeNotification(position: Int) {
        recyclerViewKey.recycler.run {
            itemAnimator = FadeInDownAnimator()
            itemAnimator?.moveDuration = 200
            itemAnimator?.removeDuration = 600
        }
        // -1 means no group title needs removing.
        var lastChangePos = -1
        //分组标题下已无其他同组通知时,一并移除标题
        if (position > 0 && adapter.getItem(position - 1).isTopTitle) {
            if (position != adapter.itemCount - 1) {
                if (position < adapter.itemCount - 1 && (adapter.getItem(position + 1).appId != (adapter.getItem(position).appId))) {
                    lastChangePos = position - 1
                }
            } else {
                lastChangePos = position - 1
            }
        }
        // The row is removed before its title; because the title's index is lower, removing the
        // row first leaves lastChangePos still pointing at the title.
        adapter.removeItem(position)

        if (lastChangePos != -1) {
            adapter.removeItem(lastChangePos)
        }
    }

    protected fun initWindow(): NotificationNewPresenter {
        return NotificationNewPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        //请求数据
        smartRefreshLayout?.autoRefresh()
    }

    /**
     * finishRefresh(0) ends the pull-down animation at once, so a failed load does not leave the
     * spinner running.
     */
    override fun showErrorInfo(msg: String?, code: Int) {
        //取消下拉刷新动画
        smartRefreshLayout?.finishRefresh(0)
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getNotificationSuc(list: List<NotificationItemBean>?) {
        //取消下拉刷新动画
        smartRefreshLayout?.finishRefresh(0)
        infos.clear()
        // Groups whose notifyList is null or empty are dropped. For the rest, the first child
        // becomes the displayed row and the remaining children move into its notifyList. A group
        // with children [a, b, c] becomes row a holding [b, c], marked expandable, while a group
        // with only [a] becomes row a with its own notifyList untouched.
        list?.run {
            this.forEach {
                if (it.notifyList?.size ?: 0 > 0) {
                    val  firstValue:NotificationItemBean = it.notifyList!![0]
                    it.notifyList!!.removeAt(0)

                    if (it.notifyList!!.size > 0) {
                        if (firstValue.notifyList == null) {
                            // When the row has no list of its own, the group's list object is
                            // assigned directly, so both refer to the same list; otherwise the
                            // row's list is cleared and refilled with the remaining entries.
                            firstValue.notifyList = it.notifyList
                        } else {
                            firstValue.notifyList!!.clear()
                            firstValue.notifyList!!.addAll(it.notifyList!!)
                        }
                    }

                    if (firstValue.notifyList?.isNotEmpty() == true) {
                        firstValue.isCanExpanded = true
                    }

                    infos.add(firstValue)
                }

            }
        }

        adapter.setData(infos, true)
    }

    /**
     * positon is the row position that the delete listener passed to deleteNotifications.
     */
    override fun deleteNotificationSuc(positon: Int) {
        removeNotification(positon)
    }

    override fun deleteAllNotificationSuc() {
        clearAllItems()
    }

    /**
     * Every close path, including the title icon and a handled item click, goes through here and
     * so uses the fade transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }
}
