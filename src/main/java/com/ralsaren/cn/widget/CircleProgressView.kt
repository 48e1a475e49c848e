/*
 * Draws a circular arc progress bar: a background arc spanning maxAngle degrees from startAngle,
 * and a foreground arc covering the progress share of that span. A play triangle or two pause bars
 * can be drawn inside it. onMeasure turns the view size, padding and stroke widths into a centered
 * square of side diameter. onDraw reads those bounds along with the three paints. The setters
 * update both the stored value and the matching paint. Only the progress and angle setters request
 * a redraw.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.ralsaren.cn.utils.DensityUtils

/**
 * description: 圆形进度条区间可配置控件
 */
class CircleProgressView : View {

    /**
     * Square bounds of the arc computed in onMeasure; onDraw uses them for the arcs and the
     * button.
     */
    private var left: Int = 0
    private var top: Int = 0
    private var bottom: Int = 0
    private var right: Int = 0

    /**
     * Side of the arc's square: the smaller inner side minus the larger stroke width, so half a
     * stroke fits on each edge.
     */
    private var diameter: Int = 0

    /**
     * 是否绘制三角形按钮，否则绘制两条竖线
     */
    private var drawTriangle: Boolean = false

    /**
     * When true, onDraw stops after the arcs and draws no button.
     */
    private var hideOperButton: Boolean = false

    /**
     * 当前进度条绘制的进度
     */
    private var progress = 0

    /**
     * 进度条的颜色
     */
    private var progressBarColor = Color.BLUE

    private var progressBgBarColor = Color.GRAY

    private var operButtonColor = Color.GRAY

    /**
     * 进度条的宽度
     */
    private var progressBarWidth = 10F

    private var progressBgBarWidth = 10F

    private var operButtonWidth = 10F

    /**
     * Stroke paint with round caps for the foreground arc; its color and width come from the
     * setters.
     */
    private var progressPaint: Paint = Paint()

    private var progressBgPaint: Paint = Paint()

    /**
     * Fill paint for the button; its stroke width still shifts the button's x position in onDraw.
     */
    private var operButtonPaint: Paint = Paint()

    /**
     *进度条的最大进度，默认为100
     */
    private var maxProgress = 100

    /**
     * Full sweep of the track in degrees, measured clockwise from startAngle; the default 340
     * leaves a 20 degree gap.
     */
    private var maxAngle = 340F

    private var startAngle = 135F

