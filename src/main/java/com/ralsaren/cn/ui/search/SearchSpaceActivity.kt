/*
 * Shows a three-tab search screen (shared spaces, goods, users) over a ViewPager and runs the
 * typed query only against the tab currently showing. initView reads the type extra and passes it
 * to the goods and user fragments. The space fragment gets a string mapped from it instead. The
 * keyboard search action in initData routes the text by view_pager.currentItem, so the order of
 * mFragments must match the when branches and the titles array.
 */
package com.ralsaren.cn.ui.search

import android.support.v4.app.Fragment
import android.view.inputmethod.EditorInfo

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.hideSoftInput
import com.ralsaren.cn.extend.toBundle
import com.ralsaren.cn.ui.search.fragment.SearchGoodsFragment
import com.ralsaren.cn.ui.search.fragment.SearchPersonFragment
import com.ralsaren.cn.ui.space.fragment.SpaceSearchFragment
import com.ralsaren.cn.utils.AppUtils
import kotlinx.android.synthetic.main.activity_search_space.*

class SearchSpaceActivity:AppBaseActivity<BaseView, BasePresenter<*>>(),IBaseView{
    private lateinit var spaceFragment :SpaceSearchFragment
    private lateinit var spaceUserFragment :SearchPersonFragment
    private lateinit var searchGoodsFragment: SearchGoodsFragment
    // Read from the type extra in initView, defaulting to 2.
    private var searchType = 2
    override fun initView() {
        setContentView(R.layout.activity_search_space)
        val titles = arrayOf(getString(R.string.text_share_space), getString(R.string.goods), getString(R.string.user))
        val mFragments = ArrayList<Fragment>()
        searchType=intent.getIntExtra("type",2)
        spaceFragment = SpaceSearchFragment()
        // Example: type 2 yields "1" and any other type yields "2"; the space tab also runs in
        // search mode with params_is_creator false.
        spaceFragment.arguments=toBundle("type" to if(searchType == 2)"1" else "2", "search" to true, "params_is_creator" to false)
        mFragments.add(spaceFragment)
        searchGoodsFragment = SearchGoodsFragment()
        searchGoodsFragment.arguments=toBundle("type" to searchType)
        mFragments.add(searchGoodsFragment)
        spaceUserFragment = SearchPersonFragment()
        spaceUserFragment.arguments=toBundle("type" to searchType)
        mFragments.add(spaceUserFragment)
        //设置页面适配器
        view_pager.adapter = ViewPageFragmentAdapter(supportFragmentManager, mFragments)
        // With three pages, a limit of 3 keeps every tab's fragment alive while it is off screen.
        view_pager.offscreenPageLimit = 3
        tab_layout.setViewPager(view_pager, titles)
    }

    override fun createViewInterface(): IBaseView = this

    override fun initData() {
        custom_title_bar.rightTitleView.setOnClickListener { finish() }
        iv_clear.setOnClickListener {
            // Only empties the field; results already shown in the tabs are left as they are.
            edt_search_content.setText("")
        }

        edt_search_content.setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    hideSoftInput(this)
                    val search_content = edt_search_content.text.toString()
                    if (AppUtils.isValidText(search_content)) {
                        // Switching tabs does not re-run the query; the new tab searches only on
                        // the next search action.
                        when (view_pager.currentItem) {
                            0 -> spaceFragment.searchSpace(search_content)
                            1->searchGoodsFragment.search(search_content)
                            2 -> spaceUserFragment.searchByCondition(search_content)
                        }
                    }
                    // The search action is consumed even when the text is rejected, so the editor
                    // takes no default action.
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }
    }

    // These IBaseView callbacks are no-ops, so loading and error notifications reaching this
    // activity are ignored.
    override fun showLoadingDialog() {
    }

    override fun hideLoadDialog() {
    }

    override fun showErrorInfo(msg: String?, code: Int) {
    }

    override fun createPresenter(): BasePresenter<*>? = null

    companion object {
    }
}
