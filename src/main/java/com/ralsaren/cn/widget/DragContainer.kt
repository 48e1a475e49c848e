/*
 * A FrameLayout whose height is set by dragging a top handle rather than by its parent: heights is
 * the single source, applied in onMeasure as an exact height. initViews adds a content frame as
 * child 0 and the handle as child 1, and the touch listener finds the handle by that index. Moving
 * the finger changes heights within 0 and maxHeight; releasing it snaps to 0, half the screen or
 * maxHeight through a 250 ms animation. Setting the view visible resets it to half the screen.
 */
package com.ralsaren.cn.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.base.library.util.ScreenUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.utils.dp2px

class DragContainer : FrameLayout {
    /**
     * Current height in pixels; touch, animation and setVisibility all write it, then request a
     * new layout.
     */
    var heights = 0
    /**
     * 0 means not yet known; the first ACTION_DOWN fills it and it is then kept for the life of
     * the view.
     */
    private var maxHeight = 0
    private var context:Context? = null
    var moveX: Float = 0f
    var moveY: Float = 0f
    /**
     * Screen-relative Y of the last touch-down, only read through getrawY.
     */
    var rawY: Float = 0f

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews(context)
    }


    public fun getrawY(): Float {
        return rawY
    }

    public fun getDragContainerHeights(): Int {
        return heights
    }

    private fun initViews(context: Context) {
        this.context = context
        val aniset = AnimatorSet()
        heights = ScreenUtil.getScreenHeight(context)/2// 默认高度
        val dragView = FrameLayout(context)
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
        // Leaves 25 dp at the top so content sits below the 28 dp handle, which overlaps it by 3
        // dp.
        layoutParams.topMargin = context.dp2px(25f)
        dragView.id = R.id.living_room_share_frame_layout
        dragView.layoutParams = layoutParams
        addView(dragView)

        //拖拽按钮
        val dragLayout = RelativeLayout(context)
        dragLayout.gravity = Gravity.CENTER_HORIZONTAL
        dragLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, context.dp2px(28f))
        // Must stay the second child, because setupDragListener looks the handle up with
        // getChildAt(1).
        addView(dragLayout)

        val whiteLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                context.dp2px(21f))
        whiteLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        whiteLayoutParams.bottomMargin = context.dp2px(2f)
        val whiteBar = View(context)
        whiteBar.background = ContextCompat.getDrawable(context, R.drawable.shape_top_round_white)
        whiteBar.layoutParams = whiteLayoutParams
        dragLayout.addView(whiteBar)

        val grayBar = View(context)
        val grayLayoutParams = RelativeLayout.LayoutParams(context.dp2px(30f), context.dp2px(4f))
        grayLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        grayLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        grayLayoutParams.bottomMargin = context.dp2px(3f)
        grayBar.background = ContextCompat.getDrawable(context, R.drawable.shape_top_round_gray)
        grayBar.layoutParams = grayLayoutParams
        dragLayout.addView(grayBar)

        setupDragListener(context,aniset)

    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupDragListener(context: Context, aniset: AnimatorSet) {
        //拖拽手势回调
        val viewDrag = getChildAt(1)
        viewDrag.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (maxHeight == 0) {
                        // Requires the parent to be a ViewGroup. If it has not been measured yet,
                        // the screen height minus 120 dp is used.
                        val pH = (parent as ViewGroup).height
                        maxHeight = if (pH != 0) pH else ScreenUtil.getScreenHeight(context) - context.dp2px(120f)
                    }

                    moveX = event.x
                    moveY = event.y
                    rawY = event.rawY
                }
                MotionEvent.ACTION_MOVE -> {
                    // Moving up gives a negative dy and a taller view, for example down at y 14
                    // and move at y 4 gives dy -10 and heights +10.
                    var dy = event.y - moveY
                    heights -= dy.toInt()
                    heights = if (heights >= maxHeight) {
                        maxHeight
                    } else if (heights <= 0) {
                        0
                    }else{
                        heights
                    }
                    requestLayout()
                }
                MotionEvent.ACTION_UP,  MotionEvent.ACTION_CANCEL ->{
                    // With maxHeight 1600: 300 snaps to 0, 500 and 1000 snap to half the screen,
                    // 1300 snaps to 1600. Exactly 800 matches no branch and stays put.
                    if(heights> maxHeight /4 && heights < maxHeight/2){
                        animateHeight(heights, ScreenUtil.getScreenHeight(context) / 2)
                    }else if(heights<= maxHeight /4 ){
                        animateHeight(heights, 0)
                    }else if(heights> maxHeight /2 && heights < maxHeight/4*3){
                        animateHeight(heights, ScreenUtil.getScreenHeight(context) / 2)
                    }else if(heights >= maxHeight/4*3){
                        animateHeight(heights, maxHeight)
                    }

                }
            }
            true
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility==FrameLayout.VISIBLE){
            // Every show starts at half the screen height, whatever height was dragged before.
            heights = ScreenUtil.getScreenHeight(context)/2
            requestLayout()
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured against heights as an exact spec, so they resize with each drag or
        // animation frame.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(heights, View.MeasureSpec.EXACTLY))
        setMeasuredDimension(measuredWidth, heights)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    /**
     * Each animation frame writes heights and relayouts. Nothing cancels a running animator, so a
     * new drag can overlap one still in progress.
     */
    fun animateHeight(start: Int, end: Int) {
        val animator = ValueAnimator.ofInt(start, end)
        animator.duration = 250
        animator.addUpdateListener {
            heights = it.animatedValue as Int
            requestLayout() // 触发重新测量和布局
        }
        animator.start()
    }
}
