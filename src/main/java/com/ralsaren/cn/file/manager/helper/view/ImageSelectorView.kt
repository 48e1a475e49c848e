/*
 * Returns fragment_image_selector as the layout ID that the BaseView parent asks this screen for.
 */
package com.ralsaren.cn.file.manager.helper.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * @Description:   <ImageSelectorView>   图片选择 View
 */
class ImageSelectorView: BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_image_selector
    }
}
