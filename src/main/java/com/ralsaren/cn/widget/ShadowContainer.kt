/*
 * Wraps exactly one child view and paints a shadow behind it: a rounded rectangle at the child's
 * bounds, filled with the shadow colour and given a paint shadow layer, drawn before the child
 * itself. Attributes read once in init fix the spread, the per-side sizes, the corner radius and
 * the offset. onMeasure turns these into insets around the child and grows this view to hold them.
 * onLayout then centres the child inside the result. Only the colour and the on/off flag can
 * change after construction, and each change is followed by a redraw.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ralsaren.cn.R

class ShadowContainer @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Both setShadowColor overloads overwrite this value. The paint colour and the shadow layer
     * always get the same value, so the fill and its blur match.
     */
    private var shadowColor: Int
    private val shadowRadius: Float
    /**
     * When non-zero, this one value replaces all four per-side sizes in onMeasure. It also sets a
     * minimum size of child plus twice this value.
     */
    private val spreadSize: Float
    private val shadowLeft: Float
    private val shadowRight: Float
    private val shadowTop: Float
    private val shadowBottom: Float
    private val cornerRadius: Float
    private val shadowDx: Float
    private val shadowDy: Float
    private var drawShadow: Boolean
    /**
     * setShadowLayer takes its colour as an argument and does not follow paint.color. That is why
     * each colour setter resets the layer as well as the colour.
     */
    private val shadowPaint = Paint()

    fun setShadowColor(color: String) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as a
        // missing '#' or an unknown colour name.
        shadowColor = Color.parseColor(color)
        shadowPaint.color = shadowColor
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        invalidate()
    }

    fun setShadowColor(color: Int) {
        // The argument is a colour resource id resolved through the context, not a raw ARGB value.
        // A plain colour int fails the resource lookup.
        shadowColor = ContextCompat.getColor(context, color)
        shadowPaint.color = shadowColor
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        invalidate()
    }

    init {
        // context is nullable. When it is null the array is null and every field falls back to the
        // default in its elvis branch.
        val array = context?.obtainStyledAttributes(attrs, R.styleable.ShadowContainer)
        // Each attribute is read by its index into the styleable array, so these numbers must
        // follow the declared attribute order.
        shadowColor = array?.getColor(6, -0x10000) ?: -0x10000
        shadowRadius = array?.getDimension(7, 0f) ?: 0f
        spreadSize = array?.getDimension(1, 0f) ?: 0f
        shadowLeft = array?.getDimension(3, 0f) ?: 0f
        shadowRight = array?.getDimension(4, 0f) ?: 0f
        shadowTop = array?.getDimension(5, 0f) ?: 0f
        shadowBottom = array?.getDimension(2, 0f) ?: 0f
        cornerRadius = array?.getDimension(0, 0f) ?: 0f
        shadowDx = array?.getDimension(8, 0f) ?: 0f
        shadowDy = array?.getDimension(9, 0f) ?: 0f
        drawShadow = array?.getBoolean(10, true) ?: true
        array?.recycle()
        shadowPaint.style = Paint.Style.FILL
        shadowPaint.isAntiAlias = true
        shadowPaint.color = shadowColor
        // With a shadow radius of 0 the paint draws no shadow layer, only the filled shape.
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    /**
     * This runs even when the ViewGroup skips onDraw. The shadow shape is painted first and super
     * then draws the child over it, so the visible shadow is the blur and the dx/dy offset that
     * extend past the child's bounds.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (drawShadow) {
            // 开启硬件加速后，需要屏蔽掉，确保阴影能够正确
            if (layerType != LAYER_TYPE_SOFTWARE) {
                // The layer type is switched once and is not switched back when drawShadow later
                // becomes false.
                setLayerType(LAYER_TYPE_SOFTWARE, null)
            }
            // Relies on onMeasure allowing exactly one child. The bounds read here are the centred
            // ones set in onLayout.
            val childView = getChildAt(0)
            val left = childView.left
            val top = childView.top
            val right = childView.right
            val bottom = childView.bottom
            val rLeft = left.toFloat()
            val rTop = top.toFloat()
            val rRight = right.toFloat()
            val rBottom = bottom.toFloat()
            // The float-coordinate drawRoundRect overload needs API 21, so older devices build the
            // same shape as a path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(rLeft, rTop, rRight, rBottom, cornerRadius, cornerRadius, shadowPaint)
            } else {
                // The path starts just right of the top-left corner and goes counter-clockwise.
                // Each arcTo uses a negative sweep, and because forceMoveTo is false each arc
                // joins the previous point with a straight line.
                val path = Path()
                path.moveTo(rLeft + cornerRadius, rTop)
                // 左上角
                path.arcTo(RectF(rLeft, rTop, rLeft + cornerRadius * 2, rTop + cornerRadius * 2), -90f, -90f, false)
                // 左下角
                path.lineTo(rLeft, rBottom - cornerRadius)
                path.arcTo(RectF(rLeft, rBottom - cornerRadius * 2, rLeft + cornerRadius * 2, rBottom), 180f, -90f, false)
                // 右下角
                path.lineTo(rRight - cornerRadius, rBottom)
                path.arcTo(RectF(rRight - cornerRadius * 2, rBottom - cornerRadius * 2, rRight, rBottom), 90f, -90f, false)
                // 右上角
                path.lineTo(rRight, rTop + cornerRadius)
                path.arcTo(RectF(rRight - cornerRadius * 2, rTop, rRight, rTop + cornerRadius * 2), 0f, -90f, false)
                path.close()
                canvas.drawPath(path, shadowPaint)
            }
        }
        super.dispatchDraw(canvas)
    }

    /**
     * The early return skips a redraw when nothing changes. postInvalidate can be called from any
     * thread. The insets in onMeasure do not read this flag, so turning the shadow off keeps the
     * reserved space.
     */
    fun setDrawShadow(drawShadow: Boolean) {
        if (this.drawShadow == drawShadow) {
            return
        }
        this.drawShadow = drawShadow
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For EXACTLY and AT_MOST specs the inherited measure sets this view to the spec size; for
        // UNSPECIFIED it uses the suggested minimum, often 0. The child is not measured here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // dispatchDraw and onLayout both read getChildAt(0), so exactly one child is required.
        if (childCount != 1) {
            throw IllegalStateException("子View只能有一个")
        }
        val initialWidth = measuredWidth
        val initialHeight = measuredHeight
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val childView = getChildAt(0)
        // The cast needs this class's LayoutParams. The generateLayoutParams overrides supply them
        // for inflated children and for addView calls without params.
        val layoutParams = childView.layoutParams as LayoutParams
        val innerBottom: Int
        val innerLeft: Int
        val innerRight: Int
        val innerTop: Int
        // spreadSize不为0时，四边统一使用spreadSize
        if (spreadSize != 0f) {
            // Each inset is the larger of the shadow size and the child's margin, plus 1,
            // truncated. For example, with no spread, shadowLeft 10.5 and leftMargin 8, the result
            // is 10.5 + 1 = 11.5, truncated to 11.
            innerBottom = (Math.max(spreadSize, layoutParams.bottomMargin.toFloat()) + 1).toInt()
            innerLeft = (Math.max(spreadSize, layoutParams.leftMargin.toFloat()) + 1).toInt()
            innerRight = (Math.max(spreadSize, layoutParams.rightMargin.toFloat()) + 1).toInt()
            innerTop = (Math.max(spreadSize, layoutParams.topMargin.toFloat()) + 1).toInt()
        } else {
            innerBottom = (Math.max(shadowBottom, layoutParams.bottomMargin.toFloat()) + 1).toInt()
            innerLeft = (Math.max(shadowLeft, layoutParams.leftMargin.toFloat()) + 1).toInt()
            innerRight = (Math.max(shadowRight, layoutParams.rightMargin.toFloat()) + 1).toInt()
            innerTop = (Math.max(shadowTop, layoutParams.topMargin.toFloat()) + 1).toInt()
        }

        val childWidthMeasureSpec: Int
        val childHeightMeasureSpec: Int
        // 宽
        if (widthMode === View.MeasureSpec.UNSPECIFIED) {
            childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.UNSPECIFIED)
        } else {
            val width: Int
            val widthFlag: Int
            if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                // MATCH_PARENT gets exactly the space left after both insets; for example 300 - 11
                // - 11 = 278.
                width = initialWidth - innerLeft - innerRight
                widthFlag = View.MeasureSpec.EXACTLY
            } else if (ViewGroup.LayoutParams.WRAP_CONTENT == layoutParams.width) {
                width = initialWidth - innerLeft - innerRight
                widthFlag = View.MeasureSpec.AT_MOST
            } else {
                width = layoutParams.width
                widthFlag = View.MeasureSpec.EXACTLY
            }
            childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, widthFlag)
        }

        // 高
        if (heightMode === View.MeasureSpec.UNSPECIFIED) {
            childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    View.MeasureSpec.getSize(heightMeasureSpec), View.MeasureSpec.UNSPECIFIED)
        } else {
            val height: Int
            val heightFlag: Int
            if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                height = initialHeight - innerBottom - innerTop
                heightFlag = View.MeasureSpec.EXACTLY
            } else if (ViewGroup.LayoutParams.WRAP_CONTENT == layoutParams.height) {
                height = initialHeight - innerBottom - innerTop
                heightFlag = View.MeasureSpec.AT_MOST
            } else {
                height = layoutParams.height
                heightFlag = View.MeasureSpec.EXACTLY
            }
            childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, heightFlag)
        }

        // measureChild treats these specs as the parent's. It applies the child's own layout
        // params and this view's padding, but not the margins; margins count only through the
        // insets.
        measureChild(childView, childWidthMeasureSpec, childHeightMeasureSpec)
        val widthMode2 = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode2 = View.MeasureSpec.getMode(heightMeasureSpec)
        val childHeight = childView.measuredHeight
        val childWidth = childView.measuredWidth
        // Only AT_MOST (wrap_content) shrinks to child size plus insets. For example 100 + 11 + 11
        // = 122. EXACTLY and UNSPECIFIED keep the initial size.
        val width = if (widthMode2 == View.MeasureSpec.AT_MOST) childWidth + innerLeft + innerRight else initialWidth
        val height = if (heightMode2 == View.MeasureSpec.AT_MOST) childHeight + innerTop + innerBottom else initialHeight
        // 防止spreadSize大于child宽高
        var finalWidth = width
        var finalHeight = height
        // This raises a size that is too small for the spread. Example: an UNSPECIFIED width left
        // at 0, child 100 and spread 12 gives 100 + 24 = 124.
        if (width < childWidth + spreadSize * 2) {
            finalWidth = (childWidth + spreadSize * 2).toInt()
        }
        if (height < childHeight + spreadSize * 2) {
            finalHeight = (childHeight + spreadSize * 2).toInt()
        }

        // When nothing changed, the size set by the inherited measure stays as it is.
        if (finalHeight != initialHeight || finalWidth != initialWidth) {
            setMeasuredDimension(finalWidth, finalHeight)
        }
    }

    /**
     * Used when a child is added without params, so it wraps its content on both axes.
     */
    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(p: ViewGroup.LayoutParams): ViewGroup.LayoutParams {
        return LayoutParams(p)
    }

    override fun generateLayoutParams(attrs: AttributeSet): ViewGroup.LayoutParams {
        return LayoutParams(context, attrs)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val childView = getChildAt(0)
        val initialWidth = measuredWidth
        val initialHeight = measuredHeight
        val viewWidth = childView.measuredWidth
        val viewHeight = childView.measuredHeight
        // The child is centred with integer division, and margins and padding are not used for its
        // position. Example: width 122 and child 100 give left 11 and right 111.
        val left = (initialWidth - viewWidth) / 2
        val top = (initialHeight - viewHeight) / 2
        val right = (initialWidth + viewWidth) / 2
        val bottom = (initialHeight + viewHeight) / 2
        childView.layout(left, top, right, bottom)
    }

    /**
     * Extends MarginLayoutParams so margins given in XML are parsed and can widen the insets in
     * onMeasure.
     */
    class LayoutParams : ViewGroup.MarginLayoutParams {
        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)

        constructor(width: Int, height: Int) : super(width, height)

        constructor(source: ViewGroup.LayoutParams) : super(source)
    }
}
