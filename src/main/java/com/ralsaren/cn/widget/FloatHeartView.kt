/*
 * Spawns heart images at the bottom centre of a RelativeLayout, just above its existing children,
 * and floats each one upward along a random cubic Bezier path before removing it. addHeart creates
 * an ImageView with a random drawable and the shared layout params, then startHeartAnimation plays
 * a 200 ms fade-and-grow set followed by a 3000 ms float animator. onMeasure must have run first:
 * createFloatAnimator reads the cached width, height and childrenHeight, and onMeasure sets the
 * hearts' bottom margin. All hearts share one LayoutParams object and one Random.
 */
package com.ralsaren.cn.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ralsaren.cn.R
import com.ralsaren.cn.utils.DensityUtils

import java.util.ArrayList
import java.util.Random

/**
 * Hearts that pop up above the child views and float to the top along random Bezier curves.
 */
class FloatHeartView : RelativeLayout {

    /**
     * Measured size cached by onMeasure; createFloatAnimator uses the width as the random x range
     * and both values to place the start point.
     */
    private var width = 0

    private var height = 0

    /**
     * Sum of the children's measured heights. It lifts the hearts above the children and marks the
     * bottom of the float region.
     */
    private var childrenHeight = 0

    /**
     * A single 40dp square LayoutParams reused by every heart, so a margin change here moves every
     * later heart.
     */
    private lateinit var heartParams: RelativeLayout.LayoutParams
    private lateinit var random: Random

    private val heartDrawables = ArrayList<Drawable>()

    /**
     * createFloatAnimator indexes this with nextInt(4), so it must keep exactly four or more
     * entries.
     */
    private lateinit var interpolator: Array<Interpolator>

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        heartParams = LayoutParams(DensityUtils.dip2px(context, 40f), DensityUtils.dip2px(context, 40f))
        random = Random()
        loadHeartDrawables()
        initInterpolators()

