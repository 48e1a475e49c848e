/*
 * Shows a friend's spaces in a pull-to-refresh list, paged through PersonalPresenter ten items at
 * a time. initView reads the mode and friend id from the arguments, picks a linear list or a
 * three-column grid, and auto-refreshes when an id is present. The refresh and load-more listeners
 * ask the presenter for a page, and getFriendInfoSuccess or getFriendInfoError receive the answer.
 * Mode 2 appends public spaces; any other mode appends shared spaces. Taps open a live, shop or
 * space screen depending on mode and item type, and the host activity hears about public-space
 * refreshes.
 */
package com.ralsaren.cn.ui.user.fragment

import com.base.library.main.mvp.view.BaseView
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.FriendSpaceBean
import com.ralsaren.cn.bean.UserResponse
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.home.view.IPersonalView
import com.ralsaren.cn.ui.publicspace.PublicShopDetailsActivity
import com.ralsaren.cn.ui.space.NewSpaceDetailActivity
import com.ralsaren.cn.ui.user.adapter.ImcoreUserSpaceAdapter
import com.ralsaren.cn.ui.user.presenter.PersonalPresenter
import com.ralsaren.cn.ui.webview.LivePrepareActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.cn.widget.RecycleViewDivider
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.ralsaren.cn.ui.user.view.SpaceFragmentView
import kotlinx.android.synthetic.main.fragment_imcore_user_space.*

class ImcoreUserSpaceFragment : AppBaseFragment<SpaceFragmentView, BasePresenter<*>>(), IPersonalView {

    // Implemented by the host activity, which receives the whole response after each successful
    // refresh in mode 2.
    interface SpaceRefreshListener {
        fun onSpaceLoaded(friendSpaceBean: FriendSpaceBean?)
    }

    // Handed to the adapter at creation; the success callback clears or appends to it, then calls
    // notifyDataSetChanged.
    private lateinit var dataInfoList: MutableList<FriendSpaceBean.ShareMeSpaceListBean>
    // Defaults to 1 when the arguments lack "type"; 2 selects the grid, the public-space list and
    // the live/shop tap routing.
    private var spaceType: Int? = 1
    private var friendId: String? = null
    private lateinit var userShareSpaceAdapter: ImcoreUserSpaceAdapter
    private var nickname: String? = null
    // Set from the host activity in onAttach.
    private var listener: SpaceRefreshListener? = null


    override fun initView() {
        dataInfoList = mutableListOf()

        if (arguments != null) {
            spaceType = arguments?.getInt("type", 1)
            friendId = arguments?.getString("id")
        }

        // 15dp converted to pixels, passed to whichever divider is built below.
        val maxMargin = DensityUtils.dip2px(activity, 15f)
        when (spaceType) {
            1 -> {
                val itemDecoration = RecycleDivider(context)
                itemDecoration.setDividerHeight(maxMargin)
                itemDecoration.setShowLastDivider(true)
                recycleShareSpaceList.addRecyclerItemDecoration(itemDecoration)
                recycleShareSpaceList.layoutManager = LinearLayoutManager(context)
            }
            2 -> {
                val gridLayoutManager = GridLayoutManager(activity, 3)
                val recycleViewDivider = RecycleViewDivider(2, 0, maxMargin, 0, 0)
                recycleShareSpaceList.addRecyclerItemDecoration(recycleViewDivider)
                recycleShareSpaceList.layoutManager = gridLayoutManager
            }
        }

        userShareSpaceAdapter = ImcoreUserSpaceAdapter(context, dataInfoList, spaceType)
        recycleShareSpaceList.adapter = userShareSpaceAdapter
        // Load-more stays off until the first successful refresh turns it on, so no later page is
        // requested before page 1 arrives.
        smartRefreshLayout?.setEnableLoadMore(false)
        // With a null or blank id nothing loads automatically; the list stays empty until the user
        // pulls to refresh.
        if (friendId == null) return
        if (AppUtils.isNotBlank(friendId)) {
            smartRefreshLayout?.autoRefresh()
        }
    }

