/*
 * Hosts a two-page warehouse screen in a ViewPager, with a file home page and a personal page. Two
 * tab views switch pages, and one view group is shown per page. The personal page is refreshed
 * each time it is selected, and back presses on the first page are handed to the home fragment.
 * The activity also stores a file path before requesting storage permission, and later passes that
 * path, and any filter list, on to the home fragment.
 */
package com.ralsaren.cn.ui.home

import android.Manifest
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.base.AnimBaseActivity
import com.ralsaren.cn.bean.FilterModel
import com.ralsaren.cn.ui.home.fragment.WareHouseHomeFragment
import com.ralsaren.cn.ui.home.fragment.WareHouseMyFragment
import kotlinx.android.synthetic.main.activity_ware_house.*

class WareHouseActivity : AnimBaseActivity<BaseView, BasePresenter<*>>(), IBaseView {
    private lateinit var fileHomeFragment: WareHouseHomeFragment
    private lateinit var myFragment: WareHouseMyFragment
    // Holds the path from requestStoragePermission until initWindow reads it, and is null before
    // the first request.
    private var filePath: String? = null

    override fun createPresenter(): BasePresenter<*>?= null

    override fun initView() {
        setContentView(R.layout.activity_ware_house)
        viewPager.setLocked(false)
        val fragmentList = mutableListOf<Fragment>()
        fileHomeFragment = WareHouseHomeFragment()
        myFragment = WareHouseMyFragment()
        fragmentList.apply {
            add(fileHomeFragment)
            add(myFragment)
        }
        // The list order fixes the page indices: 0 is the home fragment and 1 the personal one,
        // matching the tab handlers and updateTabVisibility.
        viewPager.adapter = ViewPageFragmentAdapter(supportFragmentManager, fragmentList)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateTabVisibility(position)
            }

        })
    }

    override fun createViewInterface(): IBaseView = this

    override fun initData() {
        viewFile.setOnClickListener {
            viewPager.currentItem = 0
        }
        viewMy.setOnClickListener {
            viewPager.currentItem = 1
        }
    }

    override fun showErrorInfo(
        msg: kotlin.String?,
        errCode: kotlin.Int
    ) {
        ToastUtil.showToast(this, msg)
    }


    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    private fun updateTabVisibility(index: Int) {
        // Index 0 shows the file group, and every other index shows the personal group.
        if (index == 0) {
            groupFile.visibility = View.VISIBLE
            groupMy.visibility = View.GONE
        } else {
            groupFile.visibility = View.GONE
            groupMy.visibility = View.VISIBLE
            myFragment.refresh()
        }
    }

    override fun initWindow() {
        // The fragment fields are lateinit, so this must run after initView has created them.
        fileHomeFragment.handleFileAction(filePath)
    }

    fun requestStoragePermission(filePath: String?) {
        this.filePath = filePath
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun applyFilters(list: MutableList<FilterModel>?) {
        fileHomeFragment.setFilterList(list)
    }

    override fun onBackPressed() {
        if (viewPager.currentItem == 0) {
            // On the first page, this method never takes the system back action itself; the
            // fragment decides what back does.
            fileHomeFragment.handleBackPress()
        } else {
            super.onBackPressed()
        }
    }
}
