/*
 * Shows search results as a list of spaces and live rooms for the current search condition, loaded
 * page by page through a SearchGoodsPresenter. initView reads the stored user id and the "type"
 * argument and sets up the adapter, and initListeners connects refresh, load-more and item clicks.
 * A parent must call searchByCondition first, because loadPage requires a non-null condition.
 * Results come back through searchGoodsSuccess or searchGoodsFailed, which close the pull
 * indicators. Load-more is turned on after a refresh succeeds and turned off again when a page
 * comes back short.
 */
package com.ralsaren.cn.ui.search.fragment

import com.base.library.main.mvp.view.BaseView
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.login.LoginDesignActivity
import com.ralsaren.cn.ui.publicspace.SpaceDetailActivity
import com.ralsaren.cn.ui.search.adapter.SearchPersonAdapter
import com.ralsaren.cn.ui.search.presenter.SearchGoodsPresenter
import com.ralsaren.cn.ui.search.view.ISearchGoodsView
import com.ralsaren.cn.ui.webview.LivePrepareActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.fragment_search_person.*

class SearchPersonFragment:AppBaseFragment<BaseView, BasePresenter<*>>(),ISearchGoodsView {

    private var userId: String? = null
    private var condition: String? = null

    override fun createPresenter(): BasePresenter<*> = createSearchPresenter()

    /**
     * 在子界面初始化自己的View 切记 此方法只允许初始化逻辑
     */
    override fun initView() {
        // Read once here; the click handler treats a null or empty value as logged out.
        userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        adapter = SearchPersonAdapter()
        adapter.setItemPadding(DensityUtils.dipToPx(context, 18F))
        // Defaults to 0 when absent, and with 0 loadPage matches no branch, so no request is sent.
        type = arguments?.getInt("type", 0) ?: 0
        val linearLayoutManager = LinearLayoutManager(context)
        smartRefreshLayout.setEnableLoadMore(false)
        rv_file_show.layoutManager = linearLayoutManager
        rv_file_show.adapter = adapter
    }


    protected fun createSearchPresenter(): SearchGoodsPresenter {
        return SearchGoodsPresenter()
    }

    protected override fun createViewInterface(): IBaseView = this

    override fun initListeners() {
        smartRefreshLayout.setOnRefreshListener {
            loadPage(1)
        }
        smartRefreshLayout.setOnLoadMoreListener {
            loadPage(-1)
        }
        // Both pull gestures start disabled, so the first load must come from searchByCondition.
        resetRefreshState()
        adapter.setItemClickListener { model, position ->
            if (userId.isNullOrEmpty()) {
                startActivity<LoginDesignActivity>("operation" to "login")
                return@setItemClickListener;
            }


            if (model.shareSpaceType != 2) {
                val bundle = Bundle()
                bundle.putString("space_id", model.spaceId)
                bundle.putString("title", model.spaceName)
                // Types 1 and 3 open the space with space_type "2" and type 3 for another user's
                // space, while type 2 uses space_type "1" and type 2; the user's own space always
                // gets type 1. Any other type passes only the id and title.
                if (type == 1 || type == 3) {
                    bundle.putString("space_type", "2")
                    if (userId == model.userId) {
                        bundle.putInt("type", 1)//自己
                    } else {
                        bundle.putInt("type", 3)//不是自己
                    }
                } else if (type == 2) {
                    bundle.putString("space_type", "1")
                    if (userId == model.userId) {
                        bundle.putInt("type", 1)//自己
                    } else {
                        bundle.putInt("type", 2)//不是自己
                    }
                }
                startActivity<SpaceDetailActivity>(bundle = bundle)
            } else {
                // A user whose role is "presenter" opens the prepare screen; anyone else joins the
                // room, which needs the fragment to be attached to an activity.
                if (AppUtils.getPlayerRole(model.userId) == "presenter") {
                    startActivity<LivePrepareActivity>(
                            "room_id" to model.spaceId,
                            "user_id" to model.userId,
                            "space_name" to model.spaceName
                    )
                } else {
                    AppUtils.openLiveRoom(
                        this.activity!!,
                        model.userId,
                        model.spaceId,
                        model.spaceName
                    )
                }
            }

        }


    }

    private lateinit var adapter: SearchPersonAdapter
    private var type: Int? = null

    /*
    *重置刷新状态
     */
    private fun resetRefreshState() {
        smartRefreshLayout.setEnableRefresh(false)
        smartRefreshLayout.setEnableLoadMore(false)
    }

    /**
     * 搜索成功，绑定UI数据
     */
    override fun searchGoodsSuccess(list: List<CommodityInfoBean>?, isRefresh: Boolean) {
        // Load-more is turned on only by a successful refresh, and the size check below may turn
        // it straight off again.
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }

        list?.also {
            adapter.setData(it, isRefresh)
            // A short page means there is no more data; for example, with pageSize 10 and 7 items,
            // load-more is switched off. A null list leaves the adapter and the load-more state
            // unchanged.
            if (it.size < (presenter as SearchGoodsPresenter).pageSize) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }

        rv_file_show.setIsServeError(false)

    }


    // Failure only closes the indicator and keeps the rows already shown.
    override fun searchGoodsFailed(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }


    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
        // These listed codes only show the toast; any other code marks the list as a server error
        // and empties it.
        when (code) {
            200 -> {}
            -9987 -> {}
            -9986 -> {}
            -9985 -> {}

            else -> {
                rv_file_show.setIsServeError(true)
                adapter.data.clear()
                adapter.notifyDataSetChanged()
            }
        }
    }


    override fun hideLoadDialog() {}



    override fun showLoadingDialog() {}


    // Stores the condition before loading page 1, because loadPage dereferences it.
    fun searchByCondition(condition: String) {
        this.condition = condition
        loadPage(1)
    }



    /**
     * 请求UI 数据，分页请求
     */
    private fun loadPage(page: Int) {
        // Page 1 restarts the list; any other value computes the next page from the rows already
        // shown, so 20 rows with pageSize 10 gives page 3.
        val pageNum: Int by lazy {
            if (page == 1) {
                1
            } else {
                (adapter.itemCount / (presenter as SearchGoodsPresenter).pageSize + 1)
            }
        }

        // The three types differ only in the last two arguments: type 2 passes 0 where the others
        // pass 2, and type 3 passes true.
        when (type) {
            1 -> {(presenter as SearchGoodsPresenter).search(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), 2, 0, pageNum, condition!!, 0, 2, false)
            }
            2 -> {(presenter as SearchGoodsPresenter).search(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), 2, 0, pageNum, condition!!, 0, 0, false) }
            3 -> {(presenter as SearchGoodsPresenter).search(CommonConfigBiz.getInstance().getStringCommonConfig("user_id"), 2, 0, pageNum, condition!!, 0, 2, true) }
        }
    }

}
