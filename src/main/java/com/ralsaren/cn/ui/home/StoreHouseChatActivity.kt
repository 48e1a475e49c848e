/*
 * Hosts two chat lists in swipeable tabs and lets the user search the list on the current tab. Two
 * ChatFragment instances are built with "type" 1 and 2 and shown in a ViewPager, and the tab
 * layout is bound to that pager. The title bar's right icon enters search mode and the right title
 * leaves it. Each fragment backs up its records when search mode opens, searches as the user
 * submits queries, and restores the records when search mode closes. The activity has no presenter
 * and no view interface.
 */
package com.ralsaren.cn.ui.home

import android.support.v4.app.Fragment
import android.view.View
import android.view.inputmethod.EditorInfo
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.InputMethodHelper
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.hideSoftInput
import com.ralsaren.cn.extend.toBundle
import com.ralsaren.cn.ui.home.fragment.ChatFragment
import com.ralsaren.cn.ui.my.adapter.ViewPageFragmentAdapter
import kotlinx.android.synthetic.main.activity_store_house_chat.*

class StoreHouseChatActivity :AppBaseActivity<BaseView, BasePresenter<*>>() {
    // Page order in this list is tab order, so index 0 must stay the private chat fragment to
    // match the tabs array and the currentTab checks below.
    private lateinit var fragmentList: MutableList<android.support.v4.app.Fragment>
    private lateinit var privateChatFragment: ChatFragment
    private lateinit var chatRoomFragment: ChatFragment

    override fun initView() {
        setContentView(R.layout.activity_store_house_chat)
        fragmentList = mutableListOf()
        privateChatFragment = ChatFragment().apply {
            arguments = toBundle("type" to 1)
        }
        fragmentList.add(privateChatFragment)

        chatRoomFragment = ChatFragment().apply {
            arguments = toBundle("type" to 2)
        }
        fragmentList.add(chatRoomFragment)

        // The adapter pages through fragmentList in list order, which the labels passed to
        // setViewPager on the next steps must follow.
        viewPager.adapter = ViewPageFragmentAdapter(supportFragmentManager, fragmentList)

        val tabs: Array<String> = arrayOf(getString(R.string.text_private_chat), getString(R.string.text_chat_room))

        tabLayout.setViewPager(viewPager, tabs)
    }

    override fun initData() {
        titleView.leftTitleView.setOnClickListener {
            finish()
        }
        titleView.leftIconView.setOnClickListener {
            finish()
        }
        // The current tab's records are backed up before any search runs, so that leaving search
        // mode can restore the unfiltered list.
        titleView.rightIconView.setOnClickListener {
            setSearchMode(true)
            // Any tab other than 0 is treated as the chat room tab here, unlike the search
            // handler, which matches only tabs 0 and 1.
            if (tabLayout.currentTab == 0) {
                privateChatFragment.backupRecords()
            } else {
                chatRoomFragment.backupRecords()
            }
            edt_search_content.isFocusableInTouchMode = true
            edt_search_content.isFocusable = true
            edt_search_content.requestFocus()
            InputMethodHelper.showSoftInput(edt_search_content, this)
        }
        // This undoes the entry step: the title buttons come back, the same tab's backed-up
        // records are restored, and the keyboard closes.
        titleView.rightTitleView.setOnClickListener {
            setSearchMode(false)
            if (tabLayout.currentTab == 0) {
                privateChatFragment.restoreRecords()
            } else {
                chatRoomFragment.restoreRecords()
            }
            InputMethodHelper.hideSoftInput(this)
        }

        iv_clear.setOnClickListener {
            edt_search_content.setText("")
        }
        // Only the keyboard's search action is consumed (true); other editor actions return false
        // and fall through to default handling.
        edt_search_content.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftInput()
                val info = edt_search_content.text?.toString()
                // A null or blank query still hides the keyboard but runs no search, so the
                // fragment keeps whatever list it was showing.
                if (!info.isNullOrBlank()) {
                    when (tabLayout.currentTab) {
                        0 -> {
                            privateChatFragment.searchChatList(info!!)
                        }

                        1 -> {
                            chatRoomFragment.searchChatList(info!!)
                        }
                    }
                }
                true
            } else {
                false
            }
        }
    }

    // Search mode hides the back and search controls and shows the center container and the right
    // title, and normal mode reverses each of these five views.
    private fun setSearchMode(isSearchMode: Boolean) {
        if (isSearchMode) {
            titleView.leftTitleView.visibility = View.GONE
            titleView.leftIconView.visibility = View.GONE
            titleView.rightIconView.visibility = View.GONE
            titleView.centerContentContainer.visibility = View.VISIBLE
            titleView.rightTitleView.visibility = View.VISIBLE
        } else {
            titleView.leftTitleView.visibility = View.VISIBLE
            titleView.leftIconView.visibility = View.VISIBLE
            titleView.rightIconView.visibility = View.VISIBLE
            titleView.centerContentContainer.visibility = View.GONE
            titleView.rightTitleView.visibility = View.GONE
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }
}
