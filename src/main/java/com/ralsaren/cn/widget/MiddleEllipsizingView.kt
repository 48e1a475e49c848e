/*
 * Draws one string in up to two lines with its own Paint. Text that fits goes on one line, aligned
 * by gravity. Text up to twice the width wraps its remainder onto a second aligned line. Longer
 * text ends the first line with "..." and shows on the second line the tail that fits, dropping
 * the middle. init reads size, color and gravity, setText triggers a new measure and a redraw, and
 * onMeasure picks the height that onDraw uses to place the lines.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.ralsaren.cn.R

class MiddleEllipsizingView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    companion object

    //绘制文字
    private var text: String? = null
        @JvmName("assignText") set

    /**
     * One or two line heights from onMeasure; in the two-line case textHeight/2 is one line, the
     * offset of the second baseline.
     */
    private var textHeight: Int = 0

    // 设置属性 默认 LEFT
    private var gravity: Int = 0

    // 字体颜色
    private var textColor = Color.WHITE

    // 字体大小 默认13
    private var textSize: Int = 0

    private val paint: Paint = Paint(Paint.DITHER_FLAG)

    init {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.MiddleEllipsizingView)

        // 13sp in pixels is the default size when the attribute is absent or there is no context.
        val txtSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13f, resources.displayMetrics).toInt()
        // 样式属性下标：0 文字位置，1 字体颜色，2 字体大小
        textSize = typedArray?.getDimensionPixelSize(2, txtSize) ?: txtSize

        textColor = typedArray?.getColor(1, Color.WHITE) ?: Color.WHITE

        // Gravity codes as onDraw reads them: 1 centre, 2 right, anything else left.
        gravity = typedArray?.getInt(0, 0) ?: 0

        typedArray?.recycle()

        paint.isAntiAlias = true
        paint.textSize = textSize.toFloat()
        paint.color = textColor
        setMiddleEllipsizingViewGravity(gravity)
    }

    fun setText(str: String) {
        text = str
        // The line count may change, so a new measure and a redraw are both requested.
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super.onMeasure runs first so measuredWidth is known for the width test below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 获取text在手机上占的像素值
        val textHeight = (-paint.ascent() + paint.descent()).toInt()

        // A line is -ascent + descent pixels, and text wider than measuredWidth - 5 gets two
        // lines. For example, with 20px lines, a 300px string in a 200px view gives 40, measured
        // as 45 with the 5px pad.
        val textTotalHeight by lazy {
            when {
                text.isNullOrBlank() -> textHeight
            // 如果文本宽度已经超出view宽度，则直接换行
                paint.measureText(text) + 5 > measuredWidth -> textHeight * 2
                else -> textHeight
            }
        }
        this.textHeight = textTotalHeight

        //设置实际宽高
        setMeasuredDimension(measuredWidth, textTotalHeight + 5)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn before setText is called.
        val tmpText = text ?: return

        // Same 5px pad as onMeasure, so the branch here matches the measured line count.
        val pW = paint.measureText(tmpText) + 5
        val pFM = paint.fontMetrics
        when {
            //如果文本长度大于View的两倍可显示范围
            pW > measuredWidth * 2 -> {
                // "..."
                val pWThreeDot = paint.measureText("...")
                //截取第一行文本
                val firstLength = paint.breakText(tmpText, 0, tmpText.length, true, measuredWidth - pWThreeDot, null)
                canvas?.drawText(tmpText.substring(0, firstLength) + "...", 0f, 0 - pFM.top, paint)
                val line2 = tmpText.substring(firstLength, tmpText.length)
                // Drop the leading characters that fit in the excess width tLength -
                // measuredWidth, plus one more if any remain: a 500px remainder in a 200px view
                // drops about 300px, leaving a tail that fits.
                val tLength = paint.measureText(line2)
                //截取第二行文本
                val breakText2Count = paint.breakText(line2, 0, line2.length, true, tLength - measuredWidth, null)

                val lineLast by lazy {
                    if (breakText2Count < line2.length)
                        line2.substring(breakText2Count + 1, line2.length)
                    else
                        line2.substring(breakText2Count, line2.length)
                }

                //绘制第二行文本
                canvas?.drawText(lineLast, 0f, (textHeight / 2 - pFM.top), paint)
            }
            //如果文本长度大于View的显示范围，但小于两倍可显示范围
            pW > measuredWidth -> {
                //截取第一行文本
                val firstLength = paint.breakText(tmpText, 0, tmpText.length, true, measuredWidth.toFloat(), null)
                // 绘制第一行文本
                canvas?.drawText(tmpText.substring(0, firstLength), 0f, 0 - pFM.top, paint)
                val tt = tmpText.substring(firstLength, tmpText.length)
                val tLength = paint.measureText(tt) + 5
                when (gravity) {
                    1 -> canvas?.drawText(tt, (measuredWidth / 2).toFloat() - tLength / 2, textHeight / 2 - pFM.top, paint)
                    2 -> canvas?.drawText(tt, measuredWidth - tLength, textHeight / 2 - pFM.top, paint)
                    else -> //             * 绘制文字，x,y是坐标原点
                        //             * 从坐标原点开始根据FontMetrics所给的依据往上或往下画
                        canvas?.drawText(tt, 0f, textHeight / 2 - pFM.top, paint)
                }
            }
            else -> {
                //绘制居中文本
                val dy = (textHeight + 5) / 2 - pFM.descent + (pFM.bottom - pFM.top) / 2
                // x follows gravity, and pW includes the 5px pad, so right-aligned text keeps a
                // 5px margin; dy starts from half of textHeight + 5 and adjusts by descent and
                // half the font's top-to-bottom extent.
                when (gravity) {
                    1 -> //居中
                        canvas?.drawText(tmpText, (measuredWidth / 2).toFloat() - pW / 2, dy, paint)
                    2 -> //居右
                        canvas?.drawText(tmpText, (measuredWidth - pW), dy, paint)
                    else -> // 默认居左
                        canvas?.drawText(tmpText, 0f, dy, paint)
                }
            }
        }
    }

    /**
     * 设置文字位置
     *
     * @param gravity
     */
    fun setMiddleEllipsizingViewGravity(gravity: Int) {
        // Only stores the value; it shows on the next draw, since nothing here invalidates.
        this.gravity = gravity
    }
}
