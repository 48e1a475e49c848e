/*
 * Shows a three-tab search screen in a ViewPager, with tab titles for shop, goods and user, and
 * sends a submitted query only to the fragment on the visible tab. The "type" extra, defaulting to
 * 3, is passed to all three fragments. The first and third tabs use the same fragment class, and
 * only the third gets an extra "search" value of 2. The activity acts as its own IBaseView, and
 * its error and loading callbacks do nothing.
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
import com.ralsaren.cn.ui.search.fragment.SearchPublicSpaceFragment
import com.ralsaren.cn.utils.AppUtils
import kotlinx.android.synthetic.main.activity_search_space.*

class SearchPublicSpaceActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IBaseView {
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    // Left empty, so errors and loading states reported through this view show nothing on this
    // screen.
    override fun showErrorInfo(msg: String?, code: Int) {

    }

    override fun showLoadingDialog() {
    }

    override fun hideLoadDialog() {

    }
    override fun createViewInterface(): IBaseView {
        return this
    }

    private var searchType: Int = 3
    private lateinit var spaceFragment: SearchPublicSpaceFragment
    private lateinit var spaceUserFragment: SearchPublicSpaceFragment
    private lateinit var searchGoodsFragment: SearchGoodsFragment

    override fun initView() {
        setContentView(R.layout.activity_search_space)
        // Title order must match the order fragments are added below: index 0 shop, 1 goods, 2
        // user.
        val tabTitleArray = arrayOf(getString(R.string.shop), getString(R.string.goods), getString(R.string.user))
        val fragments: MutableList<Fragment> = arrayListOf()

        searchType = intent.getIntExtra("type", 3)

        spaceFragment = SearchPublicSpaceFragment()
        spaceFragment.arguments = toBundle("type" to searchType)
        fragments.add(spaceFragment)

        searchGoodsFragment = SearchGoodsFragment()
        searchGoodsFragment.arguments = toBundle("type" to searchType)
        fragments.add(searchGoodsFragment)

        spaceUserFragment = SearchPublicSpaceFragment()
        spaceUserFragment.arguments = toBundle("type" to searchType, "search" to 2)
        fragments.add(spaceUserFragment)

        view_pager.adapter = ViewPageFragmentAdapter(supportFragmentManager, fragments)
        // With three pages, a limit of 3 keeps every page within reach of the current one, so all
        // three fragments are created together and kept.
        view_pager.offscreenPageLimit = 3
        tab_layout.setViewPager(view_pager, tabTitleArray)

    }

    override fun initData() {
        custom_title_bar.rightTitleView.setOnClickListener {
            finish()
        }
        iv_clear.setOnClickListener {
            // Clearing only empties the field. No fragment is searched again, so earlier results
            // stay visible.
            edt_search_content.setText("")
        }

        edt_search_content.setOnEditorActionListener { _, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    hideSoftInput()
                    val searchText = edt_search_content.text.toString()
                    if (AppUtils.isNotEmpty(searchText)) {
                        // The visible page index picks the target. For example, submitting "shoe"
                        // on the goods tab (index 1) calls only
                        // searchGoodsFragment.search("shoe"), and the other two tabs keep their
                        // old results.
                        when (view_pager.currentItem) {
                            0 -> {
                                spaceFragment.search(searchText)
                            }
                            1 -> {
                                searchGoodsFragment.search(searchText)
                            }
                            2 -> {
                                spaceUserFragment.search(searchText)
                            }
                        }
                    }
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    companion object

}
