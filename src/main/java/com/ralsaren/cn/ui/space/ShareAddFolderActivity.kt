/*
 * Two-tab screen that pages between an upload fragment and an intro fragment. initView creates
 * both, serves them through the inner pager adapter and binds the tab layout with titles in the
 * same order. The presenter and view callbacks are empty here, and onActivityResult only logs the
 * codes after the base handling.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.view.BaseView
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.ui.space.fragment.ShareAddFolderIntroFragment
import com.ralsaren.cn.ui.space.fragment.ShareAddFolderUploadFragment
import com.ralsaren.cn.ui.space.presenter.ShareAddFolderPresenter
import com.ralsaren.cn.ui.space.view.IShareAddFolderView
import kotlinx.android.synthetic.main.activity_chat_share_add_folder.*

/**
 * Describe: 共享添加文件夹相关界面
 */
class ShareAddFolderActivity : AppBasePermissionActivity<BaseView, ShareAddFolderPresenter>(), View.OnClickListener, IShareAddFolderView {
    // Filled in initView, which must run before the pager adapter reads it.
    private lateinit var fragmentList: MutableList<Fragment>

    override fun initView() {
        setContentView(R.layout.activity_chat_share_add_folder)
        // Title i labels fragmentList[i], so both arrays must keep the same order and length.
        val mTitles = arrayOf(getString(R.string.chat_share_all_folder_file), getString(R.string.chat_share_all_folder_intro))
        fragmentList = ArrayList<Fragment>()
        val mShareAddFolderUploadFragment = ShareAddFolderUploadFragment()
        val mShareAddFolderIntroFragment = ShareAddFolderIntroFragment()
        fragmentList.add(mShareAddFolderUploadFragment)
        fragmentList.add(mShareAddFolderIntroFragment)
        // With the limit equal to the tab count, both pages stay alive when the user switches
        // tabs.
        mFolderViewPager.offscreenPageLimit = mTitles.size
        val adapter = ShareAddFolderAdapter(supportFragmentManager)
        mFolderViewPager.adapter = adapter
        mTabLayout.setViewPager(mFolderViewPager, mTitles)
    }

    override fun onClick(v: View?) {

    }

    override fun initData() {

    }

    override fun createPresenter(): ShareAddFolderPresenter {
        return ShareAddFolderPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun showLoadingDialog() {

    }

    override fun hideLoadDialog() {

    }

    override fun showErrorInfo(msg: String?, code: Int) {

    }

    // Inner so it can read the activity's fragmentList; page positions match the tab indexes.
    inner class ShareAddFolderAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {

            return fragmentList.size
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Calling super first lets the base classes, including fragment dispatch, handle the
        // result before it is logged.
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("TAG", "ShareAddFolderActivity onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode)
    }
}
