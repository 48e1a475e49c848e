/*
 * Shows rooms in a three-column grid, either as a paged list with pull-to-refresh and load-more or
 * as search results. initData reads the fragment arguments into the shareMode, searchMode and
 * creatorMode flags, and those flags decide which SpacePresenter request each refresh, load-more
 * or search sends. Results come back through the ISpaceView callbacks, which stop the refresh or
 * load-more animation, pass the rows to the adapter and turn off load-more when a page holds fewer
 * than 12 rows. A click on a room does one of three things: it loads members for a chooser dialog
 * that hands the room back to the calling activity, it opens a live room, or it starts
 * SpaceDetailActivity for a result.
 */
package com.ralsaren.cn.ui.space.fragment

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.MemberBean
import com.ralsaren.cn.bean.SpaceSearchBean
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.extend.launchActivity
import com.ralsaren.cn.ui.publicspace.SpaceDetailActivity
import com.ralsaren.cn.ui.space.adapter.SpaceListAdapter
import com.ralsaren.cn.ui.space.presenter.SpacePresenter
import com.ralsaren.cn.ui.space.view.ISpaceView
import com.ralsaren.cn.ui.webview.LivePrepareActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.cn.widget.base.ChooseSpaceDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_space_search_page.*

/**
 * room列表及搜索页面
 */
class SpaceSearchFragment : AppBaseFragment<BaseView, BasePresenter<*>>(), ISpaceView {

    companion object {}

    // Created in initData, so any method that reads it, including calculatePage, must run after
    // initData.
    private lateinit var spaceListAdapter: SpaceListAdapter
    // 列表类型
    private var spaceType: String? = null
    // When true, refresh and load-more start disabled and rows come only from searchSpace.
    private var searchMode = false
    // spaceId and spaceTitle are set by the list-mode item click and read later when the member
    // dialog confirms.
    private var spaceId: String? = null
    private var spaceTitle: String? = null
    private var shareMode: Boolean = false

    // spaceName and spaceImage come from the arguments and go only to the member chooser dialog.
    private var spaceName: String? = null
    private var spaceImage: String? = null

    // Holds the last query so that load-more in search mode asks for the next page of that same
    // query.
    private var searchName: String? = null

    // Stays -1 until a list-mode click stores the clicked row for updateItemFromIntent.
    private var clickedPosition = -1

    // Defaults to true when the params_is_creator argument is absent.
    private var creatorMode = true


    override fun initData() {
        spaceType = arguments?.getString("type")
        // shareMode is true only for these two type strings; every other type, including null,
        // counts as a public list.
        shareMode = "share_space_manager" == spaceType || "share_space_list" == spaceType
        searchMode = arguments?.getBoolean("search") ?: false
        spaceName = arguments?.getString("name")
        spaceImage = arguments?.getString("image")
        creatorMode = arguments?.getBoolean("params_is_creator") ?: true

        // room列表UI
        val layoutManage = GridLayoutManager(context, 3)
        val decoration = RecycleViewDivider(
            2, 0, DensityUtils.dipToPx(activity, 15f), 0, 0
        )
        app_common_recycle_list.addRecyclerItemDecoration(decoration)
        app_common_recycle_list.layoutManager = layoutManage
        spaceListAdapter = SpaceListAdapter()
        app_common_recycle_list.adapter = spaceListAdapter
        // The empty-state button stays hidden in both modes; only the text and icon differ.
        app_common_recycle_list.getEmptyBtn()?.visibility = View.GONE
        // In search mode the grid stays empty until searchSpace runs, and a successful first page
        // turns load-more back on.
        if (searchMode) {
            smartRefreshLayout.setEnableRefresh(false)
            smartRefreshLayout.setEnableLoadMore(false)
            app_common_recycle_list.getEmptyIcon()?.visibility = View.VISIBLE
            app_common_recycle_list.setEmptyText(R.string.search_space_no_data)
            app_common_recycle_list.setEmptyIcon(R.mipmap.icon_no_data_service)
        } else {
            app_common_recycle_list.getEmptyIcon()?.visibility = View.GONE
            app_common_recycle_list.setEmptyText(R.string.text_no_space)
            // autoRefresh fires the refresh listener registered in initListeners, which calls
            // refreshSpaceList for page 1.
            smartRefreshLayout.autoRefresh()
        }
    }

