/*
 * Draws a horizontal progress bar: a grey track with a gradient fill whose length is progress /
 * maxProgress of the track. When showPercent is on, a row above the bar shows the progress number
 * followed by "%", and a small dot sits between the row and the bar; both move with the end of the
 * fill. init reads the attributes and pushes them through the public setters. onMeasure fixes the
 * text widths, the track length and the height that onDraw uses, so drawing depends on a prior
 * measure pass.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.DensityUtils

class SpaceProgressBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {


    /**
     * 进度文字的大小
     */
    private val defaultProgressTextSize = 20f

    /**
     * 进度文字的颜色
     */
    private val defaultProgressTextColor = Color.parseColor("#42A5F5")

    /**
     * 百分号的大小
     */
    private val defaultPercentTextSize = 10f
    /**
     * 百分号的颜色
     */
    private val defaultPercentTextColor = Color.parseColor("#42A5F5")

    /**
     * 未达到进度条的画笔的颜色
     */
    private val defaultBgColor = Color.parseColor("#D8D8D8")

    /**
     * 圆的半径
     */
    private val defaultCircleRadius = 1.5f
    /**
     * 圆的颜色
     */
    private val defaultCircleColor = Color.parseColor("#75E6FF")


    /**
     * 已经达到进度条的画笔的初始颜色
     */
    private val defaultGradientStartColor = Color.parseColor("#FF304FFE")
    /**
     * 已经达到进度条的画笔的结束颜色
     */
    private val defaultGradientEndColor = Color.parseColor("#FF75E6FF")


    /**
     * Set in onMeasure and used by onDraw for horizontal offsets. Both are 0 until the first
     * measure.
     */
    private var progressTextWidth: Float = 0.toFloat()
    private var percentWidth: Float = 0.toFloat()
    private var progressTextPaint = Paint(Paint.DITHER_FLAG)
    private var percentTextPaint = Paint(Paint.DITHER_FLAG)
    private var textHeight: Int = 0
    /**
     * Length of the track in pixels, set in onMeasure. The local of the same name in onDraw is a
     * different value.
     */
    private var progressWidth: Int = 0
    /**
     * Gap above and below the dot row in the percent layout.
     */
    private val paddingPx: Int = DensityUtils.dp2px(context, 3f)
    private var maxProgress: Int = 0

    private var circleRadius: Float = 0.toFloat()
    private var bgHeight: Float = 0.toFloat()
    private var progress: Int = 0
    private var fgHeight: Float = 0.toFloat()
    private var gradientStartColor: Int = 0
    private var gradientEndColor: Int = 0
    /**
     * Switches both onMeasure and onDraw between the two layouts. It is set only from attributes.
     */
    private var showPercent: Boolean = true

    private var bgPaint = Paint(Paint.DITHER_FLAG)
    private var fgPaint = Paint(Paint.DITHER_FLAG)

    private var circlePaint = Paint(Paint.DITHER_FLAG)

    init {
        // When context is null no setter runs, so the paints keep their defaults and maxProgress
        // stays 0.
        if (context != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpaceProgressBar)
            //--------------初始化进度文字-----------------
            // 进度值文字的大小、颜色
            val progressTextSize = typedArray?.getDimension(13,
                    defaultProgressTextSize) ?: defaultProgressTextSize
            val progressTextColor = typedArray?.getInteger(12,
                    defaultProgressTextColor) ?: defaultProgressTextColor

            //--------------初始化百分号文字的-----------------
            // 百分号的大小、颜色
            val percentTextSize = typedArray?.getDimension(10,
                    defaultPercentTextSize) ?: defaultPercentTextSize
            val percentTextColor = typedArray?.getInteger(9,
                    defaultPercentTextColor) ?: defaultPercentTextColor

            //--------------初始化进度条的背景-----------------
            // 背景颜色和高度
            val bgHeight = typedArray?.getDimension(1, 2f) ?: 2f
            val bgColor = typedArray?.getInteger(0,
                    defaultBgColor) ?: defaultBgColor

            //--------------初始化进度条的前景小圆点-----------------
            // 圆点的半径和颜色
            val circleRaduis = typedArray?.getDimension(3,
                    defaultCircleRadius) ?: defaultCircleRadius
            val circleColor = typedArray?.getInteger(2,
                    defaultCircleColor) ?: defaultCircleColor

            //--------------初始化进度条的前景-----------------
            // 前景色的颜色和高度
            val fgHeight = typedArray?.getDimension(5, 8f) ?: 8f

            val gradientStartColor = typedArray?.getInteger(6,
                    defaultGradientStartColor) ?: defaultGradientStartColor
            val gradientEndColor = typedArray?.getInteger(4,
                    defaultGradientEndColor) ?: defaultGradientEndColor

            val maxProgress = typedArray?.getInteger(7, 100) ?: 100
            val progress = typedArray?.getInteger(11, 0) ?: 0

            //-----------初始化是否显示百分比-----------
            showPercent = typedArray?.getBoolean(8, true) ?: true

            typedArray?.recycle()

            progressTextPaint.isAntiAlias = true
            progressTextPaint.typeface = Typeface.DEFAULT_BOLD
            progressTextPaint.strokeWidth = 3f
            setSpProgressTextSize(progressTextSize)
            setSpProgressTextColor(progressTextColor)

            percentTextPaint.isAntiAlias = true
            percentTextPaint.strokeWidth = 3f
            setSpPercentTextSize(percentTextSize)
            setSpPercentTextColor(percentTextColor)


            bgPaint.isAntiAlias = true
            bgPaint.style = Paint.Style.FILL
            bgPaint.strokeCap = Paint.Cap.ROUND
            setSpBgTextColor(bgColor)
            setSpBgHeight(bgHeight)

            circlePaint.isAntiAlias = true
            circlePaint.style = Paint.Style.FILL
            setSpCircleColor(circleColor)
            setSpCircleRadius(circleRaduis)

            fgPaint.isAntiAlias = true
            fgPaint.style = Paint.Style.FILL
            fgPaint.strokeCap = Paint.Cap.ROUND
            setGradientColors(gradientStartColor, gradientEndColor)
            setSpFgHeight(fgHeight)

            // The maximum is set before the progress. setSpProgress is the only setter that
            // triggers a redraw.
            setSpMaxProgress(maxProgress)
            setSpProgress(progress)
        }
    }

    /**
     * 测量整体的宽高
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (showPercent) {
            //-----------获取文字的高度-----------
            textHeight = (-progressTextPaint.ascent() + progressTextPaint.descent()).toInt()

            //------------------获取各个文字所占的宽度---------------------
            progressTextWidth = progressTextPaint.measureText("100") + 2
            percentWidth = progressTextPaint.measureText("%")

            //------------------进度条可以画的宽度---------------------
            progressWidth = (measuredWidth - progressTextWidth - percentWidth).toInt()

            // Height is text row + two gaps + dot diameter + bar stroke + 3 px. With 24, a gap of
            // 6, radius 1.5 and bar 8 this gives 24 + 12 + 3 + 8 + 3 = 50.
            setMeasuredDimension(measuredWidth, (textHeight + paddingPx * 2 + circleRadius * 2 + fgHeight + 3).toInt())
        } else {
            progressWidth = measuredWidth
            // Without the text row, the bar spans the whole width and the height is its stroke
            // plus 3 px.
            setMeasuredDimension(measuredWidth, (fgHeight + 3).toInt())
        }


    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        var progressString = progress.toString()
        // Width of the current number's text plus 2, used to centre the number over the end of the
        // fill.
        val progressWidth = progressTextPaint.measureText(progressString) + 2

        if (canvas != null) {
            if (!showPercent) {
                //-----------前景进度的宽-----------
                val fgProgressWidth = progress.toFloat() / maxProgress * this.progressWidth
                val fgCenterHeight = fgHeight / 2

                //----------------绘制灰色的底边----------------
                canvas.drawLine(0f, fgCenterHeight, this.progressWidth.toFloat(), fgCenterHeight, bgPaint)

                //--------------绘制渐变的进度条---------------
                fgPaint.shader = createGradientShader(fgProgressWidth, 0f)
                canvas.drawLine(0f, fgCenterHeight, fgProgressWidth, fgCenterHeight, fgPaint)
            } else {

                //进度值的宽度占的百分比
                val percentage = progress.toFloat() / maxProgress
                //-----------前景进度的宽-----------
                val fgProgressWidth = percentage * this.progressWidth

                //--------------绘制进度文字---------------
                val progressTextDrawStartX = progressTextWidth / 2 - progressWidth / 2 + percentWidth / 2
                val bgDrawStartX = progressTextWidth / 2 + percentWidth / 2
                // Puts the baseline so the top of the tallest glyph sits at y 0.
                val progressTextDrawStartY = 0 - progressTextPaint.fontMetrics.top
                canvas.drawText(progressString, progressTextDrawStartX + fgProgressWidth, progressTextDrawStartY, progressTextPaint)

                //--------------绘制百分号---------------
                progressString = "%"
                // "%" is drawn right after the number, with its baseline raised so its bottom
                // meets the bottom of the text row.
                canvas.drawText(progressString, progressTextDrawStartX + fgProgressWidth + progressWidth, textHeight - percentTextPaint.fontMetrics.bottom, percentTextPaint)

                // This equals bgDrawStartX + fgProgressWidth, so the dot sits under the number at
                // the end of the fill.
                val circleCenterX = progressTextDrawStartX + fgProgressWidth + progressWidth / 2
                val circleCenterY = textHeight + paddingPx + circleRadius

                //--------------绘制小圆点---------------
                canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, circlePaint)

                // The bar's centre line lies below the text row, both gaps and the dot row, with
                // half the stroke above it.
                val fgCenterY = textHeight + paddingPx * 2 + circleRadius * 2 + fgHeight / 2

                //----------------绘制灰色的底边----------------
                canvas.drawLine(bgDrawStartX, fgCenterY, bgDrawStartX + this.progressWidth, fgCenterY, bgPaint)

                //--------------绘制渐变的进度条---------------
                fgPaint.shader = createGradientShader(fgProgressWidth, 0f)
                canvas.drawLine(bgDrawStartX, fgCenterY, bgDrawStartX + fgProgressWidth, fgCenterY, fgPaint)
            }

        }
    }

    /**
     * None of the setters below call invalidate or requestLayout. Sizes feed onMeasure, so
     * changing them at runtime needs a new layout pass.
     */
    fun setSpProgressTextSize(textSize: Float) {
        progressTextPaint.textSize = textSize
    }

    fun setSpProgressTextColor(color: Int) {
        progressTextPaint.color = color
    }

    fun setSpPercentTextSize(textSize: Float) {
        percentTextPaint.textSize = textSize
    }

    fun setSpPercentTextColor(color: Int) {
        percentTextPaint.color = color
    }

    fun setSpBgTextColor(color: Int) {
        bgPaint.color = color
    }

    fun setSpBgHeight(height: Float) {
        bgHeight = height
        bgPaint.strokeWidth = bgHeight
    }

    /**
     * The colours are only stored here and take effect the next time onDraw builds the shader.
     */
    fun setGradientColors(startColor: Int, endColor: Int) {
        gradientStartColor = startColor
        gradientEndColor = endColor
    }

    fun setSpFgHeight(height: Float) {
        fgHeight = height
        fgPaint.strokeWidth = fgHeight
    }

    fun setSpCircleColor(color: Int) {
        circlePaint.color = color
    }

    fun setSpCircleRadius(radiu: Float) {
        circleRadius = radiu
    }

    /**
     * The value is stored as given and the view redraws. The fill length follows progress /
     * maxProgress.
     */
    fun setSpProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    /**
     * This does not redraw. init calls it before setSpProgress so the first draw uses the new
     * maximum.
     */
    fun setSpMaxProgress(maxProgress: Int) {
        this.maxProgress = maxProgress
    }

    /**
     * Horizontal gradient from x 0 to endX. CLAMP extends the edge colours beyond that span, so
     * the start-to-end colours stretch over the current fill length.
     */
    private fun createGradientShader(endX: Float, endY: Float): Shader {
        return LinearGradient(0f, 0f, endX, endY, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP)
    }


}
