/*
 * Bill-flow callbacks; success and failure both pass isRefresh, and the success list may be null.
 */
package com.ralsaren.cn.ui.my.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.BillFlowBean

interface IBillFragmentView : IBaseView {

    fun getBillFlowSuc(list: List<BillFlowBean>?, isRefresh: Boolean)

    fun getBillFlowFailed(isRefresh: Boolean)
}
