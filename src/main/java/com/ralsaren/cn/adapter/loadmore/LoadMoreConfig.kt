package com.ralsaren.cn.adapter.loadmore

import com.ralsaren.cn.R

/**
 * 加载更多布局配置
 */
class LoadMoreConfig {
    /**
     * Setters are private and nothing here assigns these, so all three stay 0 unless changed
     * inside this class.
     */
    var loadingLayoutId: Int = 0
        private set
    var loadFailedLayoutId: Int = 0
        private set
    var loadFinishLayoutId: Int = 0
        private set

    companion object {
        /**
         * These companion values have no link to the instance properties above.
         */
        private var loadingLayoutId = R.layout.auto_loadmore_loading
        private var loadFailedLayoutId = R.layout.auto_loadmore_load_failed
        private var loadFinishedLayoutId = R.layout.auto_loadmore_load_finish
    }
}
