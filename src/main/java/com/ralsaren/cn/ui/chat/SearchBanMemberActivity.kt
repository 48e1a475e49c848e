/*
 * Searches a space's members by keyword and lists them page by page, so one member can be picked
 * for LiftBanActivity. The intent supplies the space id and a type (1 by default, or 2), and that
 * type goes to both the search request and the detail screen. A search starts again from page 1,
 * while each load-more works out the next page from how many rows are already shown. When the
 * detail screen returns RESULT_OK, the picked row is removed here. Closing the screen then passes
 * a result back to the caller.
 */
package com.ralsaren.cn.ui.chat

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LiftBanModel
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.extend.hideSoftInput
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.ui.chat.adapter.SpeechStateAdapter
import com.ralsaren.cn.ui.chat.presenter.SearchBanMemberPresenter
import com.ralsaren.cn.ui.chat.view.ISearchBanMemberView
import com.ralsaren.cn.widget.RecycleViewDivider
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import kotlinx.android.synthetic.main.activity_search_ban_member.*

/**
 * 搜索禁言的用户
 */
class SearchBanMemberActivity : AppBaseActivity<BaseView, BasePresenter<out IBaseView>>(), ISearchBanMemberView {

    private var spaceId: String? = null
    private var keyword: String? = null
    // Set once any row is removed after the detail screen, and read by finish() to decide whether
    // to return a result.
    private var hasChanged = false
    private lateinit var adapter: SpeechStateAdapter
    private var type = 1
    // The adapter position of the last tapped row, or -1 before any tap, and used later to remove
    // that row.
    private var currentPosition = -1

    override fun createViewInterface(): IBaseView = this
    override fun createPresenter(): SearchBanMemberPresenter = SearchBanMemberPresenter()

    override fun initView() {
        setContentView(R.layout.activity_search_ban_member)
        spaceId = intent.getStringExtra("space_id")
        type = intent.getIntExtra("type", 1)
        // Only load-more is used here, and a new search always replaces the list by asking for
        // page 1.
        member_list_refresh.setEnableRefresh(false)
        adapter = SpeechStateAdapter()
        member_recycler.layoutManager = LinearLayoutManager(this)
        val divider = RecycleViewDivider(0,
                ContextCompat.getColor(this, R.color.color_dd),
                dipToPx(this, 1f).toInt(),
                0, 0)
        member_recycler.addRecyclerItemDecoration(divider)
        member_recycler.adapter = adapter
    }

    override fun initData() {
        edt_search_content.setOnEditorActionListener { v, actionId, event ->
            if (actionId == 3) {
                //点击搜索的时候隐藏软键盘
                hideSoftInput(this)
                keyword = edt_search_content.text.toString()
                // An empty or blank keyword sends no request, and the rows already listed stay as
                // they are.
                if (!keyword.isNullOrBlank()) loadMembers(1)
                true
            } else false
        }
        // 加载下一页数据
        member_list_refresh.setOnLoadMoreListener(OnLoadMoreListener {
            loadMembers(0)
        })
        adapter.listener = { model, position ->
            currentPosition = position
            if (type == 2) {
                val intent = Intent(applicationContext, LiftBanActivity::class.java)
                putAllToIntent(intent, "space_id" to spaceId, "user_id" to model.userId, "type" to type)
                startActivityForResult(intent, 1)
            } else {
                val list = arrayListOf<LiftBanModel>()
                list.add(model)
                val intent = Intent(applicationContext, LiftBanActivity::class.java)
                putAllToIntent(intent, "space_id" to spaceId, "user_id" to model.userId, "type" to type, "content" to list)
                startActivityForResult(intent, 1)
            }
        }
        custom_title_bar.rightTitleView.setOnClickListener { finish() }
        iv_clear.setOnClickListener { edt_search_content.setText("") }
    }

    override fun getDataSuccess(models: List<LiftBanModel>, isRefresh: Boolean) {
        // Rows removed here have left the server list too, so a repeated page may hold rows already shown.
        val shown = if (isRefresh) emptySet() else adapter.dataArrayList.map { it.userId }.toSet()
        // For example, with ids a and b shown and a page returning b and c, only c is appended.
        adapter.setData(models.filter { it.userId !in shown }, isRefresh)
        member_list_refresh.finishLoadMore(0)
        // This tests the unfiltered page size, so a full page keeps load-more on even when
        // duplicates were dropped. For example, with pageSize 10, a page of 10 whose 3 rows are
        // already shown appends 7 rows and still allows another page.
        member_list_refresh.setEnableLoadMore((models.size) >= (presenter as SearchBanMemberPresenter).pageSize)
        member_recycler.setIsServeError(false)
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
        // These four codes only show the toast, while every other code also puts the list into its
        // server-error state.
        when (code) {
            -9988, -9987, -9986, -9985 -> {
            }
            else -> member_recycler.setIsServeError(true)
        }
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    private fun loadMembers(num: Int) {
        // Lazy means this is worked out once, at the call below.
        val pageNo by lazy {
            if (num != 1) {
                // The next page is derived from rows already shown, e.g. 25 items with pageSize 10
                // gives page 25 / 10 + 1 = 3; rows removed here have left the server list too, so
                // getDataSuccess drops the rows of that page already shown.
                adapter.itemCount / (presenter as SearchBanMemberPresenter).pageSize + 1
            } else 1
        }
        (presenter as SearchBanMemberPresenter).searchSilentMember(spaceId ?: "", type, keyword
                ?: "", pageNo)
    }


    override fun finish() {
        // Returns a result only after at least one row was removed, so the caller can tell when
        // nothing changed.
        if (hasChanged) setResultWithParams(this)
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Removes the row that was tapped last, and a return before any tap changes nothing.
            if (currentPosition > -1) {
                adapter.removeItem(currentPosition)
                hasChanged = true
            }
        }
    }

}
