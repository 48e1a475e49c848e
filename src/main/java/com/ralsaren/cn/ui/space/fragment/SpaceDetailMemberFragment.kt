/*
 * Shows the members of one space in a list, lets a non-owner leave the space, lets a member be
 * removed when permitted, and opens a profile when a row is tapped. initData reads the member
 * count, list, owner id, space id and remove permission from the arguments and builds the adapter.
 * It must run before initListeners, which attaches its handlers to that adapter. Quit and remove
 * both pass through a confirm dialog to the presenter, whose success callbacks broadcast a
 * kick-out intent and post an app message. Later message events replace the list, patch friend
 * records, or toggle the remove permission.
 */
package com.ralsaren.cn.ui.space.fragment

import com.ralsaren.cn.ui.space.view.SpaceDetailMemberView
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View

import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.space.adapter.LiveChatMemnerAdapter
import com.ralsaren.cn.ui.space.presenter.SpaceDetailMemberPresenter
import com.ralsaren.cn.ui.space.view.ISpaceDetailMemberView
import com.ralsaren.cn.ui.user.ImcoreUserInfoActivity
import com.ralsaren.cn.ui.user.PersonalCenterActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.RecycleViewDivider
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.greendao.model.FriendInfo

class SpaceDetailMemberFragment : AppBaseFragment<SpaceDetailMemberView, SpaceDetailMemberPresenter>(), ISpaceDetailMemberView {

    private lateinit var members: MutableList<FriendModel>

    private var ownerId: String? = null

    private var spaceId: String? = null

    private lateinit var adapter: LiveChatMemnerAdapter

    private lateinit var currentUserId: String

    /**
     * Local friend records keyed by id, handed to the adapter when it is built; a 10122 event adds
     * or patches entries here and then notifies the adapter.
     */
    private var friendInfoMap: MutableMap<String, FriendInfo>? = null

    /**
     * Set from the arguments or from the latest 10134 event, and read only to choose the list
     * source: above 100 the list comes from AppSettings, otherwise from the bundle's "data".
     */
    private var memberNum: Int = 0

    /**
     * Decides whether the adapter offers removal; set from the arguments and later replaced by
     * 10128 events.
     */
    private var removePermissions = false

    override fun initData() {
        friendInfoMap = FriendInfoBiz.getInstance().queryForMap()
        memberNum = arguments?.getInt("space_member_num", 0) ?: 0
        // Large member lists come from the cache instead of the arguments
        members = if (memberNum > 100) {
            AppSettings.getLivingRoomFriendMemberList() as MutableList<FriendModel>
        } else {
            (arguments?.getSerializable("data") ?: ArrayList<FriendModel>()) as MutableList<FriendModel>
        }
        ownerId = arguments?.getString("user_id")
        spaceId = arguments?.getString("space_id")
        removePermissions = arguments?.getBoolean("params_remove_member_permissions", false) ?: false
        // Compared with ownerId to hide the quit button, and sent with the quit request.
        currentUserId = AppUtils.getUserId()
        adapter = LiveChatMemnerAdapter(friendInfoMap, ownerId, removePermissions)
        // Relies on the fragment's view already existing; view!! throws if initData runs before
        // the view is created.
        view!!.findViewById<IEmptyRecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<IEmptyRecyclerView>(R.id.recycler).addRecyclerItemDecoration(RecycleViewDivider(0, 0, DensityUtils.dipToPx(context, 11f), 0, 0))
        view!!.findViewById<IEmptyRecyclerView>(R.id.recycler).adapter = adapter
        // Hides quit only when the current user is the owner; with a null ownerId the ids never
        // match, so quit stays visible.
        if (TextUtils.equals(ownerId, currentUserId)) {
            view!!.findViewById<CustomTextView>(R.id.tvQuit).visibility = View.GONE
        } else {
            view!!.findViewById<CustomTextView>(R.id.tvQuit).visibility = View.VISIBLE
        }
        adapter.setData(members, true)
        // The label counts the list actually shown, not memberNum, so a count of 150 with a cached
        // list of 120 displays 120.
        view!!.findViewById<CustomTextView>(R.id.tvMemberCount).text = getString(R.string.space_detail_member_num_format, members.size)
    }

