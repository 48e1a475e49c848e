/*
 * Runs a two-page message screen: a pager holds a message list fragment and a notification
 * fragment, labelled by a tab strip, under a title bar that can swap for a search bar. initView
 * builds the pages and shows the search icon only while the first page is selected. initData wires
 * the back, search, cancel and clear buttons. The keyboard search action sends the typed key to
 * the message fragment. msgFragment is lateinit and set in initView, so the handlers that use it
 * need initView to have run first.
 */
package com.ralsaren.cn.ui.message

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.ui.message.fragment.MsgFragment
import com.ralsaren.cn.ui.message.fragment.NotificationFragment
import com.ralsaren.cn.ui.my.adapter.ViewPageFragmentAdapter

import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : AppBaseActivity<BaseView, BasePresenter<*>>(),TextView.OnEditorActionListener{
    // Returning null here and from createPresenter leaves this screen with no view interface or
    // presenter.
    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }
    private lateinit var fragmentList:MutableList<Fragment>
    private lateinit var msgFragment:MsgFragment
    override fun initView() {
       setContentView(R.layout.activity_message)
        fragmentList= arrayListOf()
        msgFragment= MsgFragment()
        fragmentList.add(msgFragment)
        val fragment= NotificationFragment()
        fragmentList.add(fragment)
        val adapter= ViewPageFragmentAdapter(supportFragmentManager,fragmentList)
        viewPager.adapter=adapter
        // Titles pair with pages by index, so this order must match fragmentList: messages at 0,
        // notifications at 1.
        val ss = arrayOf(resources.getString(R.string.msg),resources.getString(R.string.notification))
        tabLayout.setViewPager(viewPager, ss)
        viewPager.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Search only reaches msgFragment, so the search icon is shown on page 0 and hidden on
            // the notification page.
            override fun onPageSelected(position: Int) {
                if(position==0){
                    titleView.rightIconView.visibility=View.VISIBLE
                }else{
                    titleView.rightIconView.visibility=View.GONE
                }

            }

        })
    }

    override fun initData() {
        titleView.leftTitleView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        titleView.leftIconView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        titleView.rightIconView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                titleViewSearch.visibility=View.VISIBLE
                // INVISIBLE keeps the title bar's space in the layout while the search bar covers
                // it.
                titleView.visibility=View.INVISIBLE
            }
        })  
        titleViewSearch.rightTitleView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                titleView.visibility=View.VISIBLE
                titleViewSearch.visibility=View.GONE
                emMsgSearch.editableText.clear()
                // a null key resets the search
                msgFragment.setSearchKeyword(null)
            }
        })
        emMsgSearch.setOnEditorActionListener(this)
        // This clears only the text; the fragment keeps its last keyword until cancel is pressed.
        ivClear?.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                emMsgSearch.editableText.clear()
            }
        })

    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if(actionId==EditorInfo.IME_ACTION_SEARCH){
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, 2)
            val key=emMsgSearch.text.toString()
            // A blank key is ignored, so the previous search stays in effect.
            if (!key.isNullOrBlank()) {
                msgFragment.setSearchKeyword(key)
            }
            // True consumes the search action; other actions return false and get default
            // handling.
            return true
        }
        return false
    }
}
