/*
 * RecyclerView with an optional height cap: onMeasure swaps the height spec for an AT_MOST spec of
 * mMaxHeight.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View

class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Cap in pixels; zero or negative passes the parent's height spec through unchanged.
     */
    var mMaxHeight: Int = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, if (mMaxHeight > 0) View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST) else heightMeasureSpec)
    }

}
