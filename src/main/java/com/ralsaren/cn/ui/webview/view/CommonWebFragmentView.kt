/*
 * Returns fragment_common_web as the layout ID for this view class.
 */
package com.ralsaren.cn.ui.webview.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * CommonWebFragment的布局：进度条、加载失败提示、网页容器
 */
class CommonWebFragmentView : BaseView() {
    override fun getLayoutID(): Int = R.layout.fragment_common_web
}
