/*
 * Screen for choosing space members to return to the caller. initView reads the local friend map
 * and the space_id and at_count extras, then asks the presenter for the members; getMemberSuccess
 * keeps them in friendModels and shows them. Search edits show a filtered subset of friendModels
 * that holds the same objects, so checks made in any view stay on the full list. Confirming
 * returns the checked ids and nicknames as two parallel string lists. Message 10122 patches cached
 * friend details in place.
 */
package com.ralsaren.cn.ui.space

import com.ralsaren.cn.ui.space.view.SelectFriendView
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.click
import com.ralsaren.cn.ui.space.adapter.SelectFriendAdapter
import com.ralsaren.cn.ui.space.presenter.SelectFriendPresenter
import com.ralsaren.cn.ui.space.view.ISelectFriendView
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.greendao.model.FriendInfo
import kotlinx.android.synthetic.main.activity_select_friend.*
import org.json.JSONException

/**
 * 选择一个或多个空间成员
 */
class SelectFriendActivity : AppBaseActivity<SelectFriendView, SelectFriendPresenter>(), ISelectFriendView {


    /**
     * Friend records keyed by id, given to the adapter and updated by onMessageEvent; stays null
     * if queryForMap returns null, and then updates are skipped.
     */
    private var friendInfoMap: MutableMap<String, FriendInfo>? = null

    lateinit var spaceId: String

    /**
     * Read from the at_count extra, 0 when absent, and added to the checked count when testing the
     * limit of 25.
     */
    var atCount: Int = 0

    lateinit var adapter: SelectFriendAdapter

    /**
     * Full member list, null until getMemberSuccess runs; counting, searching and confirming all
     * read this list, not the filtered one on screen.
     */
    var friendModels: List<FriendModel>? = null

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun getRegisterFlag(): Byte = 1

    override fun initView() {
        friendInfoMap = FriendInfoBiz.getInstance().queryForMap()
        spaceId = intent.getStringExtra("space_id")
        (presenter as SelectFriendPresenter).searchSpaceFriends(spaceId)
        adapter = SelectFriendAdapter(this, this.friendInfoMap)
        atCount = intent.getIntExtra("at_count", 0)
        space_member_recycler
                .layoutManager = LinearLayoutManager(this)
        space_member_recycler
                .adapter = adapter
    }

    override fun initData() {

        // Counts checks across the whole list, so hidden checked rows still count. With atCount 3,
        // 21 checked gives 24 < 25 and passes true; 22 checked gives 25 and passes false.
        adapter.itemClickCallback = {
            val count = friendModels?.filter {
                it.isChecked
            }?.count() ?: 0
            customTitleBar.rightTitleView.text = if (count == 0) resources.getText(R.string.ok) else "${resources.getText(R.string.ok)}($count)"
            adapter.setSelectMode(count + atCount < 25)
        }

        customTitleBar.leftIconView.click {
            finish()
        }
        customTitleBar.leftTitleView.click {
            finish()
        }
        customTitleBar.rightTitleView.click {
            checkData(friendModels)
        }
        edt_search_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // An empty result sets the empty-state text with the keyword before the list is
            // replaced.
            override fun afterTextChanged(s: Editable?) {
                val newFriendModels = filterFriends(s.toString())
                if (newFriendModels.size == 0) {
                    val desc = resources.getString(R.string.select_friend_empty, s.toString())
                    space_member_recycler.setEmptyText(desc)
                }
                adapter.setData(newFriendModels, true)
                // The clear icon shows only while there is text; tapping it empties the field,
                // which runs this again.
                ivSearchClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })

        ivSearchClear.click {
            edt_search_content.setText("")
        }
    }

    /**
     * Only checked models are collected, in list order, so both result lists line up by index. A
     * checked model with a null id or nickname throws here.
     */
    private fun checkData(newFriendModels: List<FriendModel>?) {
        val resultModelIds = ArrayList<String>()
        val resultModelNames = ArrayList<String>()
        newFriendModels?.forEach {
            if (it.isChecked) {
                resultModelIds.add(it.id!!)
                resultModelNames.add(it.nickname!!)
            }
        }
        // With nothing checked no result is set, so the caller gets the default cancel result.
        if (resultModelNames.size > 0) {
            val bundle = Bundle()
            bundle.putStringArrayList("user_id_list", resultModelIds)
            bundle.putStringArrayList("user_name_list", resultModelNames)
            val intent = Intent()
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    override fun createPresenter(): SelectFriendPresenter {
        return SelectFriendPresenter()
    }

    override fun getMemberSuccess(members: MutableList<FriendModel>) {
        this.friendModels = members
        adapter.setData(members, true)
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

    /**
     * Keeps list order and adds the same model objects, not copies, so check state is shared with
     * friendModels.
     */
    private fun filterFriends(keyword: String): List<FriendModel> {
        val newFriendModels = ArrayList<FriendModel>()
        friendModels?.forEach {
            val matchFriend = matchFriend(keyword, it)
            if (matchFriend != null) {
                newFriendModels.add(matchFriend)
            }
        }
        return newFriendModels
    }

    /**
     * Tries phone, userName, nickname, nicknamePinyin, then friendMark, ignoring case, and returns
     * on the first field holding the keyword. For example, "ZH" matches a nicknamePinyin of
     * "zhangsan". A null field is skipped, and null is returned when no field matches.
     */
    private fun matchFriend(keyword: String, friendModel: FriendModel): FriendModel? {
        friendModel.run {
            return if (phone?.contains(keyword, true) == true) {
                return this
            } else if (userName?.contains(keyword, true) == true) {
                return this
            } else if (nickname?.contains(keyword, true) == true) {
                return this
            } else if (nicknamePinyin?.contains(keyword, true) == true) {
                return this
            } else if (friendMark?.contains(keyword, true) == true) {
                return this
            } else {
                return null
            }
        }
    }

    @Throws(JSONException::class)
    override fun onMessageEvent(event: Message?) {
        super.onMessageEvent(event)
        // Only messages with what 10122 are handled, and their obj must be a String, or the cast
        // throws.
        if (event?.what == 10122) {
            val jsonStr = event.obj as String
            val friendInfo = FriendInfoBiz.getInstance().query(jsonStr)
            if (friendInfo != null) {
                val findFriendInfo = friendInfoMap?.get(friendInfo.id)
                // An unknown id is added to the map and the list is redrawn.
                if (findFriendInfo == null) {
                    friendInfoMap?.put(friendInfo.id, friendInfo)
                    adapter.notifyDataSetChanged()
                } else {
                    // For a known id, imgUrl, nickname and friendMark are copied onto the existing
                    // record, and the list is redrawn only if one of them changed.
                    var anyUpdated = false
                    if (findFriendInfo.imgUrl != friendInfo.imgUrl) {
                        anyUpdated = true
                        findFriendInfo.imgUrl = friendInfo.imgUrl
                    }
                    if (findFriendInfo.nickname != friendInfo.nickname) {
                        anyUpdated = true
                        findFriendInfo.nickname = friendInfo.nickname
                    }
                    if (findFriendInfo.friendMark != friendInfo.friendMark) {
                        anyUpdated = true
                        findFriendInfo.friendMark = friendInfo.friendMark
                    }
                    if (anyUpdated) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
