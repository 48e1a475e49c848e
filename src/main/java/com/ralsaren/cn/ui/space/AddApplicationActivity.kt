/*
 * Screen for moving a space's applications between an added grid and an addable grid. Each refresh
 * asks AddApplicationPresenter for all apps of the space, splits them by their selected flag and
 * puts two fixed entries in front. An add or delete click goes through the presenter, and its
 * success callback moves the item to the other grid and resizes both grids. Any successful change
 * makes finish report RESULT_OK.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.ApplicationItemBean
import com.ralsaren.cn.socket.chat.ChatService
import com.ralsaren.cn.socket.chat.bindChatService
import com.ralsaren.cn.ui.space.adapter.ApplicationItemAdapter
import com.ralsaren.cn.ui.space.presenter.AddApplicationPresenter
import com.ralsaren.cn.ui.space.view.IAddApplicationView
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_application.*

class AddApplicationActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IAddApplicationView {
    // When the space_id extra is absent, this is passed to presenter calls as an empty string.
    private var spaceId: String? = null
    private var addedList: MutableList<ApplicationItemBean> = ArrayList()
    private var canAddedList: MutableList<ApplicationItemBean> = ArrayList()
    private lateinit var addedAdapter: ApplicationItemAdapter
    private lateinit var canAddedAdapter: ApplicationItemAdapter
    // Set once an add or delete succeeds, and finish reads it to choose the result code.
    private var dataChanged = false
    private var deleteSharePermissions = false

    override fun initView() {
        setContentView(R.layout.activity_application)
        spaceId = intent.getStringExtra("space_id")
        deleteSharePermissions = intent.getBooleanExtra("params_delete_share_permissions", false)
        // Both grids use four columns, which is the column count setRecyclerHeight assumes.
        val addedGridLayoutManager = GridLayoutManager(applicationContext, 4)
        recyclerAdded.layoutManager = addedGridLayoutManager
        recyclerAdded.setHasFixedSize(true)
        recyclerAdded.isNestedScrollingEnabled = false
        addedAdapter = ApplicationItemAdapter(applicationContext, deleteSharePermissions)
        val decorationMargin = DensityUtils.dpToPx(applicationContext, 5f)
        recyclerAdded.addItemDecoration(RecycleViewDivider(2, 0, decorationMargin, 0, 0))
        recyclerAdded.adapter = addedAdapter

        val canAddedGridLayoutManager = GridLayoutManager(applicationContext, 4)
        recyclerCanAdded.layoutManager = canAddedGridLayoutManager
        recyclerCanAdded.setHasFixedSize(true)
        recyclerCanAdded.isNestedScrollingEnabled = false
        canAddedAdapter = ApplicationItemAdapter(applicationContext, deleteSharePermissions)
        val canAddedDecorationMargin = DensityUtils.dpToPx(applicationContext, 5f)
        recyclerCanAdded.addItemDecoration(RecycleViewDivider(2, 0, canAddedDecorationMargin, 0, 0))
        recyclerCanAdded.adapter = canAddedAdapter

        // Load-more is disabled, so the layout only supports pulling to reload the whole app list.
        smartRefreshLayout?.setEnableAutoLoadMore(false)
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            initWindow()
        })

        // The success callbacks remove the row at the position given here, so that position must
        // still match the adapter when they run.
        canAddedAdapter.addListener = { item, position -> (presenter as AddApplicationPresenter).addAppShare2(spaceId ?: "", item.id ?: "", item, position) }
        addedAdapter.deleteListener = { item, position -> (presenter as AddApplicationPresenter).deleteAppShare2(item.spaceShareId ?: "", item, position) }

        initTitleBar()
        // chatService stays null until this callback runs, so chat messages from addAppShareSuc
        // are skipped before binding.
        bindChatService {
            it.getService().let {
                chatService = it
                chatService?.initData(spaceId)
            }
        }
    }

    fun initWindow() {
        (presenter as AddApplicationPresenter).getAllSpaceApps(spaceId ?: "")
    }

    private var chatService: ChatService? = null

    private fun initTitleBar() {
        titleView.leftIconView.setOnClickListener { view -> finish() }
        titleView.leftTitleView.setOnClickListener { view -> finish() }
    }

    override fun createPresenter() = newPresenter()

    protected fun newPresenter() = AddApplicationPresenter()

    override fun createViewInterface() = this

    // autoRefresh fires the refresh listener, so the first load takes the same path as a manual
    // pull.
    override fun initData() {
        smartRefreshLayout.autoRefresh()
    }

    private fun updateAddedHeight(dataSize: Int) {
        setRecyclerHeight(dataSize, recyclerAdded)
    }

    // Sizes the grid to its content: 4 columns, rows 97dp tall separated by 5dp.
    private fun setRecyclerHeight(dataSize: Int, recyclerView: RecyclerView) {
        val addedParams = recyclerView.layoutParams
        // With 8 items there are 2 full rows, giving 2×97dp plus one 5dp gap. With 5 items there
        // are 97+97+5 dp, i.e. two rows and one gap. 0 items give 0, and 1 to 3 items give 97dp.
        // Each term is converted to pixels separately.
        if (dataSize % 4 == 0) {
            if (dataSize / 4 > 0) {
                addedParams.height = DensityUtils.dpToPx(applicationContext, 97f) * (dataSize / 4) + DensityUtils.dpToPx(applicationContext, 5f) * (dataSize / 4 - 1)
            } else {
                addedParams.height = 0
            }
        } else {
            if (dataSize / 4 > 0) {
                addedParams.height = DensityUtils.dpToPx(applicationContext, 97f) * (dataSize / 4) + DensityUtils.dpToPx(applicationContext, 5f) * (dataSize / 4 - 1) + DensityUtils.dpToPx(applicationContext, 97f) + DensityUtils.dpToPx(applicationContext, 5f)
            } else {
                addedParams.height = DensityUtils.dpToPx(applicationContext, 97f)
            }
        }
        recyclerView.layoutParams = addedParams
    }

    private fun updateCanAddedHeight(dataSize: Int) {
        setRecyclerHeight(dataSize, recyclerCanAdded)
    }

    // Both lists are rebuilt on every load. Items with selected == 1 go to the added grid, and any
    // other value goes to the addable grid.
    override fun getApplicationSuccess(list: MutableList<ApplicationItemBean>?) {
        smartRefreshLayout.finishRefresh(0)
        addedList.clear()
        canAddedList.clear()
        list?.forEach {
            if (it.selected == 1) {
                addedList.add(it)
            } else {
                canAddedList.add(it)
            }
        }
        // Live and meeting are built locally and inserted at index 0 in reverse order, so the
        // added grid starts with live, then meeting.
        val live = ApplicationItemBean().apply {
            this.id = "live"
            this.name = getString(R.string.text_live)
            this.selected = 1
        }

        val meeting = ApplicationItemBean().apply {
            this.id = "meeting"
            this.name = getString(R.string.text_tv_meeting)
            this.selected = 1
        }

        addedList.add(0, meeting)
        addedList.add(0, live)

        addedAdapter.setData(addedList, true)
        canAddedAdapter.setData(canAddedList, true)

        updateAddedHeight(addedAdapter.data.size)
        updateCanAddedHeight(canAddedAdapter.data.size)
    }

    override fun getApplicationFailed() {
        smartRefreshLayout.finishRefresh(0)
    }

    // Moves the item to the end of the added grid and stores the returned share ID on it, which
    // the delete listener later sends.
    override fun addAppShareSuc(id: String, item: ApplicationItemBean, position: Int) {
        dataChanged = true
        canAddedAdapter.removeItem(position)
        updateCanAddedHeight(canAddedAdapter.data.size)

        item.spaceShareId = id
        item.selected = 1
        addedAdapter.data.add(item)
        addedAdapter.notifyItemInserted(addedAdapter.data.size - 1)
        updateAddedHeight(addedAdapter.data.size)

        val groupChatMsg = item.groupChatMsg
        if (groupChatMsg != null) {
            // Sent through both sendChat and sendChatLocal with the same arguments. Skipped when
            // the item has no group chat message.
            chatService?.sendChat(16, spaceId, groupChatMsg)
            chatService?.sendChatLocal(16, spaceId, groupChatMsg)
        }
    }

    // Mirrors addAppShareSuc: clears the share ID, sets selected to 2 and appends the item to the
    // addable grid without sending a chat message.
    override fun deleteAppShareSuc(item: ApplicationItemBean, position: Int) {
        dataChanged = true
        addedAdapter.removeItem(position)
        updateAddedHeight(addedAdapter.data.size)
        item.spaceShareId = ""
        item.selected = 2
        canAddedAdapter.data.add(item)
        canAddedAdapter.notifyItemInserted(canAddedAdapter.data.size - 1)
        updateCanAddedHeight(canAddedAdapter.data.size)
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

    // Without a successful change, the result code stays at Android's default, RESULT_CANCELED.
    override fun finish() {
        if (dataChanged)
            setResult(Activity.RESULT_OK)
        super.finish()
    }
}
