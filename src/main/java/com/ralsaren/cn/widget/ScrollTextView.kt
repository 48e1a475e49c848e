/*
 * A TextView that scrolls its own text inside a scrolling parent by deciding, during each gesture,
 * whether the parent may intercept touches. The four fields carry state between the events of one
 * gesture and are reset on every down event.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView

/**
 * 解决TextView嵌套于ScrollView中不能上下滑动问题
 */
class ScrollTextView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : TextView(context, attrs, defStyleAttr) {

    private var lastX: Float = 0f
    private var lastY: Float = 0f
    private var totalDx: Float = 0f
    private var totalDy: Float = 0f

    init {
        movementMethod = ScrollingMovementMethod.getInstance()
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Claims the gesture up front so the parent cannot take the first moves before the
                // direction is known.
                parent.requestDisallowInterceptTouchEvent(true)
                totalDx = 0f
                totalDy = 0f
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = event.x
                val currentY = event.y
                // Distances are summed as absolute values, so back-and-forth motion still counts.
                // The larger total decides on every move who handles the gesture.
                totalDx += Math.abs(currentX - lastX)
                totalDy += Math.abs(currentY - lastY)
                lastX = currentX
                lastY = currentY
                if (totalDx > totalDy) {
                    //表示此TextView允许横向滚动，即事件交由系统处理
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    //自己处理竖直滚动逻辑
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP -> {
                parent.requestDisallowInterceptTouchEvent(true)
                // A release after more than 30 px of total vertical movement is consumed here. The
                // drag is therefore not passed on as a click.
                if (totalDy > 30) {
                    //拖动不做处理
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }
}
