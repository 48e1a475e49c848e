/*
 * Draws a loading indicator of nine balls in a 3x3 grid and moves it through two stages. While the
 * user drags, setPullPercent grows the balls step by step. startAnimations then plays a one-shot
 * collapse, followed by a grow-and-collapse cycle that repeats forever. Each ball's radius,
 * rotation and x/y offset live in four shared nine-slot arrays indexed row * 3 + column;
 * setPullPercent and every animator update listener write them, and draw reads them on each frame.
 * The pull animators are built in startAnimations and the loop animators when a pull animator
 * ends, and stopAnimations cancels and discards both sets so the next start builds them again.
 */
package com.ralsaren.cn.widget

import android.animation.Animator
import android.animation.Keyframe
import android.animation.PropertyValuesHolder
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.ralsaren.cn.extend.dpToPx
import kotlin.math.sqrt

/**
 * description:下拉刷新的刷新动画
 */
class RefreshAnimView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet?, defStyle: Int
) : View(context, attrs, defStyle) {

    //控件的宽高
    private var size: Int = 40.dpToPx
    /**
     * size is the measured width and also the grid centre on both axes in draw; height is the
     * measured height and the y of the rotation pivot. With both at 40dp the two agree.
     */
    private var height: Int = 40.dpToPx


    //球体半径
    private var ballRadius: Float = 2.5F.dpToPx.toFloat()
    /**
     * Together with ballRadius this sets the grid pitch, 2 * ballRadius + ballSpacing, used by
     * draw and both animator builders; 2.5dp and 3dp give a pitch of 8dp.
     */
    private var ballSpacing: Int = 3.dpToPx

    /**
     * Nine animators, one per ball, that repeat without end. buildLoopAnimators fills the list the
     * first time a pull animator ends, and only stopAnimations empties it.
     */
    private val loopAnimators = ArrayList<ValueAnimator>()
    /**
     * Nine one-shot 330 ms animators, one per ball. buildPullAnimators fills the list on the first
     * startAnimations after construction or after stopAnimations.
     */
    private val pullAnimators = ArrayList<ValueAnimator>()


    //存储九个小球的半径数据
    private val scales = Array(9) { 0f }

    // 存储九个小球的旋转角度数据
    private val rotations = Array(9) { 0f }

    // 存储九个小球的偏移数据x
    private val offsetX = Array(9) { 0f } // 偏移数据

    // 存储九个小球的偏移数据y
    private val offsetY = Array(9) { 0f } // 偏移数据

    // 球体的颜色
    private var lightColor = Color.parseColor("#A0E0FF")
    private var darkColor = Color.parseColor("#3EB6F7")

    /**
     * lightPaint fills the four edge balls (odd indices) and darkPaint the centre and the four
     * corners (even indices); setColors updates both.
     */
    private val lightPaint = Paint()
    private val darkPaint = Paint()

    // 下拉到底时是否震动一次
    private var shockEnabled = true

    /**
     * Starts every ball at radius 0, with the edge balls turned to -45 degrees. This is the same
     * pose that setPullPercent's first band and the loop animators' first keyframes begin from, so
     * nothing shows until a pull begins.
     */
    init {
        resetBalls() // 初始化九个小球状态
        lightPaint.color = lightColor
        lightPaint.style = Paint.Style.FILL
        lightPaint.isAntiAlias = true

        darkPaint.color = darkColor
        darkPaint.style = Paint.Style.FILL
        darkPaint.isAntiAlias = true
    }

    /**
     * The secondary constructors pass a defStyle of 0 to the primary constructor.
     */
    constructor(context: Context?) : this(context, null,0)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs,0)

    /**
     * The drawable state of one ball at one moment. It serves as keyframe values and as
     * BallEvaluator's output, and the update listeners copy its fields into the four arrays.
     */
    data class AnimBean(
        val ballRadius: Float, // 小球半径
        val rotate: Float, // 旋转角度
        val translateX: Float, // x坐标偏移量
        val translateY: Float // y坐标偏移量
    )

    /**
     * Lets ValueAnimator blend AnimBean keyframes. Between two adjacent keyframes it is called
     * with the local fraction and returns a new AnimBean built field by field.
     */
    inner class BallEvaluator : TypeEvaluator<AnimBean> {
        override fun evaluate(fraction: Float, startValue: AnimBean, endValue: AnimBean): AnimBean {
            return interpolate(fraction, startValue, endValue)
        }
        // Blends all four fields linearly. Fraction 0.5 from radius 2.5 to 0 gives 1.25, and equal
        // start and end values give a hold.
        fun interpolate(
            fraction: Float, startValue: AnimBean, endValue: AnimBean
        ): AnimBean {

            val getLerp: (Float, Float) -> Float = { a, b ->
                a + (b - a) * fraction
            }
            val ballRadius = getLerp(startValue.ballRadius, endValue.ballRadius)
            val rotate = getLerp(startValue.rotate, endValue.rotate)
            val translateX = getLerp(startValue.translateX, endValue.translateX)
            val translateY = getLerp(startValue.translateY, endValue.translateY)
            return AnimBean(ballRadius, rotate, translateX, translateY)
        }
    }

    /**
     * Turns on or off the single vibration that setPullPercent fires when the pull reaches 100%;
     * restart and stopAnimations turn it back on.
     */
    fun setShock(shock: Boolean) {
        this.shockEnabled = shock
    }

    /**
     * Sets radii and offsets to zero. Only edge balls 1, 3, 5 and 7 get a rotation, -45 degrees,
     * which draw applies about the view centre.
     */
    private fun resetBalls() {
        for (i in 0..8) {
            scales[i] = 0f
            offsetX[i] = 0f
            offsetY[i] = 0f
            when (i) {
                1, 3, 5, 7 -> rotations[i] = -45f
                else -> rotations[i] = 0f
            }
        }
    }

    /**
     * Prepares for a new pull by allowing one more vibration and clearing all balls. Running
     * animators are not touched here; stopAnimations is what cancels them.
     */
    fun restart() {
        shockEnabled = true
        resetBalls()
        postInvalidate() // 触发重绘
    }

    /**
     * The new colours reach the paints at once, but no redraw is requested, so they appear on the
     * next draw.
     */
    fun setColors(lightColor: Int, darkColor: Int) {
        this.lightColor = lightColor
        this.darkColor = darkColor
        lightPaint.color = lightColor
        darkPaint.color = darkColor
    }

    /**
     * Ignores the parent's measure specs and always reports size by height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(size, height)
    }

    /**
     * Overrides draw rather than onDraw and paints after super.draw, so the balls sit on top of
     * any background.
     */
    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        for (row in 0..2) {
            for (column in 0..2) {
                // For column c the base x is size / 2 + (c - 1) * pitch; with 40, 2.5 and 3 that
                // gives 12, 20 and 28, and the ball's animated offset is then added. Rows work the
                // same way for y.
                val cxCenter = size / 2 + (column - 1) * ballRadius * 2 + (column - 1) * ballSpacing
                val cx = cxCenter + offsetX[row * 3 + column]
                val cyCenter = size / 2 + (row - 1) * ballRadius * 2 + (row - 1) * ballSpacing
                val cy = cyCenter + offsetY[row * 3 + column]
                // Even indices (corners and centre) are drawn unrotated with darkPaint. Odd
                // indices (edges) turn with their angle and use lightPaint.
                if ((row * 3 + column) % 2 == 0) {
                    canvas?.drawCircle(cx, cy, scales[row * 3 + column], darkPaint)
                } else {
                    canvas?.save()
                    // The rotation pivots on the view centre, not the ball, so -45 degrees swings
                    // an edge ball off its grid spot along a circle. save and restore keep the
                    // turn from carrying over to the next ball.
                    canvas?.rotate(rotations[row * 3 + column], (size / 2).toFloat(), (height / 2).toFloat())
                    canvas?.drawCircle(cx, cy, scales[row * 3 + column], lightPaint)
                    canvas?.restore()
                }
            }
        }
    }

    /**
     * Because forEach is inline, the return on an already started animator leaves startAnimations
     * itself. A call made while the pull animators run therefore starts nothing, and when they end
     * their end listener starts the loop.
     */
    fun startAnimations() {
        if (pullAnimators.isEmpty()) {
            buildPullAnimators()
        }
        pullAnimators.forEach { animator ->
            if (animator.isStarted) return
            animator.start()
        }
    }

    /**
     * Cancels and drops every animator, then returns the balls to the reset pose. Listeners are
     * removed before cancel because cancel also reports onAnimationEnd, which on a pull animator
     * would start the loop animators again.
     */
    fun stopAnimations() {
        shockEnabled = true // 下次下拉的时候可以震动一次
        // 将所有动画清零、释放资源
        pullAnimators.forEach { anim ->
            anim.removeAllUpdateListeners()
            anim.removeAllListeners()
            anim.cancel()
        }
        loopAnimators.forEach { anim ->
            anim.removeAllUpdateListeners()
            anim.removeAllListeners()
            anim.cancel()
        }
        // 重绘，恢复最初状态
        resetBalls()
        postInvalidate()
        // Emptying the lists makes the next start build fresh animators from the current
        // dimensions.
        pullAnimators.clear()
        loopAnimators.clear()
    }


    /**
     * Called from every loop animator's onAnimationRepeat. It fires once per animator per 1520 ms
     * cycle, so nine times in all, and never during the pull animators.
     */
    var animEndOnceListener: (() -> Unit)? = null

    /**
     * Builds nine 330 ms animators that take each ball from full radius at its grid spot down to
     * radius 0. The four corners move one pitch diagonally onto the centre, the four edges slide
     * outward by maxSlide, and the centre ball shrinks in place.
     */
    private fun buildPullAnimators() {
        val distanceX = ballRadius * 2 + ballSpacing
        val distanceY = ballRadius * 2 + ballSpacing
        // maxSlide is the diagonal of one pitch; with a pitch of 8 it is sqrt(128), about 11.3.
        var maxSlide = sqrt((distanceX * distanceX + distanceY * distanceY).toDouble()).toFloat()
        // The cap applies only when the diagonal exceeds size - 8 * ballRadius + 2 * ballSpacing.
        // With the default dimensions that limit is 40 - 20 + 6 = 26, so the diagonal of about
        // 11.3 stays uncapped.
        if (maxSlide > (size - ballRadius * 4 * 2 + ballSpacing * 2)) {   //大于控件宽度
            maxSlide = height - ballRadius * 4 * 2 + ballSpacing * 2  // 作为高度进行计算
        }
        for (i in 0..8) {
            when (i) {
                0 -> {
                    // Every ball starts full, unturned and without offset, which matches the pose
                    // setPullPercent leaves once the pull passes 100%.
                    val kp1 = Keyframe.ofObject(0f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val kp2 = Keyframe.ofObject(1f, AnimBean(0f, 0f, distanceX, distanceX))
                    addPullAnimator(i, kp1, kp2)
                }
                1 -> {
                    val kp1 = Keyframe.ofObject(0f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val kp2 = Keyframe.ofObject(1f, AnimBean(0f, 0f, 0f, -maxSlide))
                    addPullAnimator(i, kp1, kp2)
                }
                2 -> {
                    val kp1 = Keyframe.ofObject(0f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val kp2 = Keyframe.ofObject(1f, AnimBean(0f, 0f, -distanceX, distanceY))
                    addPullAnimator(i, kp1, kp2)
                }
                3 -> {
                    val kp1 = Keyframe.ofObject(0f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val kp2 = Keyframe.ofObject(1f, AnimBean(0f, 0f, -maxSlide, 0f))
                    addPullAnimator(i, kp1, kp2)
                }
                4 -> {
                    val kp1 = Keyframe.ofObject(0f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val kp2 = Keyframe.ofObject(1f, AnimBean(0f, 0f, 0f, 0f))
                    addPullAnimator(i, kp1, kp2)
                }
                5 -> {
                    val kp1 = Keyframe.ofObject(0f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val kp2 = Keyframe.ofObject(1f, AnimBean(0f, 0f, maxSlide, 0f))
                    addPullAnimator(i, kp1, kp2)
                }
                6 -> {
                    val kp1 = Keyframe.ofObject(0f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val kp2 = Keyframe.ofObject(1f, AnimBean(0f, 0f, distanceX, -distanceY))
                    addPullAnimator(i, kp1, kp2)
                }
                7 -> {
                    val kp1 = Keyframe.ofObject(0f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val kp2 = Keyframe.ofObject(1f, AnimBean(0f, 0f, 0f, maxSlide))
                    addPullAnimator(i, kp1, kp2)
                }
                8 -> {
                    val kp1 = Keyframe.ofObject(0f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val kp2 = Keyframe.ofObject(1f, AnimBean(0f, 0f, -distanceX, -distanceY))
                    addPullAnimator(i, kp1, kp2)
                }
            }
        }
    }

    /**
     * Builds each ball's repeating 1520 ms timeline with keyframes on fractions 0 to 1. The centre
     * grows first (0 to 0.112). Edges 1, 5, 7 and 3 then grow in that order, in windows about
     * 0.112 long and 0.046 apart, while turning from -45 to 0 degrees by 0.441. Corners 0, 2, 8
     * and 6 grow in turn between 0.441 and 0.691. All balls hold full until 0.77 and shrink to 0
     * along the pull animators' paths by 0.987.
     */
    private fun buildLoopAnimators() {
        val distanceX = ballRadius * 2 + ballSpacing
        val distanceY = ballRadius * 2 + ballSpacing
        // Uses the same slide length and cap as buildPullAnimators, so the collapse at the end of
        // each cycle matches the pull collapse.
        var maxSlide = Math.sqrt((distanceX * distanceX + distanceY * distanceY).toDouble()).toFloat()
        if (maxSlide > size - ballRadius * 4 * 2 + ballSpacing * 2) {
            maxSlide = height - ballRadius * 4 * 2 + ballSpacing * 2 // 作为高度进行计算
        }

        for (i in 0..8) {
            when (i) {
                0 -> {
                    val k1 = Keyframe.ofObject(0f, AnimBean(0f, 0f, 0f, 0f))
                    val k2 = Keyframe.ofObject(0.441f, AnimBean(0f, 0f, 0f, 0f))
                    val k3 = Keyframe.ofObject(0.553f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k4 = Keyframe.ofObject(0.77f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k5 = Keyframe.ofObject(0.987f, AnimBean(0f, 0f, distanceX, distanceY))
                    // Holding radius 0 from 0.987 to 1 means the jump back to the first keyframe's
                    // zero offset, when the cycle repeats, moves nothing visible.
                    val k6 = Keyframe.ofObject(1f, AnimBean(0f, 0f, distanceX, distanceY))
                    addLoopAnimator(i, k1, k2, k3, k4, k5, k6)
                }
                1 -> {
                    // Edge balls begin each cycle at -45 degrees and radius 0, the same pose
                    // resetBalls gives them; the middle angle keyframes spread the turn to 0 up to
                    // 0.441.
                    val k1 = Keyframe.ofObject(0f, AnimBean(0f, -45f, 0f, 0f))
                    val k2 = Keyframe.ofObject(0.178f, AnimBean(0f, -45f, 0f, 0f))
                    val k3 = Keyframe.ofObject(0.289f, AnimBean(ballRadius, -25.875f, 0f, 0f))
                    val k4 = Keyframe.ofObject(0.441f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k5 = Keyframe.ofObject(0.77f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k6 = Keyframe.ofObject(0.987f, AnimBean(0f, 0f, 0f, -maxSlide))
                    val k7 = Keyframe.ofObject(1f, AnimBean(0f, 0f, 0f, -maxSlide))
                    addLoopAnimator(i, k1, k2, k3, k4, k5, k6, k7)
                }
                2 -> {
                    val k1 = Keyframe.ofObject(0f, AnimBean(0f, 0f, 0f, 0f))
                    val k2 = Keyframe.ofObject(0.487f, AnimBean(0f, 0f, 0f, 0f))
                    val k3 = Keyframe.ofObject(0.599f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k4 = Keyframe.ofObject(0.77f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k5 = Keyframe.ofObject(0.987f, AnimBean(0f, 0f, -distanceX, distanceY))
                    val k6 = Keyframe.ofObject(1f, AnimBean(0f, 0f, -distanceX, distanceY))
                    addLoopAnimator(i, k1, k2, k3, k4, k5, k6)
                }
                3 -> {
                    val k1 = Keyframe.ofObject(0f, AnimBean(0f, -45f, 0f, 0f))
                    val k2 = Keyframe.ofObject(0.178f, AnimBean(0f, -45f, 0f, 0f))
                    val k3 = Keyframe.ofObject(0.316f, AnimBean(0f, -21.375f, 0f, 0f))
                    val k4 = Keyframe.ofObject(0.428f, AnimBean(ballRadius, -2.25f, 0f, 0f))
                    val k5 = Keyframe.ofObject(0.441f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k6 = Keyframe.ofObject(0.77f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k7 = Keyframe.ofObject(0.987f, AnimBean(0f, 0f, -maxSlide, 0f))
                    val k8 = Keyframe.ofObject(1f, AnimBean(0f, 0f, -maxSlide, 0f))
                    addLoopAnimator(i, k1, k2, k3, k4, k5, k6, k7, k8)
                }
                // The centre ball never moves. It only grows in the first 0.112 of the cycle and
                // shrinks between 0.77 and 0.987.
                4 -> {
                    val k1 = Keyframe.ofObject(0f, AnimBean(0f, 0f, 0f, 0f))
                    val k2 = Keyframe.ofObject(0.112f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k3 = Keyframe.ofObject(0.770f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k4 = Keyframe.ofObject(0.987f, AnimBean(0f, 0f, 0f, 0f))
                    val k5 = Keyframe.ofObject(1f, AnimBean(0f, 0f, 0f, 0f))
                    addLoopAnimator(i, k1, k2, k3, k4, k5)
                }
                5 -> {
                    val k1 = Keyframe.ofObject(0f, AnimBean(0f, -45f, 0f, 0f))
                    val k2 = Keyframe.ofObject(0.178f, AnimBean(0f, -45f, 0f, 0f))
                    val k3 = Keyframe.ofObject(0.224f, AnimBean(0f, -37.125f, 0f, 0f))
                    val k4 = Keyframe.ofObject(0.336f, AnimBean(ballRadius, -18f, 0f, 0f))
                    val k5 = Keyframe.ofObject(0.441f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k6 = Keyframe.ofObject(0.77f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k7 = Keyframe.ofObject(0.987f, AnimBean(0f, 0f, maxSlide, 0f))
                    val k8 = Keyframe.ofObject(1f, AnimBean(0f, 0f, maxSlide, 0f))
                    addLoopAnimator(i, k1, k2, k3, k4, k5, k6, k7, k8)
                }
                6 -> {
                    val k1 = Keyframe.ofObject(0f, AnimBean(0f, 0f, 0f, 0f))
                    val k2 = Keyframe.ofObject(0.579f, AnimBean(0f, 0f, 0f, 0f))
                    val k3 = Keyframe.ofObject(0.691f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k4 = Keyframe.ofObject(0.770f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k5 = Keyframe.ofObject(0.987f, AnimBean(0f, 0f, distanceX, -distanceY))
                    val k6 = Keyframe.ofObject(1f, AnimBean(0f, 0f, distanceX, -distanceY))
                    addLoopAnimator(i, k1, k2, k3, k4, k5, k6)
                }
                7 -> {
                    val k1 = Keyframe.ofObject(0f, AnimBean(0f, -45f, 0f, 0f))
                    val k2 = Keyframe.ofObject(0.178f, AnimBean(0f, -45f, 0f, 0f))
                    val k3 = Keyframe.ofObject(0.270f, AnimBean(0f, -29.25f, 0f, 0f))
                    val k4 = Keyframe.ofObject(0.382f, AnimBean(ballRadius, -10.125f, 0f, 0f))
                    val k5 = Keyframe.ofObject(0.441f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k6 = Keyframe.ofObject(0.770f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k7 = Keyframe.ofObject(0.987f, AnimBean(0f, 0f, 0f, maxSlide))
                    val k8 = Keyframe.ofObject(1f, AnimBean(0f, 0f, 0f, maxSlide))
                    addLoopAnimator(i, k1, k2, k3, k4, k5, k6, k7, k8)
                }
                8 -> {
                    val k1 = Keyframe.ofObject(0f, AnimBean(0f, 0f, 0f, 0f))
                    val k2 = Keyframe.ofObject(0.533f, AnimBean(0f, 0f, 0f, 0f))
                    val k3 = Keyframe.ofObject(0.645f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k4 = Keyframe.ofObject(0.770f, AnimBean(ballRadius, 0f, 0f, 0f))
                    val k5 = Keyframe.ofObject(0.987f, AnimBean(0f, 0f, -distanceX, -distanceY))
                    val k6 = Keyframe.ofObject(1f, AnimBean(0f, 0f, -distanceX, -distanceY))
                    addLoopAnimator(i, k1, k2, k3, k4, k5, k6)
                }
            }
        }
    }

    /**
     * Vibrates for 10 ms, then stays silent until setShock, restart or stopAnimations sets
     * shockEnabled true again. The vibrator call needs the app's VIBRATE permission.
     */
    private fun vibrateOnce() {
        if (shockEnabled) {
            shockEnabled = false
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(10)
        }
    }

    /**
     * Maps drag progress onto the grid without animators. Reaching animPercent 1 also vibrates
     * once.
     */
    fun setPullPercent(animPercent: Float) {
        if (animPercent >= 1) {
            vibrateOnce()
        }
        // Rescales 0.3..1.0 onto 0..1; for example 0.65 gives 0.35 * 10 / 7 = 0.5. Anything at or
        // below 0.3 returns and leaves the arrays untouched.
        var percent = (animPercent - 0.3f) * 10f / 7f
        if (percent <= 0) return // 只要不是大于0的情况下全部为默认，不做状态后的时间变化

        // In band 1 (up to 0.17) only the centre grows, radius = ballRadius * percent / 0.17, so
        // 0.085 gives half radius. Percent above 0.17 up to 0.27 matches no branch, so the arrays
        // keep the last values and only a redraw happens.
        if (percent > 0 && percent <= 0.17) {
            scales[1] = 0f
            scales[5] = 0f
            scales[7] = 0f
            scales[3] = 0f
            rotations[1] = -45f
            rotations[5] = -45f
            rotations[7] = -45f
            rotations[3] = -45f
            scales[0] = 0f
            scales[2] = 0f
            scales[6] = 0f
            scales[8] = 0f
            scales[4] = (ballRadius * percent * 100 / 17)
        } else if (percent > 0.27 && percent <= 0.67) {
            // In band 2 (0.27 to 0.67) the centre is full, the corners are 0, and edges 1, 5, 7
            // and 3 grow one after another.
            scales[4] = ballRadius
            scales[0] = 0f
            scales[2] = 0f
            scales[6] = 0f
            scales[8] = 0f

            // After the shift, percent runs from 0 to 0.4. Each edge gets a 0.17-wide window
            // starting 0.07 after the one before, and a ball whose window has passed is no longer
            // written. At shifted 0.1, ball 1 gets about 59% radius, ball 5 about 18%, and balls 7
            // and 3 keep their values.
            percent -= 0.27f
            if (percent > 0 && percent <= 0.17) {
                scales[1] = (ballRadius * percent * 100 / 17)
            }
            val percent5 = percent - 0.07f
            if (percent5 > 0 && percent5 <= 0.17) {
                scales[5] = (ballRadius * percent5 * 100 / 17)
            }
            val percent7 = percent - 0.14f
            if (percent7 > 0 && percent7 <= 0.17) {
                scales[7] = (ballRadius * percent7 * 100 / 17)
            }
            val percent3 = percent - 0.21f
            if (percent3 > 0 && percent3 <= 0.17) {
                scales[3] = (ballRadius * percent3 * 100 / 17)
            }
            // The edges turn linearly across the band, angle = -45 * (1 - percent / 0.4); shifted
            // 0.2 gives -22.5.
            val angle = -(45 - 45 * percent * 100 / 40)
            rotations[1] = angle
            rotations[5] = angle
            rotations[7] = angle
            rotations[3] = angle
        } else if (percent > 0.67 && percent <= 1) {
            // In band 3 (0.67 to 1) the centre and edges are full and upright, and corners 0, 2, 8
            // and 6 grow with the same 0.07 stagger.
            scales[4] = ballRadius
            scales[1] = ballRadius
            scales[5] = ballRadius
            scales[7] = ballRadius
            scales[3] = ballRadius

            rotations[1] = 0f
            rotations[5] = 0f
            rotations[7] = 0f
            rotations[3] = 0f

            // Shifted percent reaches at most 0.33 here. At percent 1, corner 6 gets 0.12 / 0.17,
            // about 71% radius, and only percent above 1 sets every corner full.
            percent -= 0.67f
            if (percent > 0 && percent <= 0.17) {
                scales[0] = (ballRadius * percent * 100 / 17)
            }
            val percent2 = percent - 0.07f
            if (percent2 > 0 && percent2 <= 0.17f) {
                scales[2] = (ballRadius * percent2 * 100 / 17)
            }
            val percent8 = percent - 0.14f
            if (percent8 > 0 && percent8 <= 0.17f) {
                scales[8] = (ballRadius * percent8 * 100 / 17)
            }
            val percent6 = percent - 0.21f
            if (percent6 > 0 && percent6 <= 0.17f) {
                scales[6] = (ballRadius * percent6 * 100 / 17)
            }
        } else if (percent > 1) {
            // Above 1 every ball is full and upright, the pose the pull animators start from.
            scales[4] = ballRadius
            scales[1] = ballRadius
            scales[5] = ballRadius
            scales[7] = ballRadius
            scales[3] = ballRadius

            rotations[1] = 0f
            rotations[5] = 0f
            rotations[7] = 0f
            rotations[3] = 0f

            scales[0] = ballRadius
            scales[2] = ballRadius
            scales[6] = ballRadius
            scales[8] = ballRadius
        }
        // postInvalidate can be called from any thread; draw runs later on the UI thread.
        postInvalidate() // 触发重绘
    }

    /**
     * Wraps the keyframes in a holder named "scale1", and the update listener reads the value back
     * under that same name, so both strings must match. BallEvaluator is needed because
     * ValueAnimator cannot blend AnimBean on its own.
     */
    private fun addPullAnimator(arrIndex: Int, vararg keyFrame: Keyframe) {
        val pvh = PropertyValuesHolder.ofKeyframe("scale1", *keyFrame)
        val animator = ValueAnimator.ofPropertyValuesHolder(pvh)
        animator.setEvaluator(BallEvaluator())
        animator.interpolator = LinearInterpolator()
        // Runs for 330 ms, plays once and uses linear timing, so keyframe fractions map straight
        // to elapsed time.
        animator.duration = 330
        animator.repeatCount = 0
        // Copies the blended AnimBean into this ball's slot in the shared arrays and schedules a
        // redraw, which draw then reads.
        animator.addUpdateListener { animator ->
            val animValue = animator.getAnimatedValue("scale1") as AnimBean
            scales[arrIndex] = animValue.ballRadius
            rotations[arrIndex] = animValue.rotate
            offsetX[arrIndex] = animValue.translateX
            offsetY[arrIndex] = animValue.translateY
            postInvalidate() // 触发重绘
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {

            }

            // This runs once for each of the nine pull animators as it ends. The first call builds
            // the loop set and starts it. Later calls find the first loop animator already
            // started, and the inline return leaves this callback without starting anything.
            override fun onAnimationEnd(animation: Animator?) {
                if (loopAnimators.isEmpty()) { // 只创建一次
                    buildLoopAnimators()
                }
                loopAnimators.forEach { anim ->
                    if (anim.isStarted) return
                    anim.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {

            }
        })
        pullAnimators.add(animator)
    }


    /**
     * Wired the same way as addPullAnimator, but under the name "scale2", with a 1520 ms duration
     * and repeating until stopAnimations cancels it.
     */
    private fun addLoopAnimator(arrIndex: Int, vararg keyFrame: Keyframe) {
        val pvh = PropertyValuesHolder.ofKeyframe("scale2", *keyFrame)
        val animator = ValueAnimator.ofPropertyValuesHolder(pvh)
        animator.setEvaluator(BallEvaluator())
        animator.interpolator = LinearInterpolator()
        animator.duration = 1520
        // With INFINITE repeats onAnimationEnd never arrives on its own; only cancel stops the
        // animator.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addUpdateListener { animator ->
            val animValue = animator.getAnimatedValue("scale2") as AnimBean
            scales[arrIndex] = animValue.ballRadius
            rotations[arrIndex] = animValue.rotate
            offsetX[arrIndex] = animValue.translateX
            offsetY[arrIndex] = animValue.translateY
            postInvalidate() // 触发重绘
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {

            }

            override fun onAnimationRepeat(animation: Animator?) {
                // Fires each time this ball's cycle wraps around.
                animEndOnceListener?.invoke()
            }

            override fun onAnimationEnd(animation: Animator?) {

            }

            override fun onAnimationCancel(animation: Animator?) {

            }
        })
        loopAnimators.add(animator)
    }

}
