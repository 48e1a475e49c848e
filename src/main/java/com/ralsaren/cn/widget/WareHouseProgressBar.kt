/*
 * Draws a horizontal progress bar from two children stacked in a FrameLayout: a rounded background
 * strip and a WareHouseProgressView foreground whose width shows the filled fraction. Colors,
 * corner radius, foreground height and the progress range come from styled attributes in init.
 * onMeasure then sizes the strip to the full measured width and the foreground to width ×
 * current/max, both centered vertically. setProgress clamps the value and resizes the foreground
 * from the current width, and the animation calls are passed on to the foreground view.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.dpToPx

class WareHouseProgressBar @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily, so the setColors call in init builds the view before addView attaches it.
     */
    private val fView: WareHouseProgressView by lazy {
        WareHouseProgressView(context)
    }

    private val bgView: View by lazy {
        View(context)
    }

    /**
     * These defaults are replaced by the styled attribute values in init.
     */
    private var progressColor = Color.parseColor("#FF304FFE")
    private var fillColor = Color.parseColor("#FF76E8FF")
    private var bgColor = Color.parseColor("#FFEEEEEE")
    private var maxSize = 100f
    private var cornerRadius = 20f
    private var fViewHeight = 50f
    private var maxProgress = 100f //总进度
    private var currentProgress = 50f//当前进度

    /** 当前进度（setProgress 的属性形式） */
    var progress: Float
        get() = currentProgress
        /**
         * Renaming the JVM setter avoids a clash with setProgress(Float), which has the same JVM
         * signature.
         */
        @JvmName("assignProgress") set(value) {
            setProgress(value)
        }

    init {

        // Attributes are read by position within the WareHouseProgressBar styleable array, so
        // indexes 0–6 must follow its declaration order.
        val typeArray: TypedArray = context!!.theme.obtainStyledAttributes(
            attrs, R.styleable.WareHouseProgressBar, defStyleAttr, 0
        )
        progressColor = typeArray.getColor(
            0,
            Color.parseColor("#FF304FFE")
        )

        fillColor = typeArray.getColor(1,
            Color.parseColor("#FF76E8FF"))

        bgColor = typeArray.getColor(
            2,
            Color.parseColor("#FFEEEEEE")
        )

        cornerRadius = typeArray.getDimension(
            3,
            context.dpToPx(3f)
        )

        fViewHeight = typeArray.getDimension(
            4,
            context.dpToPx(7f)
        )

        // maxSize is the larger of the two heights and caps the measured height under AT_MOST.
        // With the defaults of 3dp and 7dp, it is 7dp.
        maxSize = if (fViewHeight > cornerRadius) fViewHeight else cornerRadius

        maxProgress = typeArray.getFloat(5, 100f)

        currentProgress = typeArray.getFloat(6, 50f)

        // This depends on cornerRadius already being read above, and it styles the children before
        // they are added.
        setBgColor(bgColor)
        setColors(progressColor, fillColor)

        addView(bgView)
        addView(fView)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredWidth = measureWidth(widthMeasureSpec)
        setMeasuredDimension(
            measuredWidth, measureHeight(heightMeasureSpec)
        )

        // The strip's height is cornerRadius while the foreground's is fViewHeight, so with the
        // defaults a 7dp bar sits centered over a 3dp strip.
        bgView.layoutParams = LayoutParams(measuredWidth, cornerRadius.toInt()).apply {
            gravity = Gravity.CENTER_VERTICAL
        }

        // For example, a width of 300 with progress 50 of 100 gives a foreground width of 150.
        fView.layoutParams =
            LayoutParams((measuredWidth * currentProgress / maxProgress).toInt(), fViewHeight.toInt()).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
    }

    fun setProgress(progress: Float) {
        if (maxProgress <= 0f) throw NullPointerException("maxProgress cannot be empty!")
        // Values are clamped to [0, maxProgress]: -5 becomes 0, and 120 with a max of 100 becomes
        // 100.
        if (progress < 0f) {
            this.currentProgress = 0f
        } else if (progress > maxProgress) {
            this.currentProgress = maxProgress
        } else {
            this.currentProgress = progress
        }
        val layoutParams = fView.layoutParams
        // This uses the last laid-out width. Before the first layout the width is 0, but onMeasure
        // recomputes the width from currentProgress, so the value is kept.
        layoutParams.width = (width * this.currentProgress / maxProgress).toInt()
        fView.layoutParams = layoutParams
    }

    fun startAnimation() {
        // The isRunning guards make repeated start and stop calls do nothing.
        if (fView.isRunning()) return
        fView.start2()
    }

    fun stopAnimation() {
        if (!fView.isRunning()) return
        fView.stop()
    }

    private fun measureWidth(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)//获取模式
        val specSize = MeasureSpec.getSize(measureSpec)//获取尺寸
        return when (specMode) {
            MeasureSpec.EXACTLY -> {
                specSize
            }

            MeasureSpec.AT_MOST -> {
                // Under AT_MOST the parent has already removed the horizontal margins from the available size.
                specSize
            }

            else -> {
                specSize
            }
        }
    }

    fun setColors(startColor: Int, endColor: Int) {
        fView.setColors(startColor, endColor)
    }

    /** 是否显示进度条（前景条） */
    fun setShowLine(show: Boolean) {
        fView.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setBgColor(bgColor: Int) {
        val bgDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The qualified name reads the view's radius rather than the drawable's own
            // cornerRadius property being set here.
            cornerRadius = this@WareHouseProgressBar.cornerRadius
            setColor(bgColor)
        }
        bgView.background = bgDrawable
    }

    private fun measureHeight(measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.EXACTLY -> {
                specSize
            }

            MeasureSpec.AT_MOST -> {
                // The height is capped at maxSize. For example, a 100px spec with a maxSize of
                // 21px measures as 21px.
                if (specSize > maxSize) maxSize.toInt() else specSize
            }

            else -> {
                specSize
            }
        }
    }

}
