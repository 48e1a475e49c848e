/*
 * Draws a horizontal step indicator: totalProgress numbered circles joined by line segments,
 * followed by a "current/total" label on the right. onMeasure keeps the width it is given,
 * reserves room on the right for the label, and works out barEndX and stepWidth. onDraw reads
 * those two fields, so they are only valid after a measure pass. That is why setting totalProgress
 * requests a new layout, while currentProgress only changes colors and the label and just redraws.
 * The height is always viewHeight, whatever the height spec says.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.ralsaren.cn.utils.DensityUtils

class GiftBagTaskProgressView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Horizontal distance in pixels between neighbouring circle centres, set in onMeasure.
     */
    private var stepWidth: Int = 0
    private var activeColor = Color.parseColor("#1F7DFF")
    private var inactiveColor = Color.parseColor("#E8F2FF")

    private var circleTextColor = Color.WHITE
    private var progressTextColor = Color.parseColor("#111111")
    private var circleTextSize: Float = DensityUtils.dip2px(context, 9F).toFloat()
    private var progressTextSize: Float = DensityUtils.dip2px(context, 12F).toFloat()

    private var lineStrokeWidth: Float = DensityUtils.dip2px(context, 4F).toFloat()// 进度条的粗细
    private var circleStrokeWidth: Float = DensityUtils.dip2px(context, 1F).toFloat()
    private var circleRadius: Float = DensityUtils.dip2px(context, 6F).toFloat()

    private lateinit var activePaint: Paint
    private lateinit var inactivePaint: Paint
    private lateinit var circleTextPaint: Paint
    private lateinit var progressTextPaint: Paint
    private lateinit var circlePaint: Paint

    /**
     * Fixed measured height, derived from the circle diameter plus 4 and passed through
     * DensityUtils.dip2px; all drawing centres vertically on half of it.
     */
    private var viewHeight = DensityUtils.dip2px(context, circleRadius * 2 + 4)
    /**
     * X where the bar area ends and the label area begins, set in onMeasure.
     */
    private var barEndX = 0

    var totalProgress: Int = 5
        set(value) {
            field = value
            // Non-positive totals fall back to 5, so the draw loops always have at least one step.
            if (field <= 0) field = 5
            // The step width and the label's room are worked out in onMeasure.
            requestLayout()
            postInvalidate()
        }

    var currentProgress: Int = 0
        set(value) {
            field = value
            // Negative values are clamped to 0. There is no upper clamp, so a value above the
            // total marks every step done and the label prints it as given. Only a redraw is
            // needed, because layout depends on totalProgress alone.
            if (field < 0) field = 0
            postInvalidate()
        }


    /**
     * Builds the paints once from the size fields above, which are initialized before this block
     * because Kotlin runs property initializers and init blocks in source order.
     */
    init {
        activePaint = Paint();
        inactivePaint = Paint();
        circleTextPaint = Paint();
        progressTextPaint = Paint();
        circlePaint = Paint();
        activePaint.color = activeColor
        activePaint.isAntiAlias = true
        activePaint.style = Paint.Style.FILL;
        activePaint.strokeCap = Paint.Cap.ROUND;
        activePaint.strokeWidth = lineStrokeWidth
        activePaint.isDither = true

        inactivePaint.color = inactiveColor
        inactivePaint.isAntiAlias = true
        inactivePaint.style = Paint.Style.FILL;
        inactivePaint.strokeCap = Paint.Cap.ROUND;
        inactivePaint.strokeWidth = lineStrokeWidth
        inactivePaint.isDither = true

        // These are only starting values; onDraw sets circlePaint's style and color again before
        // each circle.
        circlePaint.color = inactiveColor
        circlePaint.isAntiAlias = true
        circlePaint.style = Paint.Style.FILL;
        circlePaint.strokeCap = Paint.Cap.ROUND;
        circlePaint.strokeWidth = circleStrokeWidth
        circlePaint.isDither = true

        circleTextPaint.color = circleTextColor
        circleTextPaint.isAntiAlias = true
        circleTextPaint.isDither = true
        circleTextPaint.textSize = circleTextSize

        progressTextPaint.color = progressTextColor
        progressTextPaint.isAntiAlias = true
        progressTextPaint.isDither = true
        progressTextPaint.textSize = progressTextSize
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The label room is measured with the total in both places, e.g. "5/5", plus 5 px of
        // slack, so any current value up to the total fits.
        val proWidth = progressTextPaint.measureText("${totalProgress}/${totalProgress}") + 5
        barEndX = (measuredWidth - DensityUtils.dip2px(context, 10F) - proWidth).toInt()
        // Example: with measuredWidth 300, label room 40 and 10 dp = 30 px, barEndX is 230. With
        // circleRadius 18 and 5 steps, stepWidth = (230 - 36) / 4 = 48 after truncation, so the
        // circle centres sit at 18, 66, 114, 162 and 210.
        stepWidth = ((barEndX - circleRadius * 2) / (totalProgress - 1)).toInt()
        // Only the height is replaced; the width stays what super.onMeasure resolved from the
        // spec.
        setMeasuredDimension(measuredWidth, viewHeight)

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let { _canvas ->
            for (i in 1..totalProgress) {
                if (currentProgress >= i) {
                    if (i != 1) {
                        _canvas.drawLine(stepWidth * (i - 2) + circleRadius, (viewHeight / 2).toFloat(), stepWidth * (i - 1) + circleRadius, (viewHeight / 2).toFloat(), activePaint);
                    }
                } else {
                    if (i != 1) {
                        _canvas.drawLine(stepWidth * (i - 2) + circleRadius, (viewHeight / 2).toFloat(), stepWidth * (i - 1) + circleRadius, (viewHeight / 2).toFloat(), inactivePaint);
                    }
                }
            }
            // Circles are drawn in a second pass so they cover the segment ends. The shared
            // circlePaint is restyled before each draw, since the previous iteration left it
            // changed.
            for (i in 1..totalProgress) {

                if (currentProgress >= i) {
                    circlePaint.style = Paint.Style.FILL
                    circlePaint.color = activeColor
                    _canvas.drawCircle(stepWidth * (i - 1) + circleRadius, (viewHeight / 2).toFloat(), circleRadius, circlePaint)
                    // The number is centred: x subtracts half its width, and y shifts the centre
                    // line by -(top + bottom) / 2 of the font metrics, which puts the middle of
                    // the glyph box on that line.
                    val circleTextWidth = circleTextPaint.measureText("$i")
                    _canvas.drawText(
                        "$i",
                        stepWidth * (i - 1) + circleRadius - (circleTextWidth / 2f),
                        (viewHeight / 2).toFloat() - (circleTextPaint.fontMetrics.bottom / 2f) - (circleTextPaint.fontMetrics.top / 2f),
                        circleTextPaint
                    )
                } else {
                    // A pending step gets a white disc that hides the line beneath it, then an
                    // outline ring inset by the stroke width.
                    circlePaint.style = Paint.Style.FILL
                    circlePaint.color = Color.WHITE
                    _canvas.drawCircle(stepWidth * (i - 1) + circleRadius, (viewHeight / 2).toFloat(), circleRadius, circlePaint)
                    circlePaint.style = Paint.Style.STROKE
                    circlePaint.color = activeColor
                    _canvas.drawCircle(stepWidth * (i - 1) + circleRadius, (viewHeight / 2).toFloat(), circleRadius - circleStrokeWidth, circlePaint)

                }
            }
            // The label starts 10 dp right of barEndX, in the room onMeasure reserved, and is
            // centred vertically the same way as the circle numbers.
            _canvas.drawText(
                "${currentProgress}/${totalProgress}",
                barEndX + DensityUtils.dip2px(context, 10F).toFloat(),
                (viewHeight / 2).toFloat() - (progressTextPaint.fontMetrics.bottom / 2f) - (progressTextPaint.fontMetrics.top / 2f),
                progressTextPaint
            )
        }

    }
}
