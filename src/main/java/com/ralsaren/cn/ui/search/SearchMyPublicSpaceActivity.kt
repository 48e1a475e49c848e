/*
 * Hosts a MyPublicSpaceFragment created with a "search" argument of true, and forwards whatever is
 * typed to its search method. Unlike the other search screens, any editor action triggers a
 * search, and the text is not checked, so empty input is searched too. Clearing the field also
 * clears the search.
 */
package com.ralsaren.cn.ui.search

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.hideSoftInput
import com.ralsaren.cn.extend.replaceFragment
import com.ralsaren.cn.extend.toBundle
import com.ralsaren.cn.ui.space.fragment.MyPublicSpaceFragment
import kotlinx.android.synthetic.main.activity_space_search_list.*

class SearchMyPublicSpaceActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    private lateinit var spaceFragment: MyPublicSpaceFragment


    override fun initView() {
        setContentView(R.layout.activity_space_search_list)
        spaceFragment = MyPublicSpaceFragment()
        spaceFragment.arguments = toBundle("search" to true)
        replaceFragment(R.id.spaceSearchLayout, spaceFragment)
    }

    override fun initData() {
        // The action id is ignored and true is always returned, so every editor action is consumed
        // and runs a search.
        edt_search_content.setOnEditorActionListener { _, _, _ ->
            hideSoftInput()
            val searchText: String = edt_search_content.text.toString()
            spaceFragment.search(searchText)
            true
        }
        iv_clear.setOnClickListener {
            edt_search_content.setText("")
            // Searching with "" right after clearing keeps the fragment's results in step with the
            // now empty box.
            spaceFragment.search("")
        }
        customTitleBar.rightTitleView.setOnClickListener {
            finish()
        }

    }

}