        // These rules place each heart at the bottom centre; the bottom margin set in onMeasure
        // then pushes it up above the children.
        heartParams.addRule(CENTER_HORIZONTAL)
        heartParams.addRule(ALIGN_PARENT_BOTTOM)

    }

    private fun loadHeartDrawables() {
        // The !! turns a null drawable into an exception at construction time.
        heartDrawables.add(getHeartDrawable(R.drawable.heart0)!!)
        heartDrawables.add(getHeartDrawable(R.drawable.heart1)!!)
        heartDrawables.add(getHeartDrawable(R.drawable.heart2)!!)
        heartDrawables.add(getHeartDrawable(R.drawable.heart3)!!)
        heartDrawables.add(getHeartDrawable(R.drawable.heart4)!!)
        heartDrawables.add(getHeartDrawable(R.drawable.heart5)!!)
        heartDrawables.add(getHeartDrawable(R.drawable.heart6)!!)
        heartDrawables.add(getHeartDrawable(R.drawable.heart7)!!)
        heartDrawables.add(getHeartDrawable(R.drawable.heart8)!!)
    }

    private fun initInterpolators() {

        interpolator = arrayOf(LinearInterpolator(),
                AccelerateDecelerateInterpolator(),
                AccelerateInterpolator(),
                DecelerateInterpolator())
    }

    private fun getHeartDrawable(i: Int): Drawable? {
        return ContextCompat.getDrawable(context, i)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        width = measuredWidth
        height = measuredHeight

        // Summed only while the value is not positive, so later passes do not add the children
        // again. Hearts added later are children too, but they are not counted once the value is
        // positive.
        if (childrenHeight <= 0) {
            val childCount = childCount
            for (i in 0 until childCount) {
                val childAt = getChildAt(i)
                measureChild(childAt, widthMeasureSpec, heightMeasureSpec)
                childrenHeight += childAt.measuredHeight
            }
            heartParams.bottomMargin = childrenHeight
        }
    }

    /**
     * Plays the fade-in and then the float on one target, and removes the view only when the whole
     * sequence ends.
     */
    private fun startHeartAnimation(view: ImageView) {
        val set = createAlphaScaleAnimator(view)
        val animator = createFloatAnimator(view)
        val set2 = AnimatorSet()
        set2.setTarget(view)
        set2.playSequentially(set, animator)
        set2.addListener(RemoveOnEndListener(view))
        set2.start()
    }

    private fun createAlphaScaleAnimator(view: ImageView): AnimatorSet {
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1.0f)
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1.0f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1.0f)
        val set = AnimatorSet()
        set.playTogether(alpha, scaleX, scaleY)
        set.duration = 200
        set.setTarget(view)
        return set
    }

    private fun createFloatAnimator(view: ImageView): ValueAnimator {
        //Height available above the children
        val p0 = height - childrenHeight

        // Half the free height splits the region in two. For example, height 1000 and children 200
        // give p0 800 and bezierT 400, so p1's y lies in 400..799 and p2's y in 0..399. nextInt
        // throws if bezierT or width is not positive, so this needs a measured view with at least
        // 2 px of free height.
        val bezierT = p0 / 2
        //Control points of the cubic Bezier curve
        val p1 = PointF(random.nextInt(width).toFloat(), (random.nextInt(bezierT) + bezierT).toFloat())
        val p2 = PointF(random.nextInt(width).toFloat(), random.nextInt(bezierT).toFloat())
        // The start point is horizontally centred, with the heart's top edge one heart height
        // above the children, matching where the layout rules place it. The end point is a random
        // x at the top edge.
        val p3 = PointF(((width - heartParams.width) / 2).toFloat(), (height - childrenHeight).toFloat() - heartParams.height)
        val p4 = PointF(random.nextInt(width).toFloat(), 0f)

        // The animation runs from p3 to p4, and p1 and p2 act as the two inner control points.
        val valueAnimator = ValueAnimator.ofObject(BezierEvaluator(p1, p2), p3, p4)

        valueAnimator.setTarget(view)
        valueAnimator.duration = 3000L
        valueAnimator.interpolator = interpolator[random.nextInt(4)]
        valueAnimator.addUpdateListener(HeartUpdateListener(view))
        return valueAnimator
    }

    fun addHeart() {

        val imageView = ImageView(context)
        imageView.setImageDrawable(heartDrawables[random.nextInt(heartDrawables.size)])
        imageView.layoutParams = heartParams
        addView(imageView)
        startHeartAnimation(imageView)
    }

    /**
     * Moves the heart to each evaluated point and shrinks and fades it as the float advances.
     * Scale and alpha are 1.1 at fraction 0, 0.6 at 0.5 and 0.1 at the end.
     */
    inner class HeartUpdateListener(private val target: ImageView?) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val pointF = animation.animatedValue as PointF
            target?.apply {
                x = pointF.x
                y = pointF.y
                this.scaleX = 1 - animation.animatedFraction + 0.1f
                this.scaleY = 1 - animation.animatedFraction + 0.1f
                this.alpha = 1 - animation.animatedFraction + 0.1f
            }
        }

    }

    /**
     * Applies the cubic Bezier formula (1-t)^3·P0 + 3(1-t)^2·t·C1 + 3(1-t)·t^2·C2 + t^3·P3 to x
     * and y separately. It returns the same tempPoint on every call, so each result must be read
     * before the next evaluation; the update listener copies x and y at once.
     */
    inner class BezierEvaluator(private val controlPoint1: PointF, private val controlPoint2: PointF) : TypeEvaluator<Any> {
        private val tempPoint: PointF = PointF()
        override fun evaluate(fraction: Float, startValue: Any, endValue: Any): Any {
            return interpolate(fraction, startValue as PointF, endValue as PointF)
        }

        fun interpolate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
            val oneMinusT = 1 - fraction
            tempPoint.x = oneMinusT * oneMinusT * oneMinusT * startValue.x + 3 * oneMinusT * oneMinusT * fraction * controlPoint1.x + 3 * oneMinusT * fraction * fraction * controlPoint2.x + fraction * fraction * fraction * endValue.x
            tempPoint.y = oneMinusT * oneMinusT * oneMinusT * startValue.y + 3 * oneMinusT * oneMinusT * fraction * controlPoint1.y + 3 * oneMinusT * fraction * fraction * controlPoint2.y + fraction * fraction * fraction * endValue.y
            return tempPoint
        }
    }

    /**
     * Detaches the heart when its animation set ends, so finished hearts do not pile up as
     * children.
     */
    inner class RemoveOnEndListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            this@FloatHeartView.removeView(view)
        }
    }
}
