/*
 * Arranges member display views for a live room in one of two modes. In free mode, up to four
 * children sit directly in this group: one child fills it, and two to four form a centred grid of
 * squares below a top offset. In enlarge mode, switchLayoutMode makes the group hold exactly two
 * children: the main view at index 0 and a HorizontalScrollView at index 1. That scroll view wraps
 * a horizontal LinearLayout of 120 dp squares, and onMeasure and onLayout depend on this index
 * order. The fields mainView, mainIndex and scrollContent carry the enlarge-mode state, and
 * getAllChildList uses mainIndex to rebuild the member order. The query methods at the end look up
 * members by userId and inspect their videoView and tvCenterDes.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.extend.dpToPx
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils

/**
 * Children are expected to be DisplayViewNew instances. Several methods cast each child, or each
 * strip child, to that type, so any other view type added here will fail those casts.
 */
class LivingRoomLiveViewGroup @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * The large view in enlarge mode. It is set by switchLayoutMode(true) and setMainView, and
     * reset to null when switching back to free mode.
     */
    private var mainView: DisplayViewNew? = null

    /**
     * The horizontal LinearLayout inside the scroll strip that holds the small views in enlarge
     * mode. It is null in free mode after switchLayoutMode(false) has run.
     */
    private var scrollContent: LinearLayout? = null

    /**
     * Vertical gap in pixels that free-mode grid layouts leave above the content area; every row's
     * top is shifted down by this amount.
     */
    private var topOffset = 70.dpToPx

    /**
     * Height available to the free-mode grid. onMeasure sets it to measuredHeight minus topOffset,
     * and onLayout reads it, so a free-mode layout relies on a preceding measure pass.
     */
    private var contentHeight = 0

    /**
     * Selects the layout mode used by onMeasure, onLayout and the member methods. switchLayoutMode
     * sets it together with rebuilding the children; it may also be set back to false when no main
     * user is found.
     */
    var enlarge = false

    /**
     * Position of the main view within the combined member list, where the strip views come first
     * in order. It is -1 until a main view is chosen. getAllChildList and switchLayoutMode(false)
     * reinsert the main view at this index, so the member order survives a round trip between
     * modes.
     */
    private var mainIndex = -1


    //enlarge为true时只支持两个view，为false时支持最多支持4个view并将每个view成田字型排列(适用直播间模块)
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Called first so that measuredWidth and measuredHeight hold this group's own size. The
        // branches below compute the child sizes from those values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Enlarge mode sizes children by writing their layoutParams. measureChildren at the end
        // then turns those pixel sizes into exact measure specs in the same pass.
        if (enlarge) {
            // A strip holding more than three views shows a toast and ends measurement here.
            // addDisplayView refuses to add a fourth view to the strip.
            if (scrollContent != null && scrollContent!!.childCount > 3) {
                ToastUtil.showStyledToast(context, context.getString(R.string.live_most_peoples))
                return
            }
            // Child 0 is the main view and child 1 is the scroll strip, because switchLayoutMode
            // and setMainView add them in that order.
            if (childCount == 2) {
                val firstView = getChildAt(0)
                val secondView = getChildAt(1)

                val firstViewLayoutParams = firstView.layoutParams
                firstViewLayoutParams.width = measuredWidth
                // The main view takes all the height except a 120 dp band at the bottom, which the
                // strip fills. This matches the 120 dp squares that addSmallView creates.
                firstViewLayoutParams.height = measuredHeight - DensityUtils.dpToPx(context, 120f)

                val secondLayoutParams = secondView.layoutParams
                secondLayoutParams.width = measuredWidth
                secondLayoutParams.height = DensityUtils.dpToPx(context, 120f)
            }
        } else {
            // Free mode holds at most four members, the same limit that addDisplayView enforces.
            if (childCount > 4) {
                ToastUtil.showStyledToast(context, context.getString(R.string.live_most_peoples))
                return
            }

            // Example: with a 1080 x 900 group and topOffset at 210 px, contentHeight is 690.
            contentHeight = measuredHeight - topOffset
            when (childCount) {
                // A single member fills the whole group, and onLayout places it at 0,0 without the
                // top offset.
                1 -> {
                    val childView = getChildAt(0)

                    val layoutParams = childView.layoutParams
                    layoutParams.width = measuredWidth
                    layoutParams.height = measuredHeight
                }
                2 -> {
                    // The square side is the smaller of half the width and the full content
                    // height, so two squares fit side by side. Example: 1080 wide with
                    // contentHeight 690 gives min(540, 690) = 540.
                    val width2 = if (measuredWidth / 2 < contentHeight) measuredWidth / 2 else contentHeight
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)

                        val layoutParams = childView.layoutParams
                        layoutParams.width = width2
                        layoutParams.height = width2
                    }
                }
                3, 4 -> {
                    // Three or four members use a 2 x 2 grid, so the side is the smaller of half
                    // the width and half the content height. Example: 1080 x 690 gives min(540,
                    // 345) = 345.
                    val width3 = if (measuredWidth / 2 < contentHeight / 2) measuredWidth / 2 else contentHeight / 2
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)

                        val layoutParams = childView.layoutParams
                        layoutParams.width = width3
                        layoutParams.height = width3
                    }
                }
                5, 6 -> {
                    val width4 = if (measuredWidth / 3 < contentHeight / 2) measuredWidth / 3 else contentHeight / 2
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)

                        val layoutParams = childView.layoutParams
                        layoutParams.width = width4
                        layoutParams.height = width4
                    }
                }
                7, 8, 9 -> {
                    val width5 = if (measuredWidth / 3 < contentHeight / 3) measuredWidth / 3 else contentHeight / 3
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)

                        val layoutParams = childView.layoutParams
                        layoutParams.width = width5
                        layoutParams.height = width5
                    }
                }
                else -> {

                }
            }
        }
        // Measures each child using the layoutParams written above. Without this call the children
        // would keep stale measured sizes, and onLayout reads those measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        // Re-applies the size already set by super.onMeasure; the children's sizes do not change
        // this group's own size.
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Positions children from the sizes onMeasure gave them. In free mode it also uses
     * contentHeight, which onMeasure computes.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (enlarge) {
            // Matches the strip limit check in onMeasure, so nothing is placed when the strip
            // holds more than three views.
            if (scrollContent != null && scrollContent!!.childCount > 3) {
                return
            }

            // The main view is pinned at the top-left corner, and the strip starts exactly at the
            // main view's bottom edge, spanning the same width.
            if (childCount == 2) {
                val mainView = getChildAt(0)
                val smallView = getChildAt(1)
                val mainViewMeasuredWidth = mainView.measuredWidth
                val mainViewMeasuredHeight = mainView.measuredHeight
                val mainViewLeft = 0
                val mainViewRight = mainViewLeft + mainViewMeasuredWidth
                val mainViewTop = 0
                val mainViewBottom = mainViewTop + mainViewMeasuredHeight
                mainView.layout(mainViewLeft, mainViewTop, mainViewRight, mainViewBottom)


                val smallViewLeft = mainViewLeft
                val smallViewRight = mainViewRight
                // The strip's top equals the main view's bottom. Example: a 900 px group gives the
                // main view 900 − 120 dp of height, and the strip fills the remaining 120 dp band.
                val smallViewTop = mainViewBottom
                val smallViewBottom = smallViewTop + smallView.measuredHeight
                smallView.layout(smallViewLeft, smallViewTop, smallViewRight, smallViewBottom)
            }
        } else {
            if (childCount > 4) { //最大可显示4个成员
                return
            }
            // Free-mode placements centre the row horizontally as (measuredWidth − row width) / 2
            // plus the width used so far in that row. They centre vertically within contentHeight,
            // then add topOffset to every top and bottom.
            when (childCount) {
                1 -> {
                    val childView = getChildAt(0)
                    // A lone member covers the whole group with no top offset, matching
                    // onMeasure's full-size branch.
                    childView.layout(0, 0, childView.measuredWidth, childView.measuredHeight)
                }
                2 -> {
                    var childViewLeft = 0
                    var childViewTop = 0
                    var usedWidth = 0
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)
                        val childViewMeasuredWidth = childView.measuredWidth
                        val childViewMeasuredHeight = childView.measuredHeight
                        // Example: with 540 px squares in a 1080 px group, the first square's left
                        // is (1080 − 1080) / 2 + 0 = 0 and the second's is 540.
                        childViewLeft = (measuredWidth - childViewMeasuredWidth * 2) / 2 + usedWidth
                        // Example: a contentHeight of 690 and a 540 px square give a top of (690 −
                        // 540) / 2 = 75, which becomes 285 after adding a 210 px topOffset.
                        childViewTop = (contentHeight - childViewMeasuredHeight) / 2
                        val childViewRight = childViewLeft + childViewMeasuredWidth
                        val childViewBottom = childViewTop + childViewMeasuredWidth
                        // topOffset is added only here, at placement time, so the centring maths
                        // above works inside the content area alone.
                        childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                        usedWidth += childViewMeasuredWidth
                    }
                }
                // Three members use two squares on the top row and the third centred alone below
                // them.
                3 -> {
                    var childViewLeft = 0
                    var childViewTop = 0
                    var usedWidth = 0
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)
                        val childViewMeasuredWidth = childView.measuredWidth
                        val childViewMeasuredHeight = childView.measuredHeight

                        if (i == 2) {
                            // Example: a 345 px square in a 1080 px group has its left at (1080 −
                            // 345) / 2 = 367, centred under the pair above.
                            childViewLeft = (measuredWidth - childViewMeasuredWidth) / 2
                            childViewTop = (contentHeight - childViewMeasuredHeight * 2) / 2 + childViewMeasuredHeight
                            val childViewRight = childViewLeft + childViewMeasuredWidth
                            val childViewBottom = childViewTop + childViewMeasuredHeight
                            childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                        } else {
                            childViewLeft = (measuredWidth - childViewMeasuredWidth * 2) / 2 + usedWidth
                            childViewTop = (contentHeight - childViewMeasuredHeight * 2) / 2
                            val childViewRight = childViewLeft + childViewMeasuredWidth
                            val childViewBottom = childViewTop + childViewMeasuredWidth
                            childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                            usedWidth += childViewMeasuredWidth
                        }
                    }
                }
                // Four members form a 2 x 2 grid. Children 0 and 1 fill the top row, and children
                // 2 and 3 fill the bottom row.
                4 -> {
                    var childViewLeft = 0
                    var childViewTop = 0
                    var usedWidth = 0
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)
                        val childViewMeasuredWidth = childView.measuredWidth
                        val childViewMeasuredHeight = childView.measuredHeight
                        if (i == 2 || i == 3) {
                            if (i == 2) {
                                // Resets the running width so the second row starts from the same
                                // centred left edge as the first.
                                usedWidth = 0
                            }
                            childViewLeft = (measuredWidth - childViewMeasuredWidth * 2) / 2 + usedWidth
                            // Example: 345 px squares in a 690 px content height give the top row
                            // a top of 0 and the bottom row a top of 345, both before adding
                            // topOffset.
                            childViewTop = (contentHeight - childViewMeasuredHeight * 2) / 2 + childViewMeasuredHeight
                            val childViewRight = childViewLeft + childViewMeasuredWidth
                            val childViewBottom = childViewTop + childViewMeasuredHeight
                            childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                            usedWidth += childViewMeasuredWidth
                        } else {
                            childViewLeft = (measuredWidth - childViewMeasuredWidth * 2) / 2 + usedWidth
                            childViewTop = (contentHeight - childViewMeasuredHeight * 2) / 2
                            val childViewRight = childViewLeft + childViewMeasuredWidth
                            val childViewBottom = childViewTop + childViewMeasuredWidth
                            childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                            usedWidth += childViewMeasuredWidth
                        }
                    }
                }
                5 -> {
                    var childViewLeft = 0
                    var childViewTop = 0
                    var usedWidth = 0
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)
                        val childViewMeasuredWidth = childView.measuredWidth
                        val childViewMeasuredHeight = childView.measuredHeight
                        if (i == 3 || i == 4) {
                            if (i == 3) {
                                usedWidth = 0
                            }
                            childViewLeft = (measuredWidth - childViewMeasuredWidth * 2) / 2 + usedWidth
                            childViewTop = (contentHeight - childViewMeasuredHeight * 2) / 2 + childViewMeasuredHeight
                            val childViewRight = childViewLeft + childViewMeasuredWidth
                            val childViewBottom = childViewTop + childViewMeasuredWidth
                            childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                            usedWidth += childViewMeasuredWidth
                        } else {
                            childViewLeft = (measuredWidth - childViewMeasuredWidth * 3) / 2 + usedWidth
                            childViewTop = (contentHeight - childViewMeasuredHeight * 2) / 2
                            val childViewRight = childViewLeft + childViewMeasuredWidth
                            val childViewBottom = childViewTop + childViewMeasuredWidth
                            childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                            usedWidth += childViewMeasuredWidth
                        }
                    }
                }
                6 -> {
                    var childViewLeft = 0
                    var childViewTop = 0
                    var usedWidth = 0
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)
                        val childViewMeasuredWidth = childView.measuredWidth
                        val childViewMeasuredHeight = childView.measuredHeight
                        if (i == 3 || i == 4 || i == 5) {
                            if (i == 3) {
                                usedWidth = 0
                            }
                            childViewLeft = (measuredWidth - childViewMeasuredWidth * 3) / 2 + usedWidth
                            childViewTop = (contentHeight - childViewMeasuredHeight * 2) / 2 + childViewMeasuredHeight
                            val childViewRight = childViewLeft + childViewMeasuredWidth
                            val childViewBottom = childViewTop + childViewMeasuredWidth
                            childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                            usedWidth += childViewMeasuredWidth
                        } else {
                            childViewLeft = (measuredWidth - childViewMeasuredWidth * 3) / 2 + usedWidth
                            childViewTop = (contentHeight - childViewMeasuredHeight * 2) / 2
                            val childViewRight = childViewLeft + childViewMeasuredWidth
                            val childViewBottom = childViewTop + childViewMeasuredWidth
                            childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                            usedWidth += childViewMeasuredWidth
                        }
                    }
                }
                7 -> {
                    var childViewLeft = 0
                    var childViewTop = 0
                    var usedWidth = 0
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)
                        val childViewMeasuredWidth = childView.measuredWidth
                        val childViewMeasuredHeight = childView.measuredHeight
                        if (i == 6) {
                            usedWidth = 0
                            childViewLeft = (measuredWidth - childViewMeasuredWidth) / 2 + usedWidth
                            childViewTop = (contentHeight - childViewMeasuredHeight * 3) / 2 + childViewMeasuredHeight * 2
                            val childViewRight = childViewLeft + childViewMeasuredWidth
                            val childViewBottom = childViewTop + childViewMeasuredWidth
                            childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                            usedWidth += childViewMeasuredWidth
                        } else {
                            if (i == 3 || i == 4 || i == 5) {
                                if (i == 3) {
                                    usedWidth = 0
                                }
                                childViewLeft = (measuredWidth - childViewMeasuredWidth * 3) / 2 + usedWidth
                                childViewTop = (contentHeight - childViewMeasuredHeight * 3) / 2 + childViewMeasuredHeight
                                val childViewRight = childViewLeft + childViewMeasuredWidth
                                val childViewBottom = childViewTop + childViewMeasuredWidth
                                childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                                usedWidth += childViewMeasuredWidth
                            } else {
                                childViewLeft = (measuredWidth - childViewMeasuredWidth * 3) / 2 + usedWidth
                                childViewTop = (contentHeight - childViewMeasuredHeight * 3) / 2
                                val childViewRight = childViewLeft + childViewMeasuredWidth
                                val childViewBottom = childViewTop + childViewMeasuredWidth
                                childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                                usedWidth += childViewMeasuredWidth
                            }
                        }
                    }
                }
                8 -> {
                    var childViewLeft = 0
                    var childViewTop = 0
                    var usedWidth = 0
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)
                        val childViewMeasuredWidth = childView.measuredWidth
                        val childViewMeasuredHeight = childView.measuredHeight
                        if (i == 6 || i == 7) {
                            if (i == 6) {
                                usedWidth = 0
                            }
                            childViewLeft = (measuredWidth - childViewMeasuredWidth * 2) / 2 + usedWidth
                            childViewTop = (contentHeight - childViewMeasuredHeight * 3) / 2 + childViewMeasuredHeight * 2
                            val childViewRight = childViewLeft + childViewMeasuredWidth
                            val childViewBottom = childViewTop + childViewMeasuredWidth
                            childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                            usedWidth += childViewMeasuredWidth
                        } else {
                            if (i == 3 || i == 4 || i == 5) {
                                if (i == 3) {
                                    usedWidth = 0
                                }
                                childViewLeft = (measuredWidth - childViewMeasuredWidth * 3) / 2 + usedWidth
                                childViewTop = (contentHeight - childViewMeasuredHeight * 3) / 2 + childViewMeasuredHeight
                                val childViewRight = childViewLeft + childViewMeasuredWidth
                                val childViewBottom = childViewTop + childViewMeasuredWidth
                                childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                                usedWidth += childViewMeasuredWidth
                            } else {
                                childViewLeft = (measuredWidth - childViewMeasuredWidth * 3) / 2 + usedWidth
                                childViewTop = (contentHeight - childViewMeasuredHeight * 3) / 2
                                val childViewRight = childViewLeft + childViewMeasuredWidth
                                val childViewBottom = childViewTop + childViewMeasuredWidth
                                childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                                usedWidth += childViewMeasuredWidth
                            }
                        }
                    }
                }
                9 -> {
                    var childViewLeft = 0
                    var childViewTop = 0
                    var usedWidth = 0
                    for (i in 0 until childCount) {
                        val childView = getChildAt(i)
                        val childViewMeasuredWidth = childView.measuredWidth
                        val childViewMeasuredHeight = childView.measuredHeight
                        if (i == 6 || i == 7 || i == 8) {
                            if (i == 6) {
                                usedWidth = 0
                            }
                            childViewLeft = (measuredWidth - childViewMeasuredWidth * 3) / 2 + usedWidth
                            childViewTop = (contentHeight - childViewMeasuredHeight * 3) / 2 + childViewMeasuredHeight * 2
                            val childViewRight = childViewLeft + childViewMeasuredWidth
                            val childViewBottom = childViewTop + childViewMeasuredWidth
                            childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                            usedWidth += childViewMeasuredWidth
                        } else {
                            if (i == 3 || i == 4 || i == 5) {
                                if (i == 3) {
                                    usedWidth = 0
                                }
                                childViewLeft = (measuredWidth - childViewMeasuredWidth * 3) / 2 + usedWidth
                                childViewTop = (contentHeight - childViewMeasuredHeight * 3) / 2 + childViewMeasuredHeight
                                val childViewRight = childViewLeft + childViewMeasuredWidth
                                val childViewBottom = childViewTop + childViewMeasuredWidth
                                childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                                usedWidth += childViewMeasuredWidth
                            } else {
                                childViewLeft = (measuredWidth - childViewMeasuredWidth * 3) / 2 + usedWidth
                                childViewTop = (contentHeight - childViewMeasuredHeight * 3) / 2
                                val childViewRight = childViewLeft + childViewMeasuredWidth
                                val childViewBottom = childViewTop + childViewMeasuredWidth
                                childView.layout(childViewLeft, childViewTop + topOffset, childViewRight, childViewBottom + topOffset)
                                usedWidth += childViewMeasuredWidth
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Adds a new member's view in the current mode, after showing its cover, name, overlay and
     * loading indicator. The view's layoutParams start as WRAP_CONTENT; in free mode, onMeasure
     * overwrites them.
     */
    fun addDisplayView(displayView: DisplayViewNew) {
        displayView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (enlarge) {
            val scrollContent = this.scrollContent
            // In enlarge mode the view goes into the strip. If no strip exists, nothing is added
            // and no toast is shown.
            if (scrollContent != null) {
                // The strip takes at most three views, so with the main view an enlarged room
                // shows at most four members.
                if (scrollContent.childCount >= 3) {
                    ToastUtil.showStyledToast(context, context.getString(R.string.live_most_peoples))
                    return
                }
                setViewData(displayView)
                this.scrollContent!!.addView(displayView)
            }
        } else {
            // Free mode takes at most four children. A fifth add shows the same toast and returns
            // without changing anything.
            if (childCount >= 4) {
                ToastUtil.showStyledToast(context, context.getString(R.string.live_most_peoples))
                return
            }
            setViewData(displayView)
            this.addView(displayView)
        }
    }

    /**
     * Prepares a newly added view by making its cover, name, overlay and loading views visible and
     * starting the loading indicator. The nullable subviews are skipped when absent.
     */
    private fun setViewData(child: DisplayViewNew) {
        child.ivCover?.visibility = View.VISIBLE
        child.ivCover?.let {
            // Hands the member's header URL and the icon_head_pic resource to loadImage.
            it.loadImage(child.userHeaderUrl, R.mipmap.icon_head_pic)
        }
        child.tvName?.visibility = View.VISIBLE
        child.tvName?.text = child.userName
        child.viewOverLay?.visibility = View.VISIBLE
        child.viewLoading?.visibility = View.VISIBLE
        // show() is called after the visibility change, so the loading view is both visible and
        // active.
        child.viewLoading?.show()
    }

    /**
     * 有两种情况
     * 1:自由模式（最多四个成员可进行显示控制）
     * 2：放大模式（一个主画面加横向滚动列表）
     */
    fun removeDisplayView(child: DisplayViewNew) {
        // Enlarge mode rebuilds both areas from scratch: it gathers every member in order,
        // detaches them all, drops the removed one, then re-adds the rest.
        if (enlarge) {
            // Checked before the rebuild, because setMainView below overwrites mainView.
            val removeIsMain = child == mainView
            // The list holds the strip views with the main view reinserted at mainIndex, so the
            // original member order is kept.
            val allList = getAllChildList()
            // Every view must be detached before the re-adds below, because an Android view that
            // still has a parent cannot be added to another.
            scrollContent!!.removeAllViews()
            // Only the main view is removed from this group. The HorizontalScrollView stays in
            // place at index 0 until setMainView inserts the new main view ahead of it.
            removeView(mainView!!)
            allList.remove(child)
            var tempIndex = 0
            val viewSize = DensityUtils.dpToPx(context, 120f)
            // When the removed view was the main one, the first remaining member in order becomes
            // the new main view. Example: list [M, A, B] with M removed makes A the main view and
            // puts B in the strip.
            if (removeIsMain) {
                allList.forEach {
                    if (tempIndex == 0) {
                        setMainView(tempIndex, it)
                    } else {
                        addSmallView(it, viewSize)
                    }
                    tempIndex++
                }
            } else {
                // Otherwise the main view keeps its role, and setMainView records its new
                // position. Example: [A, B, M, C] with B removed gives [A, M, C], so mainIndex
                // becomes 1.
                allList.forEach {
                    if (it == mainView) {
                        setMainView(tempIndex, it)
                    } else {
                        addSmallView(it, viewSize)
                    }
                    tempIndex++
                }
            }
        } else {
            this.removeView(child)
        }
    }


    /**
     * Makes a view the main one by recording its list index, hiding its name label, and inserting
     * it at child index 0. onMeasure and onLayout treat child 0 as the main view.
     */
    private fun setMainView(index: Int, view: View) {
        mainIndex = index
        mainView = view as DisplayViewNew
        mainView?.tvName?.visibility = View.GONE
        // Index 0 keeps the main view ahead of the scroll strip, which onMeasure and onLayout
        // expect at index 1.
        this.addView(mainView, 0)
    }

    /**
     * Puts the member with this userId in the main view. Nothing changes when the userId is null
     * or when that member is already the main view.
     */
    fun switchMainUser(userId: String?) {
        if (userId == null) return
        if (userId == this.mainView?.userId) {
            return
        }
        val scrollContent = this.scrollContent
        // In free mode, or without a strip or a main view, it switches to enlarge mode with this
        // user as the main view instead.
        if (!enlarge || scrollContent == null || mainView == null) {
            this.switchLayoutMode(true, userId)
            return
        }
        // Uses the same rebuild as removeDisplayView: gather members in order, detach them all,
        // and re-add them, with the matching user becoming the main view.
        val allList = getAllChildList()
        scrollContent.removeAllViews()
        this.removeView(mainView!!)
        var tempIndex = 0
        val viewSize = DensityUtils.dpToPx(context, 120f)
        // Each view is cast to DisplayViewNew to read its userId. Every non-matching member goes
        // to the strip as a 120 dp square.
        allList.forEach {
            if (userId == (it as DisplayViewNew).userId) {
                setMainView(tempIndex, it)
            } else {
                addSmallView(it, viewSize)
            }
            tempIndex++
        }
    }

    /**
     * Turns a member view into a square strip entry of viewSize pixels, shows its name label, and
     * appends it to the strip. The view must have no parent at this point.
     */
    private fun addSmallView(it: View, viewSize: Int) {
        val layoutParams = it.layoutParams
        layoutParams.width = viewSize
        layoutParams.height = viewSize
        // The layoutParams are assigned back so the view registers the changed width and height.
        it.layoutParams = layoutParams
        val displayView = it as DisplayViewNew
        displayView.tvName?.visibility = View.VISIBLE
        scrollContent!!.addView(it)
    }

    /**
     * Returns the members in their logical order: the strip views in strip order, with the main
     * view inserted at mainIndex. It requires both scrollContent and mainView to be non-null.
     */
    private fun getAllChildList(): ArrayList<View> {
        val allList = ArrayList<View>()
        if (scrollContent!!.childCount > 0) {
            for (i in 0 until scrollContent!!.childCount) {
                allList.add(scrollContent!!.getChildAt(i))
            }
        }
        // If mainIndex is -1 or lies past the end of the list, the main view is appended. Example:
        // strip [A, B] with mainIndex 1 yields [A, M, B]; with mainIndex 5 it yields [A, B, M].
        if (mainIndex <= allList.size) {
            if (mainIndex == -1) {
                allList.add(mainView!!)
            } else {
                allList.add(mainIndex, mainView!!)
            }
        } else {
            allList.add(mainView!!)
        }

        return allList
    }

    /**
     * Switches between free mode (switch false) and enlarge mode (switch true). mainUserId picks
     * which current child becomes the main view when enlarging.
     */
    fun switchLayoutMode(switch: Boolean, mainUserId: String?) {
        enlarge = switch
        if (switch) {
            // The strip container is created on every switch into enlarge mode. It is a
            // HorizontalScrollView with its scroll bars and overscroll effect turned off, wrapping
            // a horizontal LinearLayout.
            val horizontalScrollView = HorizontalScrollView(context)
            horizontalScrollView.overScrollMode = HorizontalScrollView.OVER_SCROLL_NEVER
            horizontalScrollView.isVerticalScrollBarEnabled = false
            horizontalScrollView.isHorizontalScrollBarEnabled = false
            val scrollParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            horizontalScrollView.layoutParams = scrollParams

            // Assigned before the main view is known, so scrollContent is set even on the early
            // return below.
            scrollContent = LinearLayout(context)
            scrollContent!!.orientation = LinearLayout.HORIZONTAL
            val contentParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            scrollContent!!.layoutParams = contentParams

            val needAddViewList = ArrayList<View>()

            // Every current child whose userId differs from mainUserId, or every child when
            // mainUserId is null, goes into the strip list. The match becomes the main view, and
            // its free-mode position is recorded in mainIndex.
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val currentChild = getChildAt(i) as DisplayViewNew
                    if (mainUserId == null || mainUserId != currentChild.userId) {
                        //放入实时流列表
                        needAddViewList.add(getChildAt(i))
                    } else {
                        mainIndex = i
                        mainView = currentChild
                    }
                }
            }
            // Without a matching main user the mode falls back to free, and the existing children
            // stay where they were.
            if (mainView == null) {
                enlarge = false
                return
            }
            // The LinearLayout goes into the scroll view before the member views are re-parented.
            horizontalScrollView.addView(scrollContent)
            // All members are detached from this group first, so addSmallView and addView below
            // can re-parent them without the error Android raises for a view that already has a
            // parent.
            removeAllViews()
            val viewSize = DensityUtils.dpToPx(context, 120f)
            // Non-main members keep their original relative order in the strip.
            needAddViewList.forEach {
                addSmallView(it, viewSize)
            }

            // MATCH_PARENT is a starting value only; in enlarge mode, onMeasure overwrites it with
            // the full width and the height minus 120 dp.
            val mainLayoutParams = mainView?.layoutParams?.apply {
                width = LayoutParams.MATCH_PARENT
                height = LayoutParams.MATCH_PARENT
            }
            mainView!!.layoutParams = mainLayoutParams
            // The main view is added before the scroll strip, giving the child order [main, strip]
            // that onMeasure and onLayout index into.
            this.addView(mainView)
            this.addView(horizontalScrollView)

            // In enlarge mode only the small strip views show a name label.
            mainView!!.tvName?.visibility = View.GONE
        } else {
            // Going back to free mode collects the strip views, detaching them from the strip so
            // they can be re-added to this group directly.
            val allList = ArrayList<View>()
            if (scrollContent != null) {
                if (scrollContent!!.childCount != 0) {
                    for (i in 0 until scrollContent!!.childCount) {
                        allList.add(scrollContent!!.getChildAt(i))
                    }
                    scrollContent!!.removeAllViews()
                }
            }
            // Restores the main view to its recorded position. Example: strip [A, B, C] with
            // mainIndex 1 becomes free-mode children [A, M, B, C].
            if (mainIndex <= allList.size) {
                if (mainIndex == -1) {
                    allList.add(mainView!!)
                } else {
                    allList.add(mainIndex, mainView!!)
                }
            } else {
                allList.add(mainView!!)
            }
            // This also removes the HorizontalScrollView, leaving only member views as direct
            // children.
            removeAllViews()
            // Every member shows its name label again in free mode. Their layoutParams are
            // overwritten by free-mode onMeasure.
            allList.forEach {
                val displayView = it as DisplayViewNew
                displayView.tvName?.visibility = View.VISIBLE
                this.addView(it)
            }
            // Free mode has no strip and no main view; clearing them keeps a later switch from
            // reusing the old ones.
            scrollContent = null
            mainView = null
        }
    }

    /**
     * Looks up a member view by userId in the current mode. A null or blank userId never matches,
     * so the method returns null for it.
     */
    fun findViewByUserId(userId: String?): DisplayViewNew? {
        if (enlarge) {
            // In enlarge mode the main view is checked first, then each strip entry in order; the
            // first match is returned.
            if (!userId.isNullOrBlank() && mainView != null && userId == this.mainView?.userId) {
                return mainView
            } else {
                if (this.scrollContent != null) {
                    for (i in 0 until this.scrollContent!!.childCount) {
                        if (!userId.isNullOrBlank()) {
                            val displayNew = this.scrollContent!!.getChildAt(i) as DisplayViewNew
                            if (userId == displayNew.userId) {
                                return displayNew
                            }
                        }
                    }
                }
            }
        } else {
            // In free mode every direct child is a member view, so each one is cast and compared.
            for (i in 0 until this.childCount) {
                if (!userId.isNullOrBlank()) {
                    val displayNew = this.getChildAt(i) as DisplayViewNew
                    if (userId == displayNew.userId) {
                        return displayNew
                    }
                }
            }
        }
        return null
    }

    /**
     * Returns true when some member other than the current user has a video view, or when the
     * other members show their centre description. It returns false for a null or empty selfId and
     * for any id other than AppUtils' current user id.
     */
    fun hasOtherVideo(selfId: String?): Boolean {
        if (selfId.isNullOrEmpty()) {
            return false
        }
        // Only the signed-in user's own id gets an answer; any other id returns false.
        if (selfId != AppUtils.instance.currentUserId()) {
            return false
        }
        // Counts the other members whose videoView is null and whose tvCenterDes is visible.
        var otherShowReason = 0
        // Any other member with a non-null videoView, whether the main view or a strip entry,
        // gives an immediate true.
        if (enlarge) {
            if (mainView != null && selfId != mainView!!.userId) {
                if (mainView!!.videoView != null) {
                    return true
                } else {
                    if (mainView!!.tvCenterDes?.visibility == View.VISIBLE) {
                        otherShowReason++
                    }
                }
            }
            if (scrollContent != null) {
                for (i in 0 until scrollContent!!.childCount) {
                    val temping = scrollContent!!.getChildAt(i) as DisplayViewNew
                    if (selfId != temping.userId) {
                        if (temping.videoView != null) {
                            return true
                        } else {
                            if (temping.tvCenterDes?.visibility == View.VISIBLE) {
                                otherShowReason++
                            }
                        }
                    }
                }
            }
            // In enlarge mode the count, which includes the main view's contribution, is compared
            // with the strip's child count. Example: main X showing its description plus strip
            // [self, Y showing its description] gives 2 == 2, so the result is true.
            if (scrollContent != null && otherShowReason == scrollContent!!.childCount) {
                return true
            }
        } else {
            // In free mode every direct child other than selfId is checked the same way.
            for (i in 0 until this.childCount) {
                val temping = getChildAt(i) as DisplayViewNew
                if (selfId != temping.userId) {
                    if (temping.videoView != null) {
                        return true
                    } else {
                        if (temping.tvCenterDes?.visibility == View.VISIBLE) {
                            otherShowReason++
                        }
                    }
                }
            }
            // Compared with childCount − 1, which assumes the current user is one of the children.
            // Example: self plus two others both showing their description gives 2 == 2, so true;
            // a lone child gives 0 == 0, also true.
            if (otherShowReason == this.childCount - 1) {
                return true
            }
        }
        return false
    }

    /**
     * Returns true when no member other than the current user has a non-null videoView. It returns
     * false for a null or empty selfId and for any id other than the current user's.
     */
    fun noOtherVideo(selfId: String?): Boolean {
        if (selfId.isNullOrEmpty()) {
            return false
        }
        if (selfId != AppUtils.instance.currentUserId()) {
            return false
        }
        // Counts the other members, main and strip in enlarge mode or direct children in free
        // mode, that hold a video view.
        var otherShowVideo = 0
        if (enlarge) {
            if (mainView != null && selfId != mainView!!.userId) {
                if (mainView!!.videoView != null) {
                    otherShowVideo++
                }
            }

            if (scrollContent != null) {
                for (i in 0 until scrollContent!!.childCount) {
                    val temping = scrollContent!!.getChildAt(i) as DisplayViewNew
                    if (selfId != temping.userId) {
                        if (temping.videoView != null) {
                            otherShowVideo++
                        }
                    }
                }
            }
        } else {
            for (i in 0 until this.childCount) {
                val temping = getChildAt(i) as DisplayViewNew
                if (selfId != temping.userId) {
                    if (temping.videoView != null) {
                        otherShowVideo++
                    }
                }
            }
        }
        // Any counted video view makes the answer false.
        return otherShowVideo == 0
    }

    /**
     * Reports whether only one member is shown: in enlarge mode that is the main view with an
     * empty strip, and in free mode exactly one child.
     */
    fun isAlone(): Boolean {
        if (enlarge) {
            // Without a strip, enlarge mode never counts as alone.
            if (scrollContent == null || scrollContent!!.childCount != 0) {
                return false
            }
        } else {
            // Zero children also returns false here, since exactly one child is required.
            if (childCount != 1) {
                return false
            }
        }
        return true
    }


}
