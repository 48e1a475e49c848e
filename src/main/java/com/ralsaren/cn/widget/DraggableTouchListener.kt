package com.ralsaren.cn.widget

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * 让 View 可拖动（可限定横向、纵向），拖动结束回调位置，未拖动视为点击
 */
class DraggableTouchListener(private val horizontal: Boolean, private val vertical: Boolean) : View.OnTouchListener {

    interface DraggableClickListener {
        fun onPositionChanged(view: View, x: Int, y: Int)

        fun onClick(view: View)

        fun onLongClick(view: View) {}
    }

    private var listener: DraggableClickListener? = null
    private var downRawX = 0f
    private var downRawY = 0f
    private var startX = 0f
    private var startY = 0f
    private var dragging = false

    fun setOnDraggableClickListener(listener: DraggableClickListener?) {
        this.listener = listener
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val touchSlop = ViewConfiguration.get(v.context).scaledTouchSlop
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates, because the view moves under the finger and its local
                // coordinates would shift with it.
                downRawX = event.rawX
                downRawY = event.rawY
                startX = v.x
                startY = v.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - downRawX
                val dy = event.rawY - downRawY
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true
                    val parent = v.parent as? View
                    if (horizontal) {
                        // Keeps the view inside its parent; a parent narrower than the view gives
                        // a bound of 0, pinning it at 0. Without a parent View the bound is
                        // effectively unlimited.
                        val maxX = ((parent?.width ?: Int.MAX_VALUE) - v.width).toFloat()
                        v.x = (startX + dx).coerceIn(0f, Math.max(0f, maxX))
                    }
                    if (vertical) {
                        val maxY = ((parent?.height ?: Int.MAX_VALUE) - v.height).toFloat()
                        v.y = (startY + dy).coerceIn(0f, Math.max(0f, maxY))
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                if (dragging) {
                    // Position reported once, at the end of the drag, truncated to int.
                    listener?.onPositionChanged(v, v.x.toInt(), v.y.toInt())
                } else {
                    listener?.onClick(v)
                }
            }
        }
        return true
    }
}
