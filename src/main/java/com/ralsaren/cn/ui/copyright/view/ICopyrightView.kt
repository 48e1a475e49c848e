/*
 * View callbacks for the deposit list: authentication status, the paged list, and paged search
 * results, the last two with a refresh flag.
 */
package com.ralsaren.cn.ui.copyright.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.ProveBean

/**
 * 存证列表
 */
interface ICopyrightView : IBaseView {

    /**
     * 实名认证状态
     */
    fun queryAuthSuccess(type: String?)

    fun proveListSuccess(list: List<ProveBean>?, isRefresh: Boolean)

    fun searchSuccess(list: List<ProveBean>?, isRefresh: Boolean)
}
