/*
 * Shows the LiveMemberBean list passed in through the parcelable list extra "data" as a
 * five-column grid, with a back button that closes the screen. Nothing is loaded remotely, so no
 * presenter or view interface is created.
 */
package com.ralsaren.cn.ui.webview

import android.support.v7.widget.GridLayoutManager
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LiveMemberBean
import com.ralsaren.cn.ui.webview.adapter.LiveMemberAdapter
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.widget.RecycleViewDivider
import kotlinx.android.synthetic.main.activity_common_live_member.*

class LiveMemberActivity: AppBaseActivity<BaseView, BasePresenter<*>>() {

    private var members:MutableList<LiveMemberBean> = ArrayList()

    override fun initView() {
        setContentView(R.layout.activity_common_live_member)
        // The !! throws if the activity is started without the "data" extra.
        members = intent?.getParcelableArrayListExtra<LiveMemberBean>("data")!!
        val layoutManager: GridLayoutManager = GridLayoutManager(this, 5)
        // Converts 25dp into pixels for the divider's spacing.
        val dip = DensityUtils.dipToPx(this, 25f)
        val itemDecoration:RecycleViewDivider = RecycleViewDivider(
            2, 0, dip, 0, 0
        )
        recycleLiveMember.addRecyclerItemDecoration(itemDecoration)
        recycleLiveMember.layoutManager = layoutManager
        val liveMemberAdapter = LiveMemberAdapter(members)
        recycleLiveMember.adapter = liveMemberAdapter
    }

    override fun initData() {
        titleView.leftIconView.setOnClickListener {
            finish()
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        // Returning null here means the base class gets no presenter, because this screen only
        // displays intent data.
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }
}
