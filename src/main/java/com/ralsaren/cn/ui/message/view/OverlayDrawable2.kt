/*
 * Draws a rounded card with up to two narrower cards peeking out beneath it, all within the
 * drawable's bounds. The overlay count decides how much of the bottom the main card gives up.
 * getTotalOverlayHeight reports that height so views can pad for it. Sizes are dp values converted
 * with the system display density.
 */
package com.ralsaren.cn.ui.message.view

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * 叠层卡片背景：主卡片在上，下方露出至多两层渐窄的卡片（折叠的通知）
 * @param cardColor 主卡片颜色
 * @param firstOverlayColor 第一层叠卡颜色
 * @param secondOverlayColor 第二层叠卡颜色
 */
class OverlayDrawable2(cardColor: Int, firstOverlayColor: Int, secondOverlayColor: Int) : Drawable() {

    private val density = Resources.getSystem().displayMetrics.density
    private val radius = 12 * density
    /** 每层叠卡露出的高度 */
    private val overlayHeight = 6 * density
    /** 每层叠卡左右缩进 */
    private val overlayInset = 10 * density

    private val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = cardColor }
    private val firstPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = firstOverlayColor }
    private val secondPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = secondOverlayColor }
    private val rect = RectF()

    private var overlayCardCount = 0

    /** 叠卡层数，0 到 2 */
    fun setOverlayCardCount(count: Int) {
        // Out-of-range counts are clamped, so 5 becomes 2 and -1 becomes 0. A redraw is requested
        // only when the value actually changes.
        val value = count.coerceIn(0, 2)
        if (value != overlayCardCount) {
            overlayCardCount = value
            invalidateSelf()
        }
    }

    fun getOverlayCardCount(): Int = overlayCardCount

    /** 叠卡占用的总高度（底部留白） */
    fun getTotalOverlayHeight(): Float = overlayCardCount * overlayHeight

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Layers are drawn back to front and all start at the top edge, so each lower card shows
        // only its bottom strip. Example at density 2 with two overlays in a 200px-tall box:
        // overlayHeight is 12, the main card ends at 176, the first overlay ends at 188 with a
        // 20px inset per side, and the second ends at 200 with a 40px inset.
        val cardBottom = b.bottom - getTotalOverlayHeight()
        if (overlayCardCount >= 2) {
            rect.set(b.left + overlayInset * 2, b.top.toFloat(), b.right - overlayInset * 2, b.bottom.toFloat())
            canvas.drawRoundRect(rect, radius, radius, secondPaint)
        }
        if (overlayCardCount >= 1) {
            rect.set(b.left + overlayInset, b.top.toFloat(), b.right - overlayInset, cardBottom + overlayHeight)
            canvas.drawRoundRect(rect, radius, radius, firstPaint)
        }
        rect.set(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), cardBottom)
        canvas.drawRoundRect(rect, radius, radius, cardPaint)
    }

    override fun setAlpha(alpha: Int) {
        // Setting a Paint's alpha replaces the alpha of its colour, so all three layers get the
        // same alpha.
        cardPaint.alpha = alpha
        firstPaint.alpha = alpha
        secondPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        cardPaint.colorFilter = colorFilter
        firstPaint.colorFilter = colorFilter
        secondPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    /**
     * Rounded corners leave transparent pixels, so the drawable is reported translucent.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
