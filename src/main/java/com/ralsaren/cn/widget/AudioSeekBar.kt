/*
 * Draws a track with a cached range and a played range, plus a rounded bubble at the play position
 * showing current and total time in whole seconds. Dragging moves the bubble live and reports the
 * released position through onProgress. onDraw and onTouchEvent share one geometry: the track is
 * inset by half the bubble width at each end so the bubble stays inside the view.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * 音频播放进度条：底色、缓存进度、播放进度，拖动时在滑块上显示时间（单位秒）
 */
class AudioSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val cachePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    private var progressBarHeight = dp(3f)
    private var cacheProgressBarHeight = dp(3f)
    private var maxProgress = 0
    private var currentProgress = 0
    private var cacheProgress = 0
    private var onProgress: ((Int) -> Unit)? = null

    init {
        bgPaint.color = 0xFFF6F6F6.toInt()
        progressPaint.color = 0xFF2196F3.toInt()
        cachePaint.color = 0xFFE5E9EF.toInt()
        textBgPaint.color = 0xFF000000.toInt()
        textPaint.color = 0xFFFFFFFF.toInt()
        textPaint.textSize = sp(10f)
        textPaint.textAlign = Paint.Align.CENTER
    }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    private fun sp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, resources.displayMetrics)

    fun setProgressBarHeight(height: Float) {
        progressBarHeight = dp(height)
        invalidate()
    }

    fun setCacheProgressBarHeight(height: Float) {
        cacheProgressBarHeight = dp(height)
        invalidate()
    }

    /**
     * The color setters take color resource ids, resolved through ContextCompat, not color values.
     */
    fun setProgressBarBgColor(colorRes: Int) {
        bgPaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun setProgressBarColor(colorRes: Int) {
        progressPaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun setCacheProgressBarColor(colorRes: Int) {
        cachePaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun setTextBgColor(colorRes: Int) {
        textBgPaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun setTextColor(colorRes: Int) {
        textPaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    fun setTextSize(size: Float) {
        textPaint.textSize = sp(size)
        invalidate()
    }

    /** 用户拖动结束时回调选中的进度（秒） */
    fun setOnProgress(listener: (Int) -> Unit) {
        onProgress = listener
    }

    fun setMaxProgress(max: Int) {
        maxProgress = max
        invalidate()
    }

    fun setCurrentProgress(progress: Int) {
        currentProgress = progress
        invalidate()
    }

    fun setCacheProgress(progress: Int) {
        cacheProgress = progress
        invalidate()
    }

    fun getCurrentProgress(): Int = currentProgress

    /**
     * Minutes are not wrapped into hours: 75 with a max of 200 gives "01:15/03:20", and 3600
     * seconds shows as "60:00".
     */
    private fun timeText(seconds: Int) = String.format("%02d:%02d/%02d:%02d", seconds / 60, seconds % 60, maxProgress / 60, maxProgress % 60)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for twice the text size plus vertical padding so the bubble fits; resolveSize lets
        // an exact or at-most spec override this.
        val wanted = (textPaint.textSize * 2).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val text = timeText(currentProgress)
        val textWidth = textPaint.measureText(text) + dp(8f)
        val left = paddingLeft + textWidth / 2
        val right = width - paddingRight - textWidth / 2
        // Clamped at zero when the padding and bubble width exceed the view width.
        val barWidth = (right - left).coerceAtLeast(0f)
        val centerY = height / 2f
        rect.set(left, centerY - progressBarHeight / 2, right, centerY + progressBarHeight / 2)
        canvas.drawRect(rect, bgPaint)
        // The max check avoids dividing by zero. For example, barWidth 300, max 200 and cache 50
        // put cacheX at left + 75.
        if (maxProgress > 0) {
            val cacheX = left + barWidth * cacheProgress.coerceIn(0, maxProgress) / maxProgress
            rect.set(left, centerY - cacheProgressBarHeight / 2, cacheX, centerY + cacheProgressBarHeight / 2)
            canvas.drawRect(rect, cachePaint)
        }
        val x = if (maxProgress > 0) left + barWidth * currentProgress.coerceIn(0, maxProgress) / maxProgress else left
        // Built as a zero-width rect at x and then widened back to left, so the played range runs
        // from left to x.
        rect.set(x, centerY - progressBarHeight / 2, x, centerY + progressBarHeight / 2)
        rect.left = left
        canvas.drawRect(rect, progressPaint)
        val textHeight = textPaint.textSize
        // The bubble is 1.6 text sizes tall around the track centre; a baseline a third of the
        // text size below centre roughly centres the digits.
        rect.set(x - textWidth / 2, centerY - textHeight * 0.8f, x + textWidth / 2, centerY + textHeight * 0.8f)
        canvas.drawRoundRect(rect, textHeight, textHeight, textBgPaint)
        canvas.drawText(text, x, centerY + textHeight / 3, textPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no max set, the bar takes no drag and the base View handles the event.
        if (maxProgress <= 0) return super.onTouchEvent(event)
        val textWidth = textPaint.measureText(timeText(currentProgress)) + dp(8f)
        val left = paddingLeft + textWidth / 2
        // Uses the same geometry as onDraw, with the width kept at least 1 so the division is
        // never by zero.
        val barWidth = (width - paddingRight - textWidth / 2 - left).coerceAtLeast(1f)
        // Touch x maps linearly to seconds and is clamped: x at left + 150 on a 300 px bar with
        // max 200 gives 100.
        val progress = (((event.x - left) / barWidth) * maxProgress).toInt().coerceIn(0, maxProgress)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                currentProgress = progress
                invalidate()
            }
            // Release only reports the position; currentProgress keeps the last down or move value
            // until the caller sets it.
            MotionEvent.ACTION_UP -> onProgress?.invoke(progress)
        }
        // Returning true keeps the move and up events coming to this view.
        return true
    }
}
