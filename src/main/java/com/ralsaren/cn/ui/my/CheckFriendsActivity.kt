/*
 * Lets the user pick friends from an alphabetical list, in a mode chosen by the "type" extra. Type
 * 1 invites guests into a space, type 3 picks one space member to delete, and types 6 and 7 pick
 * friends for the chain-key screens. Every mode shares checkedMembers: adapter taps, the
 * select-all title button and the search fragment all edit it, and the OK or title button then
 * acts on it. Network work goes through CheckFriendPresenter, which reports back through the
 * ICheckFriendView callbacks such as getFriendSuccess, addMemberSuccess and deleteMemberSuccess.
 * The friend list is then handed to both the adapter and the search fragment so that both show the
 * same models.
 */
package com.ralsaren.cn.ui.my

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.joinIds
import com.ralsaren.cn.extend.onTextChanged
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.replaceFragment
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.extend.toBundle
import com.ralsaren.cn.ui.chainkey.ChainKeyManagerActivity
import com.ralsaren.cn.ui.chainkey.ChainKeySetPersonActivity
import com.ralsaren.cn.ui.my.adapter.CheckFriendAdapter
import com.ralsaren.cn.ui.my.fragment.CheckFriendSearchFragment
import com.ralsaren.cn.ui.my.friendcheck.CheckFriendPresenter
import com.ralsaren.cn.ui.my.view.ICheckFriendView
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.sidebar.SideBar
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.greendao.model.FriendInfo
import kotlinx.android.synthetic.main.activity_check_friends.*

class CheckFriendsActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener ,ICheckFriendView{
    override fun getRegisterFlag(): Byte = 1

    // Local friend records keyed by id, read once in initView and handed to the adapter;
    // onMessageEvent patches entries in place.
    private var friendInfoMap: MutableMap<String, FriendInfo>?=null
    private lateinit var manager: LinearLayoutManager
    private lateinit var searchFragment: CheckFriendSearchFragment
    // The current selection for every mode. It holds the same FriendModel objects the adapter
    // shows, so toggling isChecked on an item and editing this list must stay in step.
    private var checkedMembers = arrayListOf<FriendModel>()
    // Minimum number of friends that types 6 and 7 need before OK proceeds.
    private val leastNum = 1
    // Mode code read from the intent; 6 is also the value used when the extra is missing.
    private var type = 6
    private var spaceId: String?=null
    // Header id read from the "id" extra; type 7 needs it to send invitations and to open the
    // manager screen afterwards.
    private var headerId:String?=null


    override fun createPresenter() = newPresenter()

    override fun createViewInterface(): IBaseView {
        return this
    }

    protected fun newPresenter(): CheckFriendPresenter {
        return CheckFriendPresenter()
    }


