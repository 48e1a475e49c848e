/*
 * Returns fragment_video_selector as the layout ID that the BaseView parent asks this screen for.
 */
package com.ralsaren.cn.file.manager.helper.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

/**
 * @Description: <VideoSelectorView> 视频选择 View
 */
class VideoSelectorView: BaseView() {
    override fun getLayoutID(): Int {
        return R.layout.fragment_video_selector
    }
}