    private val operPath: Path = Path()

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        progressPaint.color = progressBarColor
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.strokeWidth = progressBarWidth
        progressPaint.isDither = true
        progressBgPaint.color = progressBgBarColor
        progressBgPaint.isAntiAlias = true
        progressBgPaint.style = Paint.Style.STROKE
        progressBgPaint.strokeCap = Paint.Cap.ROUND
        progressBgPaint.strokeWidth = progressBgBarWidth
        progressBgPaint.isDither = true
        operButtonPaint.color = operButtonColor
        operButtonPaint.isAntiAlias = true
        operButtonPaint.style = Paint.Style.FILL
        operButtonPaint.strokeCap = Paint.Cap.ROUND
        operButtonPaint.strokeWidth = operButtonWidth
        operButtonPaint.isDither = true
        // A corner radius of 6 dp rounds the triangle's corners.
        operButtonPaint.pathEffect = CornerPathEffect(DensityUtils.dp2px(context, 6F).toFloat())
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Inner size excluding padding; for example, 200x150 with no padding and 10 px strokes
        // gives diameter 140, left 30 and top 5.
        val paddingWidth = measuredWidth - paddingLeft - paddingRight
        val paddingHeight = measuredHeight - paddingTop - paddingBottom
        // Stroke widths are read at measure time, so width setters only affect the layout after
        // the next measure pass.
        diameter = ((if (paddingWidth > paddingHeight) paddingHeight else paddingWidth) - if (progressBgPaint.strokeWidth > progressPaint.strokeWidth) progressBgPaint.strokeWidth else progressPaint.strokeWidth).toInt()
        left = paddingLeft + (paddingWidth - diameter) / 2
        top = paddingTop + (paddingHeight - diameter) / 2
        right = left + diameter
        bottom = top + diameter
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return
        canvas.drawArc(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), startAngle, maxAngle, false, progressBgPaint)
        // Sweep is maxAngle * progress / maxProgress; progress 50 of 100 with maxAngle 340 gives
        // 170 degrees.
        canvas.drawArc(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), startAngle, maxAngle * progress / maxProgress, false, progressPaint)

        if (hideOperButton) {
            return
        }

        // The triangle's points are at 35% and 65% of diameter horizontally and 30% to 70%
        // vertically, shifted right by the stroke width.
        if (drawTriangle) {
            operPath.reset()
            val midX = left + diameter * 0.35F + operButtonPaint.strokeWidth
            val rightX = left + diameter * 0.65F + operButtonPaint.strokeWidth
            operPath.moveTo(midX, top + diameter * 0.3F)
            operPath.lineTo(rightX, top + diameter * 0.5F)
            operPath.lineTo(midX, top + diameter * 0.7F)
            operPath.close()
            canvas.drawPath(operPath, operButtonPaint)
        } else {
            // The pause bars share the triangle's x positions, shifted by half the stroke width,
            // and run from 30% to 70% of the height.
            val midX = left + diameter * 0.35F + operButtonPaint.strokeWidth / 2
            val rightX = left + diameter * 0.65F + operButtonPaint.strokeWidth / 2
            canvas.drawLine(midX, top + diameter * 0.3F, midX, top + diameter * 0.7F, operButtonPaint)
            canvas.drawLine(rightX, top + diameter * 0.3F, rightX, top + diameter * 0.7F, operButtonPaint)
        }
    }

    /**
     * Takes a color resource id, not a color value, and resolves it through ContextCompat.
     */
    fun setProgressBarColor(@ColorRes progressBarColor: Int) {
        this.progressBarColor = ContextCompat.getColor(context, progressBarColor)
        progressPaint.color = this.progressBarColor
    }

    fun setProgressBgBarColor(@ColorRes progressBarBgColor: Int) {
        this.progressBgBarColor = ContextCompat.getColor(context, progressBarBgColor)
        progressBgPaint.color = progressBgBarColor
    }

    fun setOperButtonColor(@ColorRes operButtonColor: Int) {
        this.operButtonColor = ContextCompat.getColor(context, operButtonColor)
        operButtonPaint.color = this.operButtonColor
    }

    /**
     * Takes dp and stores the value in px; no redraw or re-measure is requested.
     */
    fun setProgressBarWidth(progressBarWidth: Float) {
        this.progressBarWidth = DensityUtils.dp2px(context, progressBarWidth).toFloat()
        progressPaint.strokeWidth = this.progressBarWidth
    }

    fun setProgressBarBgWidth(progressBarBgWidth: Float) {
        this.progressBgBarWidth = DensityUtils.dp2px(context, progressBarBgWidth).toFloat()
        progressBgPaint.strokeWidth = progressBgBarWidth
    }

    fun setOperButtonWidth(operButtonWidth: Float) {
        this.operButtonWidth = DensityUtils.dp2px(context, operButtonWidth).toFloat()
        operButtonPaint.strokeWidth = this.operButtonWidth
    }

    /**
     * No redraw here; the new maximum takes effect at the next draw, for example one triggered by
     * setProgress.
     */
    fun setMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        // postInvalidate lets progress be updated from a non-UI thread.
        postInvalidate()
    }

    fun setMaxAngle(maxAngle: Float) {
        this.maxAngle = maxAngle
        postInvalidate()
    }

    fun setStartAngle(startAngle: Float) {
        this.startAngle = startAngle
        postInvalidate()
    }
}
