package com.ralsaren.cn.widget

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * 触摸监听：移动时回调当前坐标，未移动的抬起视为点击
 */
class DragTouchListener(
        private val onMove: (x: Float, y: Float) -> Unit,
        private val onClick: (event: MotionEvent) -> Unit
) : View.OnTouchListener {

    private var downX = 0f
    private var downY = 0f
    private var moved = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val touchSlop = ViewConfiguration.get(v.context).scaledTouchSlop
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Once past the slop, every further move is reported, even tiny ones, until the
                // next DOWN.
                if (moved || Math.abs(event.x - downX) > touchSlop || Math.abs(event.y - downY) > touchSlop) {
                    moved = true
                    onMove(event.x, event.y)
                }
            }
            MotionEvent.ACTION_UP -> {
                // An UP without crossing the slop counts as a click; x and y are view-relative.
                if (!moved) onClick(event)
            }
        }
        // Consumes the gesture so MOVE and UP are delivered.
        return true
    }
}
