/*
 * Supplies AutoLoadMoreAdapter with three footer layout resources, for loading, a failed load and
 * a finished list, copied from the companion when each instance is built.
 */
package com.ralsaren.cn.adapter.loadmore

import com.ralsaren.cn.R

/**
 * 加载更多布局配置
 */
class LoadMoreConfig {
    /**
     * Setters are private, so each instance keeps the companion's layouts below.
     */
    var loadingLayoutId: Int = Companion.loadingLayoutId
        private set
    var loadFailedLayoutId: Int = Companion.loadFailedLayoutId
        private set
    var loadFinishLayoutId: Int = loadFinishedLayoutId
        private set

    companion object {
        private var loadingLayoutId = R.layout.auto_loadmore_loading
        private var loadFailedLayoutId = R.layout.auto_loadmore_load_failed
        private var loadFinishedLayoutId = R.layout.auto_loadmore_load_finish
    }
}
