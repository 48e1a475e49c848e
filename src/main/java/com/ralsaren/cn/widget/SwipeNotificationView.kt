/*
 * Shows one notification card that follows a horizontal drag and, on release, either animates back
 * to its resting position or slides off-screen. Every touch event goes to a GestureDetector. Its
 * scroll callback moves the view by the drag offset, and its tap callback passes the current item
 * to onClickNotificationListener. When the detector does not consume an ACTION_UP, snapToEdge
 * chooses between a snap-back and a slide-out. Both animations re-post a Runnable that moves
 * stepSize pixels per frame, and isDisappearing blocks further releases until a slide-out ends and
 * onDisappearFinished fires.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import com.base.library.util.ScreenUtil
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.NotificationItemBean
import com.ralsaren.cn.extend.loadImage
import kotlin.math.abs

class SwipeNotificationView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
        LinearLayout(context, attrs, defStyleAttr) {

    private var isDisappearing = false

    private var item: NotificationItemBean? = null
    /**
     * Direction codes for slideOut. directionLeft is chosen when the card has been dragged right,
     * and it yields a positive step, so the card leaves past the right edge.
     */
    private val directionLeft = 1
    private val directionRight = 2

    /**
     * Pixels moved in each posted frame, for both the snap-back and the slide-out.
     */
    private val stepSize = 66
    /**
     * Cached once in init. The snap thresholds and the alpha fade are both measured against this
     * width.
     */
    private var screenWidth = 0f

    private var gestureDetector: GestureDetector? = null

    var onClickNotificationListener: ((NotificationItemBean?)->Unit)? = null

    fun isDisappearing():Boolean{
        return isDisappearing
    }

    fun setDisappearing(disappearing:Boolean){
        this.isDisappearing = disappearing
    }

    init {
        screenWidth = ScreenUtil.getScreenWidth(context).toFloat()
        LayoutInflater.from(context).inflate(R.layout.notification_layout, this, true)
        gestureDetector = GestureDetector(context, object : GestureDetector.OnGestureListener {

            override fun onDown(e: MotionEvent): Boolean {
                e.x
                e.y
                return false
            }

            override fun onShowPress(e: MotionEvent) {
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                onClickNotificationListener?.invoke(item)
                return true
            }

            override fun onScroll(
                e1: MotionEvent,
                e2: MotionEvent,
                distanceX: Float,
                distanceY: Float
            ): Boolean {
                // The offset is the total horizontal drag since ACTION_DOWN, added to the view's
                // current bounds; top and bottom stay unchanged.
                val moveX = e2.x - e1.x
                val offsetX = moveX.toInt()
                layoutAt(
                    left + offsetX,
                    top,
                    right + offsetX,
                    bottom
                )
                // onScroll only runs for ACTION_MOVE, and onTouchEvent acts on the detector's
                // result only for ACTION_UP, so this value does not affect release handling.
                return false
            }

            override fun onLongPress(e: MotionEvent) {

            }

            override fun onFling(
                e1: MotionEvent,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                return false
            }
        })
    }

    fun setContent(item: NotificationItemBean) {
        // Clearing the flag lets a reused view accept releases again after a previous slide-out.
        isDisappearing = false
        this.item = item
        findViewById<ImageView>(R.id.ivIcon).loadImage(item.appUrl)
        findViewById<CustomTextView>(R.id.tvTitle).text = item.appName
        findViewById<CustomTextView>(R.id.tvName).text = item.title
        findViewById<CustomTextView>(R.id.tvContent).text = item.content
    }

    var onDisappearFinished: (() -> Unit)? = null

    private fun layoutAt(newLeft: Int, newTop: Int, newRight: Int, newBottom: Int) {
        layout(newLeft, newTop, newRight, newBottom)
        // abs makes a drag in either direction fade the card. For example, with screenWidth 1080
        // and left 270, alpha = (1080-270)/1080 = 0.75. At left = ±1080, alpha reaches 0.
        alpha = (screenWidth - abs(this.left)) / screenWidth
    }

    /**
     * The view always returns true so it keeps receiving the rest of the gesture, even though
     * onDown returns false.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val isUp = event.action == MotionEvent.ACTION_UP
        gestureDetector?.let {
            if (!it.onTouchEvent(event)) {
                if (isUp)
                    handleTouchUp(event)
            }
        }
        return true
    }

    private fun handleTouchUp(event: MotionEvent) {
        if (isDisappearing) return
        snapToEdge()
    }

    private fun snapToEdge() {
        // With a width of 1080, a left edge past 216 slides the card out to the right. A right
        // edge below 864 slides it out to the left. Anything in between snaps back.
        if (this.left > screenWidth / 5) {
            slideOut(directionLeft)
        } else if (this.right < screenWidth * 4 / 5) {
            slideOut(directionRight)
        } else {
            // The step points back toward rest: a card shifted right moves by -66 per frame, and a
            // card shifted left moves by +66.
            val dir = if (this.left > 0) -stepSize else stepSize
            val snapRunnable: Runnable = object : Runnable {
                override fun run() {
                    var left: Int = this@SwipeNotificationView.left
                    var right: Int = this@SwipeNotificationView.right
                    val oldLeft: Int = left
                    left += dir
                    right += dir
                    // Clamping makes the final step land exactly at left 0 and right screenWidth
                    // instead of overshooting.
                    if (dir < 0) {
                        if (left < 0) left = 0
                        if (right < screenWidth) right = screenWidth.toInt()
                    } else {
                        if (left > 0) left = 0
                        if (right > screenWidth) right = screenWidth.toInt()
                    }
                    layoutAt(
                        left, top, right, bottom
                    )
                    // Repeats until a frame starts at left 0. For example, from left 100 the
                    // frames go 100→34, 34→0, then 0→0, which stops the loop.
                    if (oldLeft != 0) {
                        post(this)
                    }
                }
            }
            post(snapRunnable)
        }
    }

    private fun slideOut(toLeft: Int) {
        // Set before the first frame so that handleTouchUp ignores releases during the slide.
        isDisappearing = true
        val dir = if (toLeft == directionLeft) stepSize else -stepSize
        val slideRunnable: Runnable = object : Runnable {
            override fun run() {
                val left: Int = this@SwipeNotificationView.left
                val right: Int = this@SwipeNotificationView.right
                layoutAt(
                    left + dir, top, right + dir, bottom
                )
                // The check uses the bounds from before this step. Frames continue until the left
                // edge reaches screenWidth or the right edge reaches 0, then the flag is cleared
                // and the listener is told.
                if (left < screenWidth && right > 0) {
                    post(this)
                } else {
                    isDisappearing = false
                    onDisappearFinished?.invoke()
                }
            }
        }
        post(slideRunnable)
    }

}
