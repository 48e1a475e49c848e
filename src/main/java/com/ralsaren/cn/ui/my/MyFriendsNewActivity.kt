/*
 * Shows the user's friends in a list with a letter side bar and a search overlay. FriendPresenter
 * loads the friends on every onResume. getFriendSuccess fills the list adapter and gives the
 * search fragment its own copy, and setSideBarText supplies the index letters. Typing shows the
 * search fragment over the list while the text is not blank and hides it when the text is blank.
 */
package com.ralsaren.cn.ui.my

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.replaceFragment
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.my.adapter.FriendNewAdapter
import com.ralsaren.cn.ui.my.fragment.MyFriendSearchNewFragment
import com.ralsaren.cn.ui.my.friendcheck.FriendPresenter
import com.ralsaren.cn.ui.my.view.IFriendView
import com.ralsaren.cn.ui.user.ImcoreUserInfoActivity
import com.ralsaren.cn.widget.sidebar.SideBar

/**
 *@function 我的好友：按字母排序的好友列表、侧边字母索引、搜索，入口到好友申请和添加好友
 */
class MyFriendsNewActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IFriendView {

    private lateinit var adapter: FriendNewAdapter
    private lateinit var manager: LinearLayoutManager
    private lateinit var searchFragment: MyFriendSearchNewFragment

    override fun createPresenter(): BasePresenter<*> {
        return FriendPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        setContentView(R.layout.activity_my_friends_new)
        val recycler = findViewById<RecyclerView>(R.id.my_friends_recycler)
        val sideBar = findViewById<SideBar>(R.id.sideBar)
        adapter = FriendNewAdapter()
        manager = LinearLayoutManager(this)
        recycler.layoutManager = manager
        recycler.adapter = adapter
        // Opens the friend's profile by id; the position argument is unused.
        adapter.itemClickListener = { friend, _ ->
            startActivity<ImcoreUserInfoActivity>("id" to friend.id)
        }
        sideBar.setOnTouchingLetterChangedListener(object : SideBar.OnTouchingLetterChangedListener {
            override fun onLetterChanged(s: String) {
                // 没有以该字母开头的好友时列表不动
                val position = adapter.getPositionForSection(s[0].toInt())
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0)
                }
            }
        })

        searchFragment = MyFriendSearchNewFragment()
        // The search fragment is attached once here and afterwards only shown or hidden, so it
        // keeps its list across text changes.
        replaceFragment(this, R.id.search_fragment_layout, searchFragment)
        findViewById<EditText>(R.id.edt_search_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                val searchLayout = findViewById<FrameLayout>(R.id.search_fragment_layout)
                // Whitespace-only text counts as empty and hides the overlay without filtering.
                if (text.isNotBlank()) {
                    searchLayout.visibility = View.VISIBLE
                    searchFragment.filterFriends(text)
                } else {
                    searchLayout.visibility = View.GONE
                }
            }
        })

        findViewById<TitleBarLayout>(R.id.custom_title_bar).rightIconView.setOnClickListener {
            startActivity<AddFriendActivity>()
        }
        findViewById<TextView>(R.id.tvFriendRequest).setOnClickListener {
            startActivity<FriendRequestActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        // 从资料页返回时备注可能已改，每次回到界面都重新加载
        (presenter as FriendPresenter).loadFriends()
    }

    override fun setSideBarText(downs: Array<String>) {
        val sideBar = findViewById<SideBar>(R.id.sideBar)
        sideBar.setTexts(downs)
        // An empty letter array hides the side bar instead of drawing a blank strip.
        sideBar.visibility = if (downs.isEmpty()) View.GONE else View.VISIBLE
        sideBar.invalidate()
    }

    override fun getFriendSuccess(models: List<FriendModel>) {
        adapter.setData(models, true)
        // toMutableList gives the search fragment a separate list, so changes it makes to that
        // list do not touch models.
        searchFragment.setFriendList(models.toMutableList())
    }

    override fun deleteFriendSuccess(item: Int) {
        // item is an adapter position.
        adapter.removeItem(item)
    }

    override fun deleteMemberSuccess() {
    }

    override fun addMemberSuccess() {
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun showErrorInfo(msg: String?, errStats: Int) {
        if (msg != null) {
            showToast(msg)
        }
    }
}
