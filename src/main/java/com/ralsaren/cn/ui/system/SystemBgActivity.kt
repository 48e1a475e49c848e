/*
 * Shows a horizontal, snapping wallpaper picker. It builds one entry per resource in system_bg_id
 * and checks the entry whose tag matches the user's stored wallpaper. When an entry is chosen, the
 * new id is saved and message 12136 is posted. The title bar's back controls close the window.
 */
package com.ralsaren.cn.ui.system

import android.content.res.TypedArray
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.SystembgBean
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.system.adapter.SystemBgAdapter
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import kotlinx.android.synthetic.main.activity_system_bg.*

/**
 * 壁纸选择窗口
 */
class SystemBgActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    // Index of the checked wallpaper. It stays 0 when no tag matches the stored value.
    private var selectedPosition = 0
    private lateinit var adapter: SystemBgAdapter

    override fun initView() {
        setContentView(R.layout.activity_system_bg)
        // Stored wallpaper tag for this user, or 5 when nothing is saved. The value -1 makes the
        // first entry the checked one.
        val systemWallPaper =
            CommonConfigBiz.getInstance().getIntCommonConfig(AppUtils.userId + "_system_wallpaper", 5)
        val iconArray: TypedArray = resources.obtainTypedArray(R.array.system_bg_id)
        val iconCount = iconArray.length()
        val dataList: MutableList<SystembgBean> = ArrayList()
        for (i in 0 until iconCount) {
            // getResourceId gives -1 for an entry that is not a resource reference.
            val resId: Int = iconArray.getResourceId(i, -1)
            val data = SystembgBean().apply {
                this.resId = resId
                // Tags start at 1, so index 0 gets tag 1, and a stored value of 5 checks index 4
                // and sets selectedPosition to 4.
                this.tag = i + 1
                when {
                    systemWallPaper != -1 && this.tag == systemWallPaper -> {
                        selectedPosition = i
                        isChecked = true
                    }

                    systemWallPaper == -1 && i == 0 -> {
                        selectedPosition = 0
                        isChecked = true
                    }

                    else -> isChecked = false
                }
            }
            dataList.add(data)
        }
        // This must come after the loop, because a recycled TypedArray goes back to a shared pool
        // and can no longer be read.
        iconArray.recycle()

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recycler?.layoutManager = layoutManager
        adapter = SystemBgAdapter(this)
        recycler.adapter = adapter
        val linearSnapHelper = LinearSnapHelper()

        // 将SnapHelper依附到RecycleView上
        linearSnapHelper.attachToRecyclerView(recycler)
        adapter.setData(dataList, true)
        // Opens the list at the checked wallpaper instead of at the first entry.
        recycler.scrollToPosition(selectedPosition)
        adapter.selectListener = { pos, id ->
            AppUtils.putUserConfig("system_wallpaper", id)
            postMessage(12136)
        }
    }

    override fun initData() {
        titleView?.leftIconView?.setOnClickListener {
            finish()
        }
        titleView?.leftTitleView?.setOnClickListener {
            finish()
        }
    }

    override fun createViewInterface(): com.base.library.main.mvp.view.IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }
}
