/*
 * A NestedScrollView that makes its own interception choice during moves. It records the down
 * position, and once a move passes the touch slop it takes the gesture if the vertical distance is
 * at least the horizontal one. super.onInterceptTouchEvent runs first on every event so the scroll
 * view keeps its own drag tracking. Its answer is used only for the down event and for actions not
 * handled below, such as cancel.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

class HorRecycleviewScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : NestedScrollView(context, attrs, defStyle) {

    private var downX: Float = 0f
    private var downY: Float = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        val superResult = super.onInterceptTouchEvent(e);
        when (e.action) {

            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                return superResult
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = Math.abs(e.x - downX);
                val deltaY = Math.abs(e.y - downY);
                // 纵向滑动为主时拦截，横向滑动交给子列表
                if (deltaX > touchSlop || deltaY > touchSlop) {
                    // A tie between the two deltas counts as vertical, so a diagonal move is
                    // intercepted. A move within the touch slop is not intercepted.
                    if (deltaX <= deltaY) {
                        // Also asks ancestors not to intercept the rest of this gesture.
                        requestDisallowInterceptTouchEvent(true)
                        return true
                    }
                }
                return false
            }

            MotionEvent.ACTION_UP -> {
                return false
            }
        }
        return superResult
    }
}
