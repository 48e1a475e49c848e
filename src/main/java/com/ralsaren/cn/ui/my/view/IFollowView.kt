/*
 * Follow-list callbacks for loaded FollowInfo with isRefresh, and for cancellation reporting an
 * Int item.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FollowInfo

interface IFollowView : IBaseView {
    fun getDataSuccess(it: FollowInfo, isRefresh: Boolean)

    fun cancelFollowSuccess(item: Int)
}
