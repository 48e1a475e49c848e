package com.ralsaren.cn.widget

import android.content.Context
import android.util.AttributeSet
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/**
 * 下拉加载更早记录的头部：没有更多数据时显示“没有更多了”
 */
class MyClassicsHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ClassicsHeader(context, attrs, defStyleAttr) {

    private var mNoMoreData = false

    /** 是否已没有更早的数据 */
    val noMoreData: Boolean
        get() = mNoMoreData

    fun setNoMoreData(noMoreData: Boolean) {
        mNoMoreData = noMoreData
        mTitleText.text = if (noMoreData) "没有更多了" else ClassicsHeader.REFRESH_HEADER_PULLING
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        if (!mNoMoreData) {
            super.onStartAnimator(refreshLayout, height, maxDragHeight)
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        if (mNoMoreData) {
            return 0
        }
        return super.onFinish(refreshLayout, success)
    }
}
