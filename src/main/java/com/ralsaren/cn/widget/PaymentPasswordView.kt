/*
 * An EditText that hides its typed text and instead draws six cells, each with an underline and,
 * once filled, a dot. onDraw never calls super, so the characters themselves are not rendered.
 * onMeasure derives a cell width from the measured width and forces the height to that width.
 * onDraw reads this width together with filledCount, which onTextChanged updates before requesting
 * a redraw. The completion callback receives the text whenever it reaches exactly six characters.
 */
package com.ralsaren.cn.widget

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.widget.EditText
import com.ralsaren.cn.utils.DensityUtils

/**
 * 支付密码输入框，6位长度
 */
class PaymentPasswordView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : EditText(context, attrs, defStyleAttr) {

    private var margin = 0f                 //单元格边距
    private var cellSpacing = 0f              //单元格间距
    private var dotRadius = 0f                //密码圆点的半径
    private var linePaint: Paint? = null    //密码分割线画笔
    private var dotPaint: Paint? = null     //密码圆点画笔
    /**
     * Used only to inset the line ends and place the underline. The paint's actual stroke width is
     * reset for each cell in drawLines.
     */
    private var lineStrokeWidth: Float = 0.toFloat()
    private var viewWidth: Int = 0
    private var cellWidth: Float = 0.toFloat()
    private val passwordLength: Int = 6
    private var filledCount: Int = 0
    var onCommpleteListener: ((String) -> Unit)? = null   //密码输入完成监听器

    constructor(ctx: Context?, attrs: AttributeSet?) : this(ctx, attrs, 0)

    constructor(ctx: Context?) : this(ctx, null, 0)

    init {
        setFocusable(true)
        margin = DensityUtils.dp(context, 5f).toFloat()
        cellSpacing = DensityUtils.dp(context, 15f).toFloat()
        dotRadius = DensityUtils.dp(context, 6f).toFloat()
        linePaint = Paint()
        lineStrokeWidth = DensityUtils.dp(context, 2f).toFloat()
        // This is only the starting width, because drawLines overwrites both the color and the
        // width on every pass.
        linePaint?.strokeWidth = DensityUtils.dp(context, 1.5f).toFloat()
        linePaint?.color = Color.parseColor("#CCCCCC")
        linePaint?.style = Paint.Style.STROKE
        setIncludeFontPadding(false)
        dotPaint = Paint()
        dotPaint?.color = Color.parseColor("#555555")
        dotPaint?.style = Paint.Style.FILL
        dotPaint?.strokeWidth = DensityUtils.dp(context, 2f).toFloat()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth
        // For a 600 px width and 45 px spacing, (600 - 5 * 45) / 6 = 62.5 px per cell, and the
        // height becomes 62 px, giving square cells.
        cellWidth = ((viewWidth - (passwordLength - 1) * cellSpacing) / passwordLength)
        setMeasuredDimension(measuredWidth, cellWidth.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        drawLines(canvas)
        drawDots(canvas)
    }

    /**
     * 绘制分割线
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun drawLines(canvas: Canvas) {
        linePaint?.let { paint ->
            for (i in 1..passwordLength) {
                // Highlights the cell where the next character will go. With 2 characters entered,
                // cell 3 gets the dark 2dp line and the rest get the light 1dp line.
                if (filledCount + 1 == i && filledCount < 6) {
                    linePaint?.color = Color.parseColor("#333333")
                    linePaint?.strokeWidth = DensityUtils.dp(context, 2f).toFloat()
                } else {
                    linePaint?.color = Color.parseColor("#CCCCCC")
                    linePaint?.strokeWidth = DensityUtils.dp(context, 1f).toFloat()
                }

                // Cell i starts at (i-1) * (cellWidth + cellSpacing). With a cellWidth of 62.5 and
                // spacing of 45, cell 2 spans 107.5 to 170.
                val startX = (i - 1) * cellWidth + (i - 1) * cellSpacing
                val stopX = i * cellWidth + (i - 1) * cellSpacing
                // The line sits at the bottom of the square cell, half of lineStrokeWidth above y
                // = cellWidth, and both ends are pulled in by the same half width.
                canvas.drawLine(startX + lineStrokeWidth / 2,
                        cellWidth - lineStrokeWidth / 2,
                        stopX - lineStrokeWidth / 2,
                        cellWidth - lineStrokeWidth / 2, paint)
            }
        }
    }

    /**
     * 绘制密码点，默认为圆点
     */
    private fun drawDots(canvas: Canvas) {
        dotPaint?.let { paint ->
            for (i in 1..filledCount) {
                // The dot is centered in its square cell, and only the first filledCount cells get
                // one.
                val centerX = (i - 1) * cellWidth + (i - 1) * cellSpacing + cellWidth / 2
                val centerY = cellWidth / 2
                canvas.drawCircle(centerX, centerY, dotRadius, paint)
            }
        }
    }

    /**
     * 监听输入改变
     */
    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Counts every character, not just digits, so a dot typed from the keypad also fills a
        // cell.
        filledCount = text.toString().length
        invalidate()
        // Runs on every change that leaves exactly six characters, so the listener can fire more
        // than once for the same entry.
        if (filledCount == 6) {
            onCommpleteListener?.invoke(text.toString())
        }
    }

    /**
     * 清空密码
     */
    fun clear() {
        // setText calls onTextChanged, which resets filledCount to 0 and already requests a
        // redraw.
        setText("")
        invalidate()
    }
}