    /**
     * 刷新room数据
     */
    fun refreshData() {
        (presenter as SpacePresenter).loadShareSpaceList(calculatePage(1))
    }

    /**
     * 加载更多room数据
     */
    fun loadMore() {
        (presenter as SpacePresenter).loadPublicSpaceList(calculatePage(-1))
    }

    // Needs clickedPosition to point at an existing row, so it is only valid after a list-mode
    // click.
    fun updateItemFromIntent(data: Intent) {
        val space = spaceListAdapter.data[clickedPosition]
        data.getStringExtra("name")?.run {
            if (!TextUtils.isEmpty(this)) {
                space.spaceName = this
            }
        }
        data.getStringExtra("image")?.run {
            if (!TextUtils.isEmpty(this)) {
                space.imgUrl = this
            }
        }
        // Sets the row's modified time to now, in epoch milliseconds as a string, even when
        // neither extra was present.
        space.updatedOn = System.currentTimeMillis().toString()
        // 同步更新room最后修改时间
        spaceListAdapter.notifyItemChanged(clickedPosition, "")
    }

    override fun createPresenter(): SpacePresenter {
        return SpacePresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    // Picks the share or the public list endpoint from shareMode and always asks for the first
    // page.
    fun refreshSpaceList() {
        if (shareMode) {
            (presenter as SpacePresenter).loadShareSpaceList(calculatePage(1))
        } else {
            (presenter as SpacePresenter).loadPublicSpaceList(calculatePage(1))
        }
    }

    override fun initListeners() {
        smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshSpaceList()
            }
        })
        smartRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // In search mode, load-more repeats the stored searchName query and computes the
                // next page from the rows already loaded.
                if (searchMode) {
                    val type = if (spaceType == "share_space_list") {
                        "1" // 分享room
                    } else {
                        "2" // 公开room
                    }
                    // Non-creators search through the per-user endpoint and send "1", as
                    // searchSpace does.
                    if (creatorMode) {
                        (presenter as SpacePresenter).searchSharedSpaces(calculatePage(-1), type, searchName
                            ?: "")
                    } else {
                        (presenter as SpacePresenter).searchSpaceByCondition(
                            AppUtils.getUserId(), 1, 12,
                            calculatePage(-1), searchName ?: "", 1, "1"
                        )
                    }
                } else {
                    // In list mode, load-more chooses the same endpoint as refreshSpaceList but
                    // asks for the next page.
                    if (shareMode) {
                        (presenter as SpacePresenter).loadShareSpaceList(calculatePage(-1))
                    } else {
                        (presenter as SpacePresenter).loadPublicSpaceList(calculatePage(-1))
                    }
                }
            }
        })
        spaceListAdapter.setOnItemClickListener(object : SpaceListAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val space = spaceListAdapter.data[position]
                // In list mode, a click on a public or share list row only loads that room's
                // members and returns; the answer arrives in getSpaceMemberListSuccess.
                if (!searchMode) {
                    clickedPosition = position
                    if (spaceType == "public_space_list" || spaceType == "share_space_list") {
                        spaceId = space.id
                        spaceTitle = space.spaceName
                        (presenter as SpacePresenter).loadSpaceMembers(spaceId ?: "")
                        return
                    }
                }
                // shareSpaceType 2 marks a live room: a user whose player role is presenter goes
                // to the prepare screen, and anyone else joins the room directly.
                if (space.shareSpaceType == 2 && "presenter" == AppUtils.getPlayerRole(space.userId)) {
                    launchActivity<LivePrepareActivity>(
                        "room_id" to space.spaceId,
                        "user_id" to space.userId,
                        "space_name" to space.spaceName
                    )
                } else if (space.shareSpaceType == 2) {
                    // The !! throws if the fragment is no longer attached to an activity when the
                    // click is handled.
                    AppUtils.openLiveRoom(activity!!, space.userId, space.spaceId, space.spaceName)
                } else {
                    val bundle = Bundle()
                    // Falls back to spaceId when the row has no id.
                    bundle.putString("space_id", space.id ?: space.spaceId)
                    if (shareMode) {
                        // The numeric type is 2 for share mode, while space_type at 201 is the
                        // reverse, "1" for share mode.
                        bundle.putInt("type", 2)
                    } else {
                        bundle.putInt("type", 1)
                    }
                    bundle.putBoolean("params_is_creator", creatorMode)
                    bundle.putString("title", space.spaceName)
                    bundle.putString("space_type", if (shareMode) "1" else "2")
                    bundle.putInt("share_space_type", 1)

                    // Started for a result, so the reply goes to the host activity's
                    // onActivityResult.
                    UIHelper.startActivityForResult(activity, SpaceDetailActivity::class.java, bundle)
                }
            }
        })
    }

    // Stores the query and always restarts at page 1; creators search by list type and everyone
    // else uses the per-user condition search.
    fun searchSpace(spaceName: String) {
        searchName = spaceName
        if (creatorMode) {
            val type = if (spaceType == "share_space_list") {
                "1" // 分享room
            } else {
                "2" // 公开room
            }
            (presenter as SpacePresenter).searchSharedSpaces(calculatePage(1), type, spaceName)
        } else {
            (presenter as SpacePresenter).searchSpaceByCondition(
                AppUtils.getUserId(), 1, 12, calculatePage(1), searchName
                    ?: "", 1, "1"
            )
        }
    }

    /**
     * 计算请求的page的页码
     *
     * @return 请求下一页的page
     */
    private fun calculatePage(currentPage: Int): Int {
        // Any value other than 1 means "next page": with 24 rows loaded, 1 + 24 / 12 = 3, and with
        // 30 rows the integer division also gives 3.
        if (currentPage == 1) {
            return 1
        }
        return 1 + spaceListAdapter.itemCount / 12
    }

    // --------------------------- ISpaceView  ------------------------------------------------------

    override fun showErrorInfo(msg: String, code: Int) {
        // Only the message is shown; the code argument is not used.
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    // On a refresh it also turns load-more back on, which undoes the disable that initData applies
    // in search mode.
    override fun getShareSpaceListSuccess(list: List<SpaceSearchBean>?, isRefresh: Boolean) {
        // 结束page操作
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        // A null list leaves the adapter as it was; the animations have already stopped above.
        list?.run {
            spaceListAdapter.setData(this, isRefresh)

            // A short page, for example 7 rows, means no further page exists, so load-more is
            // switched off.
            if (this.size < 12) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    // A failure only stops the animation and keeps the rows already shown.
    override fun getShareSpaceListError(isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
    }

    override fun getSpaceMemberListSuccess(list: List<MemberBean>) {
        val dialog = ChooseSpaceDialog(activity, object : ChooseSpaceDialog.OnOkListener {
            // Confirming returns the clicked room's id and title as RESULT_OK and closes the host
            // activity.
            override fun onOk() {
                val intent = Intent()
                intent.putExtra("space_id", spaceId)
                intent.putExtra("title", spaceTitle)
                getActivity()?.setResult(Activity.RESULT_OK, intent)
                getActivity()?.finish()
            }
        })
        dialog.setMembers(list)
        dialog.setFileName(spaceName)
        dialog.setImagePath(spaceImage)
        dialog.setSpaceName(spaceTitle)
        dialog.initPopup()
    }

    // Handles search pages the same way getShareSpaceListSuccess handles list pages, using the
    // same 12-row cutoff.
    override fun getSearchSpaceSucccess(spaces: List<SpaceSearchBean>?, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout.finishRefresh(0)
            smartRefreshLayout.setEnableLoadMore(true)
        } else {
            smartRefreshLayout.finishLoadMore(0)
        }
        spaces?.run {
            spaceListAdapter.setData(this, isRefresh)

            if (this.size < 12) {
                smartRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

}