    override fun initView() {
        setContentView(R.layout.activity_check_friends)
        friendInfoMap =FriendInfoBiz.getInstance().queryForMap()
        searchFragment = CheckFriendSearchFragment()
        type = intent.getIntExtra("type", 6)
        spaceId = intent.getStringExtra("space_id")
        headerId = intent.getStringExtra("id")

        tv_least_friend_num.text = getString(R.string.check_friend_least_num_from, leastNum)
        adapter = CheckFriendAdapter(friendInfoMap)
        manager = LinearLayoutManager(this)
        my_friends_recycler.layoutManager = manager
        my_friends_recycler.adapter = adapter
        sideBar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onLetterChanged(s: String) {
                // The adapter looks up the section by the character code of the letter's first
                // char; -1 means no row starts with that letter, so the list does not scroll.
                val position = adapter.getPositionForLetter(s[0].toInt())
                if (position != -1)
                    manager.scrollToPositionWithOffset(position, 0)

            }
        })
        my_friends_recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only reads the first visible row once the layout has children, then highlights
                // that row's letter on the side bar.
                if (manager.childCount > 0) {
                    val firstVisiblePosition = manager.findFirstVisibleItemPosition()
                    val bean = adapter.dataArrayList[firstVisiblePosition] as FriendModel
                    sideBar.setCurrentChoose(bean.letters)
                }

            }
        })

        replaceFragment(this@CheckFriendsActivity, R.id.search_fragment_layout, searchFragment)
        custom_title_bar.rightIconView.visibility = View.GONE
        custom_title_bar.rightTitleView.visibility = View.GONE
        // The search fragment gets this activity's selection list, so checks made while searching
        // are counted here as well.
        searchFragment.mCheckedFriends = checkedMembers

        // Types 1, 6 and 7 load the full friend list and allow multiple checks. Type 3 shows only
        // the members passed in the "space_member" extra. Any other type loads nothing.
        if (type != 3) {
            if (type == 1 || type == 6 || type == 7) {
                (presenter as CheckFriendPresenter).loadFriends()
                adapter.checkable = true
                check_layout.visibility = View.VISIBLE
                check_num_tv.visibility = View.GONE
                if (type == 1) {
                    // Members already in the space come in pre-checked
                    val members = intent.getSerializableExtra("space_member")
                    if (members != null && members is ArrayList<*>) {
                        checkedMembers.addAll(members as ArrayList<FriendModel>)
                    }

                    // Inviting guests has no minimum, so the hint is hidden and the title button
                    // becomes select-all.
                    tv_least_friend_num.visibility = View.GONE
                    custom_title_bar.leftTitleView.setText(R.string.invite_guest)
                    custom_title_bar.rightTitleView.visibility = View.VISIBLE
                    updateRightTitle()
                    check_num_tv.visibility = View.VISIBLE
                }
                // Shows the count right away, so pre-checked space members are counted before the
                // list loads.
                setCheckNum()

            }


        } else {
            // Type 3: pick one existing space member to remove
            tv_least_friend_num.visibility = View.GONE
            custom_title_bar.rightTitleView.visibility = View.VISIBLE
            updateRightTitle()

            // Tells the search fragment it is in the delete-member mode.
            searchFragment.arguments = toBundle("type" to true)

            var members: List<FriendModel> = arrayListOf()
            var member = intent.getSerializableExtra("space_member")
            if (member != null && member is ArrayList<*>) {
                members = member as ArrayList<FriendModel>
            }



            // Each passed member starts unchecked. With an empty list nothing is sorted or set, so
            // the adapter stays empty.
            if (members.isNotEmpty()) {
                for (bean in members) {
                    bean.isChecked = false
                }
                (presenter as CheckFriendPresenter).sortFriendsThen(members) {
                    adapter.setData(members, true)
                    searchFragment.setAllFriends(members)

                    my_friends_recycler.setEmptyText(R.string.no_have_delete_member)
                    sideBar.visibility = if (members.isEmpty()) View.GONE else View.VISIBLE
                    check_layout.visibility = View.GONE
                }


            }

        }


    }


    override fun initData() {
        custom_title_bar.leftIconView.setOnClickListener(this@CheckFriendsActivity)
        custom_title_bar.rightTitleView.setOnClickListener(this@CheckFriendsActivity)
        ok_tv.setOnClickListener(this@CheckFriendsActivity)

        // Runs when the list reports whether it is empty. The check bar reappears only for types 6
        // and 7, while the side bar follows the item count in every mode.
        my_friends_recycler.setCheckIfEmtyListener {
            if (adapter.itemCount > 0) {
                sideBar.visibility = View.VISIBLE
                if (type == 6 || type == 7)
                    check_layout.visibility = View.VISIBLE
            } else {
                sideBar.visibility = View.GONE
                check_layout.visibility = View.GONE
            }
        }

        // Handles a tap on a row, and each mode keeps its own selection rule.
        adapter.itemListener = setOnCheckListener@{ item, position ->
            if (type == 3) {
                // Single choice: only one member can be checked at a time
                if (checkedMembers.isEmpty()) {
                    item.isChecked = true
                    checkedMembers.add(item)
                    adapter.notifyItemChanged(position, "")
                } else {
                    // Tapping the checked member again clears the selection. Tapping a different
                    // member moves the check to it. Two rows change then, so the whole list is
                    // redrawn.
                    if (checkedMembers[0].id == item.id) {
                        checkedMembers.clear()
                        item.isChecked = false

                        adapter.notifyItemChanged(position, "")
                    } else {
                        checkedMembers[0].isChecked = false
                        checkedMembers.clear()

                        item.isChecked = true
                        checkedMembers.add(item)
                        adapter.notifyDataSetChanged()

                    }

                }


            } else {
                if (type == 1 || type == 6 || type == 7) {
                    // Rows that are not endable, such as existing space members in type 1, ignore
                    // taps.
                    if (item.isEndable) {
                        if (item.isChecked)
                            checkedMembers.remove(item)
                        else
                            checkedMembers.add(item)

                        item.isChecked = !item.isChecked
                        adapter.notifyItemChanged(position, "")
                        setCheckNum()
                        if (type == 1)
                            updateRightTitle()
                    }


                }

            }


        }

        // Every text change either shows the search fragment with the query or, when the query is
        // blank, returns to the full list.
        edt_search_content.onTextChanged { content, start, bef, count -> filterFriends(content.toString()) }

    }

    private lateinit var adapter: CheckFriendAdapter

    private fun filterFriends(s: String) {
        if (s.isNotBlank()) {
            showSearchFragment(s)
            // The select-all button is hidden while searching, because it works on the adapter's
            // full list.
            custom_title_bar.rightTitleView.visibility = View.GONE
        } else {
            hideSearchFragment()
            custom_title_bar.rightTitleView.visibility = View.VISIBLE
        }

    }

    private fun hideSearchFragment() {
        search_fragment_layout.visibility = View.GONE
        // Checks made in the search fragment changed shared models, so the full list, the count
        // and the title are refreshed on return.
        adapter.notifyDataSetChanged()
        setCheckNum()
        updateRightTitle()
    }

    private fun showSearchFragment(s: String) {
        search_fragment_layout.visibility = View.VISIBLE

        searchFragment.filterFriends(s)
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

    // Handles the friend list for types 1, 6 and 7; type 3 never loads friends here.
    override fun getFriendSuccess(models: List<FriendModel>) {

        when (type) {
            6->{
                adapter.setData(models, true)
                searchFragment.setAllFriends(models)
            }

            7->{
                adapter.setData(models, true)
                searchFragment.setAllFriends(models)
                // Type 7 tells the user when there are no friends to invite.
                if (models.isEmpty()) {
                    val dialog = CommonDialog()
                    dialog.show(this@CheckFriendsActivity,
                            "", getString(R.string.no_have_friend_add_friend), "",
                            getString(R.string.ok), null)
                }
            }

            1->{
                // When editing an existing space, the pre-checked members are locked so they
                // cannot be unchecked or submitted again.
                if (!spaceId.isNullOrEmpty()) {
                    for (bean in checkedMembers) {
                        bean.isEndable = false
                    }
                }
                (presenter as CheckFriendPresenter).markChecked(checkedMembers, models, spaceId.isNullOrEmpty())
                adapter.setData(models, true)
                searchFragment.setAllFriends(models)

            }
        }

    }

    override fun setSideBarText(texts: Array<String>) {
        sideBar.setTexts(texts)
        sideBar.invalidate()
    }

    // Shows the selection size by default. Callers may pass another number.
    fun setCheckNum(number: Int = checkedMembers.size) {
        check_num_tv.text = getString(R.string.space_member_format, number)
    }

    override fun onClick(v: View?) {
        // Clicks that ClickThrottle reports as frequent are dropped.
        if(ClickThrottle.isFrequentClick())
            return
        when (v?.id) {
            R.id.custom_title_bar_left_icon -> finish()
            R.id.custom_title_bar_right_title -> {
                // Outside type 3 the title button toggles select-all. For example, with 5 rows all
                // checked it unchecks the endable ones, and otherwise it checks all 5.
                if (type != 3) {
                    if (isAllChecked)
                        uncheckAll()
                    else
                        checkAll()
                    updateRightTitle()
                    adapter.notifyDataSetChanged()
                    setCheckNum()

                } else {
                    // While searching, the member checked in the search fragment wins. Otherwise
                    // the first entry of checkedMembers is used. A member with a null id shows no
                    // dialog.
                    if (search_fragment_layout.isShown) {
                        if (searchFragment.mCheckedFriends.isNotEmpty()) {
                            val memberId = searchFragment.mCheckedFriends[0].id
                            memberId?.let {
                                showDeleteMemberDialog(memberId)
                            }
                            return

                        }

                    }

                    if (checkedMembers.isNotEmpty()) {
                        val memberId = checkedMembers[0].id
                        memberId?.let {
                            showDeleteMemberDialog(memberId)
                        }
                    }

                }

            }

            R.id.ok_tv -> {
                if (type == 1) {


                    // Without a space id the selection is returned to the caller. With one, only
                    // the new members are sent to the server.
                    if (spaceId.isNullOrEmpty()) {
                        returnResult()
                    } else {
                        submitNewMembers()

                    }
                } else if (type == 6 || type == 7) {
                    // With leastNum 1, pressing OK with nothing checked shows a dialog instead of
                    // going on.
                    if (checkedMembers.size < leastNum) {
                        val dialog = CommonDialog()
                        dialog.show(this@CheckFriendsActivity,
                                "", getString(R.string.check_friend_not_arrive_least_num_format, leastNum), "",
                                getString(R.string.i_know), null)
                    } else {
                        if (type == 6) {
                            // Type 6 forwards all of this activity's extras plus the selection to
                            // the next screen. If the intent has no extras, nothing happens.
                            val extras = intent.extras
                            extras?.let {
                                extras.putSerializable("params_friends", checkedMembers)
                                val intentGroup = Intent(applicationContext, ChainKeySetPersonActivity::class.java)
                                intentGroup.putExtras(extras)
                                startActivity(intentGroup)
                            }
                        } else if (type == 7) {
                            inviteFriends()
                        }

                    }

                }
            }
        }

    }

    private fun showDeleteMemberDialog(memberId: String) {
        val dialog = CommonDialog()
        dialog.show(this@CheckFriendsActivity,
                "", getString(R.string.my_friends_delete_space_member_hint),
                getString(R.string.cancel), getString(R.string.ok),
                object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        // The delete request is sent only when a space id was passed in.
                        if (!spaceId.isNullOrEmpty())
                            (presenter as CheckFriendPresenter).deleteMember2(memberId,spaceId!!)
                    }

                    override fun onNegativeClick() {
                    }
                })
    }

    // Mutates checkedMembers: locked, already-present members are removed first. For example,
    // checked [A locked, B, C] becomes [B, C], and only their ids are joined with commas.
    private fun submitNewMembers() {
        // Only newly checked members are submitted; existing ones are not endable
        val iterator = checkedMembers.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (!next.isEndable) {
                iterator.remove()
            }
        }

        val ids = joinIds(checkedMembers, ",")

        // If only locked members were checked, no ids remain, so a toast asks the user to pick new
        // members.
        if (ids.isNullOrBlank()) {
            showToastRes(R.string.check_new_member)
            return
        } else {
            var userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")

            (presenter as CheckFriendPresenter).addMember2(userId,spaceId!!, ids!!)
        }
    }

    // The caller gets a result with no extra params after a deletion.
    override fun deleteMemberSuccess() {
        showToastRes(R.string.delete_success)
        setResultWithParams(this)
        finish()
    }

    override fun addMemberSuccess() {
        showToastRes(R.string.add_space_member_success)
        // After submitNewMembers, checkedMembers holds only the newly added members, so only those
        // are returned.
        returnResult()
    }

    private fun returnResult() {
        setResultWithParams(this, "space_member" to checkedMembers)
        finish()
    }


    // Nothing is sent when the "id" extra was absent.
    private fun inviteFriends() {
        headerId?.let {
            var userId = CommonConfigBiz.getInstance().getStringCommonConfig("user_id")

            (presenter as CheckFriendPresenter).sendOperationMsg(checkedMembers,userId,it)
        }

    }


    // After invitations are sent, the manager screen opens in result mode with the header id.
    override fun operationMsgSuccess() {
        val params = arrayOf("type" to "result", "params_header_id" to headerId)

        if (params.isNotEmpty()) {
            val intent = Intent(applicationContext, ChainKeyManagerActivity::class.java)
            intent.putAllToIntent(*params)
            startActivity(intent)
        } else {
            startActivity(Intent(applicationContext, ChainKeyManagerActivity::class.java))
        }
    }

    // Shows the check bar only when the adapter has rows, and only in types 6 and 7.
    fun refreshCheckLayout() {
        setCheckLayoutVisible(adapter.itemCount != 0)
    }

    fun setCheckLayoutVisible(show: Boolean) {
        if (type == 6 || type == 7) {
            check_layout.visibility = if (show) View.VISIBLE else View.GONE
        }

    }

    private fun updateRightTitle() {
        // Type 3 always shows "delete". The other modes show select-all or unselect-all, based on
        // isAllChecked.
        if (type == 3) {
            custom_title_bar.rightTitleView.setText(R.string.delete)
            return
        }
        updateSelectAllText(isAllChecked)
    }

    // True only when the selection size equals the row count and there is at least one row. For
    // example, with 4 rows and 4 checked it is true; with 0 rows it is false.
    private val isAllChecked: Boolean
        get() {
            val size = checkedMembers.size
            return size == adapter.itemCount && adapter.itemCount > 0
        }

    private fun updateSelectAllText(isAllChecked: Boolean) {
        if (isAllChecked) {
            custom_title_bar.rightTitleView.setText(R.string.all_un_checked)
        } else {
            custom_title_bar.rightTitleView.setText(R.string.all_checked)
        }
    }

    // Only endable members are unchecked and removed, so locked space members stay checked.
    private fun uncheckAll() {
        val iterator = checkedMembers.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.isEndable) {
                next.isChecked = false
                iterator.remove()
            }
        }
    }

    // Rebuilds the selection from every adapter row and marks each one checked.
    private fun checkAll() {
        checkedMembers.clear()
        checkedMembers.addAll(adapter.dataArrayList)
        for (bean in checkedMembers) {
            bean.isChecked = true
        }
    }


    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        // Only messages with code 10122 are handled here. Their obj is cast to the friend id
        // string.
        if(event!=null&&event.what==10122){
            val newFriendId=event.obj as String

            val newFriend =FriendInfoBiz.getInstance().query(newFriendId)

            if(newFriend!=null){
                val oldFriend=friendInfoMap?.get(newFriend.id)

                // An unknown friend is added to the map. A known one has its image URL, nickname
                // and mark copied over, and the list is redrawn only when a field actually
                // changed.
                if(null == oldFriend){
                    friendInfoMap?.put(newFriend.id,newFriend)
                    adapter.notifyDataSetChanged()
                }else{
                    var hasChanged=false
                    if(oldFriend.imgUrl != newFriend.imgUrl){
                        oldFriend.imgUrl=newFriend.imgUrl
                        hasChanged=true
                    }
                    if(oldFriend.nickname != newFriend.nickname){
                        oldFriend.nickname = newFriend.nickname
                        hasChanged = true
                    }
                    if(oldFriend.friendMark != newFriend.friendMark){
                        oldFriend.friendMark=newFriend.friendMark
                        hasChanged=true
                    }
                    if(hasChanged){
                        adapter.notifyDataSetChanged()
                    }

                }
            }

        }

    }


}
