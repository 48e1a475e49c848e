/*
 * Shows a pull-to-refresh, paged list of spaces whose source and empty-state look depend on the
 * "type" and "operation_type" fragment arguments. initView reads the arguments and wires the
 * adapter and refresh callbacks, initListeners then calls refreshState, and refreshState triggers
 * the first load through autoRefresh. Refresh and load-more both go through loadPage, which picks
 * a PublicSpacePresenter call. The presenter answers through getShareSpaceSuc, getShareSpaceFailed
 * or showErrorInfo. The list, the refresh layout's enabled flags and the presenter's pageSize are
 * shared between these callbacks.
 */
package com.ralsaren.cn.ui.home.fragment

import com.ralsaren.cn.ui.home.view.PublicSpaceView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.CommodityInfoBean
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.ui.home.adapter.PublicSpaceAdapter
import com.ralsaren.cn.ui.home.presenter.PublicSpacePresenter
import com.ralsaren.cn.ui.home.view.IPublicSpaceView
import com.ralsaren.cn.ui.search.SearchSpaceActivity
import com.ralsaren.cn.ui.space.SpaceActivity
import com.ralsaren.cn.ui.user.ImcoreUserInfoActivity
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_public_space.*
import java.util.ArrayList

class PublicSpaceFragment : AppBaseFragment<PublicSpaceView, BasePresenter<*>>(),
        IPublicSpaceView{

    /**
     * Set to null in onDestroyView, so list work after that point does nothing through the safe
     * calls.
     */
    private var adapter: PublicSpaceAdapter? = null
    /**
     * Re-read from config in both initView and refreshState; null or empty means logged out.
     */
    private var userId: String? = null
    // 1: public space, 2: share space, 3: all spaces
    private var type: Int = 0
    /**
     * Passed as the state argument of every search request; initView always sets it, which keeps
     * the non-null assertions in loadPage valid.
     */
    private var searchKey: Int? = null
    /**
     * The value "search" switches the fragment to search mode: search requests, no title bar,
     * hidden adapter extras and a search-specific empty text.
     */
    private var operationType : String? = null
    /**
     * Used as the search condition; when it is empty in search mode, refreshState disables both
     * refresh and load-more.
     */
    private var searchKeyword : String? = null
    /**
     * Negative means no row is waiting to be removed when a result comes back.
     */
    private var removePosition = -1
    /**
     * Kept so callers can cast it to PublicSpacePresenter for requests and pageSize; it is null
     * before createPresenter and after onDestroyView.
     */
    private var basePresenter: BasePresenter<*>? = null


    override fun initView() {
        userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        // A missing type gives 0, which no branch in loadPage handles, so no request is sent.
        type = arguments?.getInt("type", 0) ?: 0
        searchKey = arguments?.getInt("search_key", 0) ?: 0
        operationType = arguments?.getString("operation_type")
        adapter = PublicSpaceAdapter(context)
        // Load-more stays off until refreshState or a successful refresh turns it on.
        smartRefreshLayout.setEnableLoadMore(false)
        val mLayoutManager = LinearLayoutManager(context)
        publicSpaceRecycler?.layoutManager = mLayoutManager
        publicSpaceRecycler?.adapter = adapter
        val divider = RecycleDivider(context)
        divider.setShowFirstDivider(true)
        divider.setShowLastDivider(true)
        divider.setDividerHeight(resources.getDimensionPixelSize(R.dimen.space_item_divider))
        publicSpaceRecycler?.addRecyclerItemDecoration(divider)
        smartRefreshLayout?.setEnableAutoLoadMore(true)

        titleView?.leftIconView?.setOnClickListener{
            activity?.finish()
        }
        // Refresh always asks for page 1, and load-more passes -1 so the next page number is
        // worked out from the current item count.
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            loadPage(1)
        })
        smartRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            loadPage(-1)
        })
        // Row taps do nothing; only the row button opens the user's info screen, keyed by the
        // item's uId.
        adapter?.itemClickListener = { _, _ -> }
        adapter?.buttonClickListener = { item, _ ->
            val bundle = Bundle()
            bundle.putString("id", item.uId)
            UIHelper.startActivity(activity, ImcoreUserInfoActivity::class.java, bundle)

        }
    }

    // num == 1 reloads the first page, any other value loads the next page
    private fun loadPage(num: Int) {
        // Lazy, so the adapter and pageSize are only read when a branch needs them. For example,
        // with 20 items and a pageSize of 10, load-more asks for page 3.
        val pageNum by lazy {
            if(num == 1) 1 else (1 + adapter!!.itemCount / (basePresenter as PublicSpacePresenter).pageSize)
        }
        when(type) {
            // Type 2 without a search loads with the first argument 1, and type 1 uses 2; in
            // search mode type 1 also sends spaceType 2.
            2 ->
                when (operationType) {
                    "search" ->
                        (basePresenter as PublicSpacePresenter).searchSpace2(userId = userId!!,
                                state = searchKey!!,
                                condition = searchKeyword!!,
                                pageNo = pageNum)
                    else -> {
                        (basePresenter as PublicSpacePresenter).loadShareSpace(
                                1,
                                userId!!,
                                pageNum
                        )
                    }
                }
            1 ->{
                when(operationType){
                    "search"->{
                        (basePresenter as PublicSpacePresenter).searchSpace2(userId = userId!!,
                                spaceType = 2,
                                state = searchKey!!,
                                condition = searchKeyword!!,
                                pageNo = pageNum)
                    }
                    else->{
                        (basePresenter as PublicSpacePresenter).loadShareSpace(
                                2,
                                userId!!,
                                pageNum
                        )
                    }
                }

            }
            // Type 3 always searches, whatever the operationType is, with isStroll set and an
            // empty condition when there is no keyword.
            3 ->
                (basePresenter as PublicSpacePresenter).searchSpace2(userId = userId!!,
                        spaceType = 2,
                        state = searchKey!!,
                        condition = searchKeyword ?: "",
                        pageNo = pageNum, isStroll = true)
            else -> {

            }
        }

    }

    /**
     * Search mode sets only the empty text and clears the icon. Otherwise types 1 and 2 also set
     * the title, and other types are left as they are.
     */
    private fun updateEmptyView() {
        if(operationType == "search"){
            publicSpaceRecycler?.setEmptyText(R.string.search_space_no_data)
            publicSpaceRecycler?.setEmptyIcon(0)
        }else{
            when (type) {
                2 -> {
                    titleView?.leftTitleView?.setText(getString(R.string.text_share_space))
                    publicSpaceRecycler?.setEmptyIcon(R.mipmap.share_space_no_data)
                    publicSpaceRecycler?.setEmptyText(R.string.share_space_no_data)
                }
                1 -> {
                    titleView?.leftTitleView?.setText(getString(R.string.text_public_space))
                    publicSpaceRecycler?.setEmptyText(R.string.public_space_no_data)
                    publicSpaceRecycler?.setEmptyIcon(R.mipmap.public_space_no_data)
                }
            }

        }
    }

    /**
     * Must run before any load, since loadPage and getShareSpaceSuc cast this field.
     */
    override fun createPresenter(): BasePresenter<*>? {
        basePresenter = PublicSpacePresenter()
        return basePresenter
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    /**
     * Search mode is applied before refreshState so the title bar and adapter extras are set up
     * before the first load.
     */
    override fun initListeners() {
        if(operationType == "search"){
            titleView.visibility = View.GONE
            adapter?.setHideExtras(true)
        }
        refreshState()

        titleView.rightIconView.setOnClickListener {
            // Opening the search screen needs a logged-in user; the current type is passed on.
            if(isLoggedIn()){
                val bundle = Bundle()
                bundle.putInt("type",type)
                UIHelper.startActivity(context,SearchSpaceActivity::class.java,bundle)
            }else{
                showToastRes(R.string.text_please_login)
            }
        }
        // Only types 1 and 2 open the manager screen, each with its own "type" string.
        titleView.rightTitleExtView.setOnClickListener {
            when(type){
                2 -> {
                    val bundle = Bundle()
                    bundle.putString("type","share_space_manager")
                    UIHelper.startActivity(activity,SpaceActivity::class.java,bundle)
                }
                1 -> {
                    val bundle = Bundle()
                    bundle.putString("type","public_space_manager")
                    UIHelper.startActivity(activity,SpaceActivity::class.java,bundle)
                }
            }

        }
    }

    private fun isLoggedIn() = !(userId == null || userId!!.isEmpty())

    /**
     * Public so it can be called again after the login state changes, since it re-reads the user
     * id. When logged in outside search mode, autoRefresh fires the refresh listener and so calls
     * loadPage(1). When logged out, both gestures are turned off, and for types other than 3 the
     * list is cleared and a not-logged-in empty state is shown.
     */
    fun refreshState() {
        userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")
        updateEmptyView()
        if (isLoggedIn()) {
            if(operationType == "search"  &&TextUtils.isEmpty(searchKeyword)){
                smartRefreshLayout.setEnableRefresh(false)
                smartRefreshLayout.setEnableLoadMore(false)
            }else{
                smartRefreshLayout.setEnableRefresh(true)
                smartRefreshLayout.setEnableLoadMore(true)
            }
            if(operationType != "search"){
                smartRefreshLayout.autoRefresh()
            }

        } else {
            smartRefreshLayout.setEnableRefresh(false)
            smartRefreshLayout.setEnableLoadMore(false)
            if(type != 3){
                adapter?.setData(ArrayList<CommodityInfoBean>(), true)
                publicSpaceRecycler?.setEmptyIcon(R.mipmap.icon_no_login)
                publicSpaceRecycler?.setEmptyText(R.string.text_no_login)
            }
        }
    }

    /**
     * The toast is always shown. Code 200 and the three negative codes leave the list as it is,
     * while any other code marks a server error and clears the list.
     */
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
        when (code) {
            200 -> {
            }
            -9987, -9986, -9985 -> {
            }
            else -> {
                publicSpaceRecycler?.setIsServeError(true)
                val list = adapter?.getData()
                list?.clear()
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * Only a refresh turns load-more back on. When a page comes back shorter than pageSize it is
     * taken as the last one, so 7 items with a pageSize of 10 stops further loading. A null list
     * leaves both the data and load-more unchanged.
     */
    override fun getShareSpaceSuc(list: List<CommodityInfoBean>?, isRefresh : Boolean) {
        if(isRefresh){
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        }else{
            smartRefreshLayout.finishLoadMore(0)
        }
        if (list != null) {
            adapter?.setData(list, isRefresh)
            if (list.size < (basePresenter as PublicSpacePresenter).pageSize) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }

        publicSpaceRecycler?.setIsServeError(false)
    }

    /**
     * Failure only stops the spinner; the items already shown are kept.
     */
    override fun getShareSpaceFailed(isRefresh: Boolean) {
        if(isRefresh){
            smartRefreshLayout.finishRefresh(0)
        }else{
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    /**
     * Both indicators are stopped while the layout still exists; the adapter is released before
     * the parent's teardown and the presenter after it.
     */
    override fun onDestroyView() {
        smartRefreshLayout.finishRefresh(0)
        smartRefreshLayout.finishLoadMore(0)
        adapter = null
        super.onDestroyView()
        basePresenter = null

    }

    companion object {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                // Acts only for request 1005 with RESULT_OK, and only when a row position was
                // recorded.
                1005 -> if(removePosition >=0){
                    adapter?.run {
                        getData().removeAt(removePosition)
                        notifyItemRemoved(removePosition)
                        if(type != adapter?.itemCount){
                            notifyItemRangeChanged(type,itemCount - type)
                        }
                    }
                }

            }
        }
    }

}