    override fun createPresenter() = SpaceDetailMemberPresenter()

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initListeners() {
        view!!.findViewById<CustomTextView>(R.id.tvQuit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CommonDialog().show(context, "", getString(R.string.quit_space_hint), getString(R.string.cancel), getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        // A null or empty spaceId makes confirming do nothing, with no message to
                        // the user.
                        if (!TextUtils.isEmpty(spaceId)) {
                            presenter.quitSpace3(spaceId!!, currentUserId, AppUtils.getUserName())
                        }
                    }

                    override fun onNegativeClick() {
                    }
                })
            }
        })
        // The adapter reports the member and its row position at tap time; deleteMemberSuccess
        // re-checks that position because the list can change before the server replies.
        adapter.setOnRemoveClick { model, position ->
            CommonDialog().show(context, "", getString(R.string.delete_member_hint), getString(R.string.cancel), getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
                override fun onPositiveClick() {
                    if (!TextUtils.isEmpty(spaceId)) {
                        // Null publicKey, id or nickname are sent as empty strings.
                        presenter.deleteMember3(model.publicKey ?: "", model.id ?: "", spaceId!!, position, model.nickname ?: "")
                    }
                }

                override fun onNegativeClick() {
                }
            })
        }
        adapter.setOnItemClick { model, i ->
            if (ClickThrottle.isFrequentClick()) {
                return@setOnItemClick
            }
            // The user's own row opens the personal center; any other row opens the user info
            // screen with the member id under "id", for result code 1004.
            var isCurrent = AppUtils.getUserId() == model.id
            if (isCurrent) {
                startActivity(Intent(context, PersonalCenterActivity::class.java))
            } else {
                val fragment = this
                val pairs = arrayOf("id" to model.id)
                if (pairs.isNotEmpty()) {
                    val intent = Intent(fragment.getContext(), ImcoreUserInfoActivity::class.java).apply { putAllToIntent(pairs) }
                    fragment.startActivityForResult(intent, 1004)
                } else {
                    val intent = Intent(fragment.getContext(), ImcoreUserInfoActivity::class.java)
                    fragment.startActivityForResult(intent, 1004)
                }
            }
        }
    }


    /**
     * Presenter callback after a successful quit: broadcasts the kick-out, closes the host
     * activity, then posts 1005 with num -1 and the space id.
     */
    override fun quitSpaceSuccess(userId: String, userName: String) {
        showToast(getString(R.string.quit_space_success))
        broadcastKickOut(userId, userName)
        activity?.finish()
        postMessage(1005, "num" to -1, "space_id" to spaceId)
    }

    override fun showMsgLoading(msg: Int) {
        showLoadingMessage(getString(msg))
    }

    override fun deleteMemberSuccess(position: Int, userId: String, userName: String) {
        broadcastKickOut(userId, userName)
        // position is the index captured when the remove button was tapped; if the list was
        // replaced by a 10134 event before the delete succeeded, the row is looked up by id.
        val data = adapter.getData()
        // Example: position 3 whose row still has userId gives 3; if a new list moved that member
        // to row 5, the search gives 5; if the member is gone it gives -1 and nothing else runs,
        // so 13116 is not posted.
        val index = if (position in data.indices && data[position].id == userId) position else data.indexOfFirst { it.id == userId }
        if (index < 0) {
            return
        }
        val model = data.removeAt(index)
        // Removes just this row instead of rebuilding the list; the count label below is read from
        // the adapter's data after the removal.
        adapter.notifyItemRemoved(index)
        view!!.findViewById<CustomTextView>(R.id.tvMemberCount).text = getString(R.string.space_detail_member_num_format, adapter.getData().size)
        // Tells listeners the space lost one member, including the removed member's id.
        postMessage(13116, "num" to -1, "space_id" to spaceId, "user_id" to model.id)
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    /**
     * (mended: it called itself, recursing with no exit; it shows the base dialog as the other
     * space fragments do)
     */
    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * Used for both quit and removal. "user_id" carries the owner id, while the departing member
     * goes in "memberUserId" and "memberUserName".
     */
    private fun broadcastKickOut(userId: String, userName: String) {
        val intent = Intent("com.ralsaren.cn.service.MyBroadcastReceiver.kickOutRoom")
        val bundle = Bundle()
        bundle.putString("space_id", spaceId)
        bundle.putString("user_id", ownerId)
        bundle.putString("memberUserId", userId)
        bundle.putString("memberUserName", userName)
        intent.putExtras(bundle)
        context?.sendBroadcast(intent)
    }

    override fun getFragmentType(): Byte = 1

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The base class handles the event first; a null event matches no branch.
     */
    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        when (event?.what) {
            10122 -> {
                // obj must be a String id, or the cast throws.
                val id = event.obj as String
                // An id with no stored record leaves the map and the list untouched.
                val friendInfo = FriendInfoBiz.getInstance().query(id)
                if (friendInfo != null) {
                    var friendInfoOld: FriendInfo? = null
                    if (friendInfoMap != null) {
                        friendInfoOld = friendInfoMap!![friendInfo.id]
                    }
                    // A new record is inserted, if the map exists, and always triggers a refresh.
                    // A known record is patched in place, and the list redraws only if imgUrl,
                    // nickname or friendMark changed, so an event with only the nickname changed
                    // copies that one field and refreshes once.
                    if (friendInfoOld == null) {
                        if (friendInfoMap != null) {
                            friendInfoMap!![friendInfo.id] = friendInfo
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        var refresh = false
                        if (friendInfoOld.imgUrl != friendInfo.imgUrl) {
                            friendInfoOld.imgUrl = friendInfo.imgUrl
                            refresh = true
                        }
                        if (friendInfoOld.nickname != friendInfo.nickname) {
                            friendInfoOld.nickname = friendInfo.nickname
                            refresh = true
                        }
                        if (friendInfoOld.friendMark != friendInfo.friendMark) {
                            friendInfoOld.friendMark = friendInfo.friendMark
                            refresh = true
                        }
                        if (refresh) {
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
            }
            10134 -> {
                // Message.getData returns an empty bundle when none was set, so missing keys give
                // a count of 0 and an empty list.
                memberNum = event.data.getInt("space_member_num", 0)
                // Same source rule as initData: above 100 the list is read from AppSettings.
                members = if (memberNum > 100) {
                    AppSettings.getLivingRoomFriendMemberList() as MutableList<FriendModel>
                } else {
                    (event.data.getSerializable("data") ?: ArrayList<FriendModel>()) as MutableList<FriendModel>
                }
                adapter.setData(members, true)
                view!!.findViewById<CustomTextView>(R.id.tvMemberCount).text = getString(R.string.space_detail_member_num_format, members.size)
            }
            10128 -> {
                // A missing key turns removal off; the full refresh redraws every row's remove
                // control.
                removePermissions = event.data.getBoolean("params_remove_member_permissions", false)
                adapter.setHaveRemoveMemberPermission(removePermissions)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
