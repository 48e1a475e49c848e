package com.ralsaren.cn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.ralsaren.cn.extend.dpToPx
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * 下拉刷新头部：九个小球的刷新动画
 */
class CustomClassicsHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), RefreshHeader {

    val animView: RefreshAnimView = RefreshAnimView(context)

    init {
        gravity = Gravity.CENTER
        // 10dp of space above and below the animation.
        setPadding(0, 10.dpToPx, 0, 10.dpToPx)
        addView(animView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    override fun getView(): View = this

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // The animation runs only while refreshing; onFinish stops it.
        animView.startAnimations()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        animView.stopAnimations()
        // 0 ms, so the header closes right away without holding a finished state.
        return 0
    }
}