    override fun createPresenter(): PersonalPresenter = PersonalPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun initListeners() {
        // A refresh always asks for page 1, sending an absent friend id as an empty string.
        smartRefreshLayout?.setOnRefreshListener(OnRefreshListener {
            (presenter as PersonalPresenter).loadFriendInfo(friendId ?: "", getPageNumber(1))
        })
        // Load-more passes -1, which getPageNumber turns into the page after the items already in
        // the adapter.
        smartRefreshLayout?.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            (presenter as PersonalPresenter).loadFriendInfo(friendId ?: "", getPageNumber(-1))
        })
        // The lambda gets the tapped item and its position; the bundle is built from the adapter's
        // item at that position and only reaches PublicShopDetailsActivity. nickname comes from
        // the last successful response and is null before one.
        userShareSpaceAdapter.onItemClickListener = { shareMeSpaceListBean, it ->
            val shareSpaceBean: FriendSpaceBean.ShareMeSpaceListBean = userShareSpaceAdapter.dataList[it]
            val bundle = Bundle()
            bundle.putString("space_id", shareSpaceBean.spaceId ?: shareSpaceBean.id)
            bundle.putString("title", shareSpaceBean.spaceName)
            bundle.putBoolean("params_is_creator", false)
            bundle.putInt("share_space_type", shareSpaceBean.shareSpaceType)
            bundle.putString("user_id", shareSpaceBean.userId)
            bundle.putString("name", nickname)
            when (spaceType) {
                2 -> {
                    if (shareMeSpaceListBean.shareSpaceType == 2) {
                        // A live space whose owner has the "presenter" player role opens the
                        // preparation screen; otherwise the live room is joined.
                        if (AppUtils.getPlayerRole(shareMeSpaceListBean.userId) == "presenter") {
                            startActivity<LivePrepareActivity>(
                                    "room_id" to shareMeSpaceListBean.spaceId,
                                    "user_id" to shareMeSpaceListBean.userId,
                                    "space_name" to shareMeSpaceListBean.spaceName)
                        } else
                            AppUtils.openLiveRoom(activity!!, shareMeSpaceListBean.userId, shareMeSpaceListBean.spaceId, shareMeSpaceListBean.spaceName)
                    } else {
                        val intent = Intent(context, PublicShopDetailsActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
                else -> {
                    // The space id falls back to the item's id and then to an empty string, so
                    // this extra is never null.
                    startActivity<NewSpaceDetailActivity>(
                            "space_id" to (shareMeSpaceListBean.spaceId ?: shareMeSpaceListBean.id ?: ""),
                            "user_id" to shareMeSpaceListBean.userId,
                            "name" to shareMeSpaceListBean.spaceName,
                            "url" to shareMeSpaceListBean.imgUrl)
                    13125.postMessage()
                }
            }
        }
    }

    // Pages hold 10 items; any type other than 1 requests the page after the loaded items
    private fun getPageNumber(type: Int): Int = when (type) {
        1 -> 1
        else -> {
            val totalCount = userShareSpaceAdapter.itemCount
            // Integer division: 20 loaded items give page 3, and 25 items also give page 3.
            1 + totalCount / 10
        }
    }


    override fun showErrorInfo(msg: String, code: Int) {
        showToast(msg)
    }

    override fun hideLoadDialog() {
    }

    override fun showLoadingDialog() {
    }

    override fun goodsImageUploadSuccess(imagePath: String) {
    }
    override fun getUserInfoSuccess(userResponse: UserResponse) {
    }

    // A refresh ends the spinner, re-enables load-more and clears the old items before the new
    // page is appended; a load-more only ends its footer and appends.
    override fun getFriendInfoSuccess(friendSpaceBean: FriendSpaceBean, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout?.finishRefresh(0)
            smartRefreshLayout?.setEnableLoadMore(true)
            dataInfoList.clear()
        } else {
            smartRefreshLayout?.finishLoadMore(0)
        }
        nickname = friendSpaceBean.user?.nickname
        if (spaceType != 2) {
            dataInfoList.addAll(friendSpaceBean.shareMeSpaceList)
                userShareSpaceAdapter.notifyDataSetChanged()
                // A page shorter than 10 is taken as the last one; a refresh returning 7 items
                // re-enables load-more above and disables it again here.
                if (friendSpaceBean.shareMeSpaceList.size < 10)
                    smartRefreshLayout?.setEnableLoadMore(false)
                if (isRefresh && friendSpaceBean.shareMeSpaceList.isEmpty())
                    // The empty text for an empty first page depends on whether the response marks
                    // the user as a friend.
                    if (friendSpaceBean.isFriends == 1) {
                        recycleShareSpaceList.setEmptyText(getString(R.string.no_share_space))
                    } else {
                        recycleShareSpaceList.setEmptyText(getString(R.string.not_friend))
                    }
            } else {
            dataInfoList.addAll(friendSpaceBean.publicSpaceList)
                    userShareSpaceAdapter.notifyDataSetChanged()
                    if (friendSpaceBean.publicSpaceList.size < 10)
                        smartRefreshLayout?.setEnableLoadMore(false)
                    if (isRefresh && friendSpaceBean.publicSpaceList.isEmpty())
                        recycleShareSpaceList.setEmptyText(getString(R.string.no_public_space))
                    // The listener hears only refreshes in this mode, never load-more pages.
                    if (isRefresh) {
                        listener?.onSpaceLoaded(friendSpaceBean)
                    }
        }
    }

    // Only ends the running refresh or load-more and shows the message; the list and the load-more
    // setting stay as they were.
    override fun getFriendInfoError(code: Int, message: String, isRefresh: Boolean) {
        if (isRefresh) {
            smartRefreshLayout?.finishRefresh(0)
        } else {
            smartRefreshLayout?.finishLoadMore(0)
        }
        showToast(message)
    }

    override fun uploadHeaderPicSuccess() {
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host activity must implement SpaceRefreshListener; an activity of another type makes
        // this cast throw.
        listener = activity as SpaceRefreshListener?
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
