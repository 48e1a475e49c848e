/*
 * Shows two SpeechStateFragment lists of one space in a tabbed pager, of type 1 under the first
 * tab title and of type 2 under the second. The screen has no presenter of its own, and its title
 * bar either closes it or opens SearchBanMemberActivity. The search opens with the type of the
 * visible tab. When it returns RESULT_OK, both lists fetch again, because a change made there can
 * move a member between them.
 */
package com.ralsaren.cn.ui.chat

import android.app.Activity
import android.content.Intent
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.extend.setViewsClickListener
import com.ralsaren.cn.extend.toBundle
import com.ralsaren.cn.ui.chat.fragment.SpeechStateFragment
import kotlinx.android.synthetic.main.activity_speech_state.*

/**
 * 有禁言和已禁言两个列表的界面
 */
class SpeechStateActivity : AppBaseActivity<BaseView, BasePresenter<out IBaseView>>(), View.OnClickListener {

    private lateinit var noBanFragment: SpeechStateFragment
    private lateinit var banFragment: SpeechStateFragment

    private var spaceId: String? = null

    // Both return null, so this screen sends no requests itself, and all loading happens inside
    // the two fragments.
    override fun createViewInterface(): IBaseView? = null
    override fun createPresenter(): BasePresenter<out IBaseView>? = null

    override fun initView() {
        setContentView(R.layout.activity_speech_state)
        spaceId = intent.getStringExtra("space_id")
        val tabsTitle = arrayOf(getString(R.string.no_ban), getString(R.string.banned))
        val fragmentList = ArrayList<SpeechStateFragment>()
        noBanFragment = SpeechStateFragment()
        // The fragment's type and the space id go in its arguments, and the same type values are
        // passed to the search screen below.
        noBanFragment.arguments = toBundle("type" to 1, "space_id" to spaceId)
        fragmentList.add(noBanFragment)
        banFragment = SpeechStateFragment()
        banFragment.arguments = toBundle("type" to 2, "space_id" to spaceId)
        fragmentList.add(banFragment)
        view_pager.adapter = ViewPageFragmentAdapter(supportFragmentManager, fragmentList)
        // With only two pages, a limit of 2 keeps both fragments alive, so refreshFragments can
        // reach either one while it is off screen.
        view_pager.offscreenPageLimit = 2
        tab_layout.setViewPager(view_pager, tabsTitle)
    }

    override fun initData() {
        setViewsClickListener(this, custom_title_bar.leftIconView, custom_title_bar.leftTitleView, custom_title_bar.rightIconView)
    }

    override fun onClick(v: View?) {
        val rid = v?.id
        if (rid == R.id.custom_title_bar_left_icon || rid == R.id.custom_title_bar_left_title) {
            finish()
        } else if (rid == R.id.custom_title_bar_right_icon) {
            val intent = Intent(applicationContext, SearchBanMemberActivity::class.java)
            // Page index 0 maps to type 1, and any other index maps to type 2, matching the order
            // of fragmentList.
            putAllToIntent(intent, "space_id" to spaceId, "type" to if (view_pager.currentItem == 0) 1 else 2)
            startActivityForResult(intent, 100)
        }
    }

    /**
     * 刷新两个fragment
     */
    fun refreshFragments() {
        // Both fragments are refreshed, because a change made for one type can affect the other
        // list too.
        noBanFragment.fetchList()
        banFragment.fetchList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 100 with RESULT_OK refreshes the lists, so cancelling the search leaves
        // both lists untouched.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            refreshFragments()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
