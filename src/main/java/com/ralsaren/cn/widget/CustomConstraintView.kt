/*
 * ConstraintLayout that sees every touch before its children and reports an upward swipe that
 * starts near the bottom edge of the screen through onFlingListener. Screen height and the 90dp
 * bottom zone are measured once in each constructor.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.MotionEvent

import com.base.library.util.Logger
import com.base.library.util.ScreenUtil
import com.ralsaren.cn.utils.DensityUtils

class CustomConstraintView : ConstraintLayout {

    constructor(context: Context?) : super(context) {
        initDimensions()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initDimensions()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initDimensions()
    }

    private var startY = 0
    private var endY = 0
    private var screenHeight: Int? = 0
    private var flingDistance: Int? = 0
    private var bottom: Boolean = false


    /**
     * 初始化屏幕高度与底部触发上滑的区域高度
     */
    fun initDimensions() {
        screenHeight = ScreenUtil.getScreenHeight(context)
        flingDistance = DensityUtils.dp2px(context, 90f)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.rawY.toInt()
                Logger.d("CustomConstraintView startY :$startY")
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                endY = ev.rawY.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val moveY = ev.rawY
                Logger.d("CustomConstraintView moveY : $moveY")
                // Fires when the press began inside the bottom zone and the finger has moved up
                // more than 200 px: with screenHeight 1920 and flingDistance 270, a start at 1700
                // is past 1650, and a move to 1450 gives 250 > 200.
                if ((screenHeight == null || screenHeight != 0) && (flingDistance == null || flingDistance != 0) && (startY >= (screenHeight!! - flingDistance!!) && startY - moveY > 200)) {
                    Logger.d("拦截了 " + (screenHeight!! - flingDistance!!))
                    onFlingListener?.invoke()
                    // Returning true keeps this MOVE from the children; every later MOVE that
                    // still meets the test calls the listener again.
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    var onFlingListener: (() -> Unit)? = null

    fun setBottom(bottom: Boolean) {
        this.bottom = bottom
    }
}
