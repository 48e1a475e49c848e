/*
 * Lets the user pick one stored file through an embedded HouseFileFragment and returns it to the
 * caller. The fragment gets this activity's intent extras as its arguments and holds the folder
 * stack, adapter and selection, which this activity reads on confirm. The title bar's back icon
 * and the back key walk that folder stack upward before the page closes. The result carries the
 * picked HouseFileBean under "content" and "store" under "type".
 */
package com.ralsaren.cn.ui.empty

import android.view.KeyEvent
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FilterModel
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.ui.housefile.fragment.HouseFileFragment

/**
 * 从仓库选择文件加入私密文件夹：选中一个文件后确认，结果 "content"（HouseFileBean）和 "type" 交回调用方
 */
class EmptyByStoreActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    /**
     * Assigned in initView. initData's listeners and navigateBack read it, so initView must run
     * before them.
     */
    private lateinit var houseFileFragment: HouseFileFragment

    /** 仓库文件类型筛选项，由 HouseFileFragment 加载后交给本页 */
    var filterList: List<FilterModel>? = null
        /**
         * Writes go through setFilterList because the setter is private.
         */
        private set

    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun initView() {
        setContentView(R.layout.activity_empty_by_store)
        val titleBar = findViewById<TitleBarLayout>(R.id.customTitleBar)
        titleBar.centerTitleView.text = intent?.getStringExtra("name") ?: ""
        titleBar.rightTitleView.setText(R.string.ok)
        houseFileFragment = HouseFileFragment()
        houseFileFragment.arguments = intent?.extras
        supportFragmentManager.beginTransaction().replace(R.id.frameStoreFile, houseFileFragment).commit()
    }

    override fun initData() {
        val titleBar = findViewById<TitleBarLayout>(R.id.customTitleBar)
        titleBar.leftIconView.setOnClickListener { navigateBack() }
        titleBar.rightTitleView.setOnClickListener {
            val index = houseFileFragment.selectedIndex
            val files = houseFileFragment.houseFileAdapter.dataList
            // A negative selectedIndex, or one past the end of the list now shown, brings up a
            // prompt instead of a result.
            if (index < 0 || index >= files.size) {
                showToastRes(R.string.text_choose_file)
                return@setOnClickListener
            }
            val bean: HouseFileBean = files[index]
            setResultWithParams("content" to bean, "type" to "store")
            finish()
        }
    }

    fun setFilterList(list: List<FilterModel>?) {
        filterList = list
    }

    // 先逐级返回上一层文件夹，在根目录时关闭本页
    private fun navigateBack() {
        // The path list is changed in place, so the fragment sees the popped level. With path [A,
        // B], B is removed, A's list is shown, and parentId becomes A's id, or "0" if A has none.
        val path = houseFileFragment.folderPath
        if (path.size > 1) {
            path.removeAt(path.size - 1)
            houseFileFragment.houseFileAdapter.setDataList(path[path.size - 1].list, true)
            houseFileFragment.parentId = path[path.size - 1].id ?: "0"
        } else if (path.size == 1) {
            houseFileFragment.houseFileAdapter.setDataList(houseFileFragment.displayedFiles, true)
            path.clear()
            houseFileFragment.parentId = "0"
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack()
            // Returning true consumes the back key, so the default handling does not close the
            // page while folder levels remain.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
