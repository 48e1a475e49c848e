/*
 * Converts dp values to pixels using the application's display metrics. The Int form goes through
 * the Float form and truncates, so 3 dp at density 2.625 gives 7.875, returned as 7.
 */
package com.ralsaren.cn.extend

import android.util.TypedValue
import com.base.library.application.BaseApplication

/**
 * 将密度值转换为像素值
 */
val Int.dpToPx: Int  get() = toPixels()



val Float.dpToPx: Float get() = toPixels()



/**
 * 将密度值转换为像素值
 */
private fun Int.toPixels(): Int = toFloat().toPixels().toInt()

/**
 * 将密度值转换为像素值
 */
private fun Float.toPixels(): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, BaseApplication.getContext().resources.displayMetrics)
}
