/*
 * Returns fragment_file_browser as the layout ID that the BaseView parent asks this screen for.
 */
package com.ralsaren.cn.file.manager.helper.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * @Description:   <FileBrowserView>   文件浏览器 View
 */
class FileBrowserView: BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_file_browser
    }
}
