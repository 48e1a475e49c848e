/*
 * Hosts a MyPublicSpaceFragment and wires up the search entry, the create-space button and the
 * title-bar close button. initView sets the layout and places the fragment, and initData then
 * looks up views in that layout, so initData relies on initView having run first. Creating a space
 * comes back through onActivityResult, which refreshes the fragment held in spaceFragment.
 */
package com.ralsaren.cn.ui.space

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.replaceFragment
import com.ralsaren.cn.ui.search.SearchMyPublicSpaceActivity
import com.ralsaren.cn.ui.space.fragment.MyPublicSpaceFragment

class MyPublicSpaceActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    /**
     * Assigned in initView and read in onActivityResult; reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var spaceFragment: MyPublicSpaceFragment

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initData() {
        // Uses a plain startActivity because this screen waits for no result from the search
        // screen.
        findViewById<View>(R.id.layoutSearch).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        this@MyPublicSpaceActivity.startActivity(
                                Intent(applicationContext, SearchMyPublicSpaceActivity::class.java)
                        )
                    }
                }
        )
        findViewById<ImageView>(R.id.ivCreateSpace).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // 1003: request code for creating a space, handled in onActivityResult
                        this@MyPublicSpaceActivity.startActivityForResult(
                                Intent(applicationContext, CreateLivingRoomActivity::class.java),
                                1003
                        )
                    }
                }
        )
        val customTitleBar = findViewById<TitleBarLayout>(R.id.custom_title_bar)
        // The title bar's right-side view works as the close button for this screen.
        customTitleBar.rightTitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initView() {
        setContentView(R.layout.activity_my_public_space)
        spaceFragment = MyPublicSpaceFragment()
        // The instance passed to replaceFragment is the one kept in spaceFragment, so a later
        // refreshList call reaches that same fragment.
        this.replaceFragment(R.id.space_search_layout, spaceFragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks must pass: a cancelled creation, or a result under any other request code,
        // leaves the list as it is.
        if (Activity.RESULT_OK == resultCode && 1003 == requestCode) {
            spaceFragment.refreshList()
        }
    }
}
